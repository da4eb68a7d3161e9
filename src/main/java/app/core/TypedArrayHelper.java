/*
 * Static pass-through returning the attribute type at an index of a TypedArray.
 */
package app.core;

import android.content.res.TypedArray;

public class TypedArrayHelper {

    public static int getType(TypedArray tta, int index) {
        return tta.getType(index);
    }
}

/*
 * Factory that ignores its config source; each create call returns a new empty ArrayList.
 */
package app.core;

import java.util.ArrayList;

public class ArrayListProvider implements Factory {

    public ArrayListProvider(ConfigSource source) {}

    @Override
    public Object create() {
        return new ArrayList<>();
    }
}

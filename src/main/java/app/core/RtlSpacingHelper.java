/*
 * Holds left and right spacing and maps relative start and end values onto them, swapping sides
 * when mIsRtl is set.
 */
package app.core;

public class RtlSpacingHelper {
    public int mLeft = 0;
    public int mRight = 0;
    public int mStart = Integer.MIN_VALUE;
    public int mEnd = Integer.MIN_VALUE;
    public int mExplicitLeft = 0;
    public int mExplicitRight = 0;
    public boolean mIsRtl = false;
    public boolean mHasRelative = false;

    public void setRelative(int start, int end) {
        this.mStart = start;
        this.mEnd = end;
        this.mHasRelative = true;

        // In RTL, start becomes the right side and end the left; Integer.MIN_VALUE means unset, so
        // that side keeps its old value. For example, with RTL, setRelative(4, MIN_VALUE) sets
        // mRight to 4 and leaves mLeft as it was. mIsRtl must be set before the call, because
        // changing it later does not remap.
        if (this.mIsRtl) {
            if (end != Integer.MIN_VALUE) this.mLeft = end;
            if (start != Integer.MIN_VALUE) this.mRight = start;
        } else {
            if (start != Integer.MIN_VALUE) this.mLeft = start;
            if (end != Integer.MIN_VALUE) this.mRight = end;
        }
    }

}

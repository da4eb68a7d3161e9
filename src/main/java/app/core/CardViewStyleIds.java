/*
 * Style resource id constants for card views; CardView is set in the static block.
 */
package app.core;

public final class CardViewStyleIds {
    public static final int Base_CardView = 2131755022;
    public static final int CardView;
    public static final int CardView_Dark = 2131755235;
    public static final int CardView_Light = 2131755236;

    static {
        CardView = 2131755234;
    }
}

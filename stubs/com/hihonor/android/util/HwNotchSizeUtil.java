// Stand-in for the Honor ROM's HwNotchSizeUtil (device framework, not on the JVM): a screen
// without a notch.
package com.hihonor.android.util;

public final class HwNotchSizeUtil {
    private HwNotchSizeUtil() {
    }

    public static boolean hasNotchInScreen() {
        return false;
    }

    /** Width and height of the notch: none. */
    public static int[] getNotchSize() {
        return new int[] {0, 0};
    }

    public static int getNotchCorner() {
        return 0;
    }
}

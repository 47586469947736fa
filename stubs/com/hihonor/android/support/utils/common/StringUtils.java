/*
 * Stand-in for the string helpers of Honor's help-and-feedback support SDK, which no registry
 * serves: only the member the widgets call.
 */
package com.hihonor.android.support.utils.common;

public final class StringUtils {
    private StringUtils() {
    }

    /** True for null, empty, or only whitespace. */
    public static boolean isBlank(CharSequence text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}

/*
 * Stand-in for the secure SDK's SafeString (not served): String.substring that answers "" instead of
 * throwing on a null string or indices out of range.
 */
package com.hihonor.secure.android.common.util;

public final class SafeString {
    private SafeString() {
    }

    public static String substring(String str, int beginIndex) {
        if (str == null || beginIndex < 0 || beginIndex > str.length()) {
            return "";
        }
        return str.substring(beginIndex);
    }

    public static String substring(String str, int beginIndex, int endIndex) {
        if (str == null || beginIndex < 0 || endIndex > str.length() || beginIndex > endIndex) {
            return "";
        }
        return str.substring(beginIndex, endIndex);
    }
}

/*
 * Tests whether a host name is made of letters, digits, hyphens and dots, starting and ending with
 * a letter or digit.
 */
package com.hihonor.hm.httpdns.utils;

import androidx.annotation.NonNull;

public class Utils {

    /**
     * Needs at least two characters: "ab" and "a-b.c" match, while "a", "-a" and "a." do not.
     */
    private static final String hostPattern = "^[0-9a-zA-Z]+[0-9a-zA-Z\\-\\.]*[0-9a-zA-Z]+$";

    public static boolean checkHostValid(@NonNull String host) {
        return host.matches(hostPattern);
    }
}

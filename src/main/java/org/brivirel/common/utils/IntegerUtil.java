/*
 * Parses integers, returning the sentinel UNDEFINED instead of throwing.
 */
package org.brivirel.common.utils;

import org.brivirel.log.HLog;

public class IntegerUtil {
    private static final String LOG_TAG = "IntegerUtil";

    public static final int UNDEFINED = Integer.MAX_VALUE;

    /**
     * Any failure, including null, empty or out-of-range text, is logged and returns
     * Integer.MAX_VALUE.
     */
    public static int parse(String text) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            HLog.err(LOG_TAG, "Exception", e);
            return UNDEFINED;
        }
    }

    public static boolean isUndefined(int val) {
        return val == UNDEFINED;
    }
}

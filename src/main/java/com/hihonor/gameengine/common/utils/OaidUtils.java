/*
 * Returns the fixed string "undefined" as the OAID, whatever the context.
 */
package com.hihonor.gameengine.common.utils;

import android.content.Context;

public class OaidUtils {
    private static final String TAG = "OaidUtils";

    public static String getOaid(Context context) {
        return "undefined";
    }
}

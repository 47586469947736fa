/*
 * Builds the launch action from the package name plus a fixed suffix and caches it in a static
 * field on first use.
 */
package com.hihonor.gameengine.common.utils;

import android.content.Context;

/**
 * 动作
 */
public class IntentUtils {
    private static final String LAUNCH_ACTION_SUFFIX = ".action.LAUNCH";
    private static String launchAction;

    /**
     * 动作
     */
    public static String getLaunchAction(Context context) {
        // Later calls return the cached value whatever context they pass; package a.b gives
        // a.b.action.LAUNCH.
        if (launchAction == null) {
            launchAction = context.getPackageName() + LAUNCH_ACTION_SUFFIX;
        }
        return launchAction;
    }
}

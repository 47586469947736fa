package com.hihonor.gameengine.common.utils;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

/**
 * utility class of update resources
 */
public class ResourcesUtils {

    /**
     * Update the config of dark mode to Resources and Configuration
     *
     * @param context Context
     */
    public static void updateContextToDarkMode(@NonNull Context context) {
        updateContextUIMode(context, Configuration.UI_MODE_NIGHT_YES);
    }

    /**
     * Update the config of light mode to Resources and Configuration
     *
     * @param context Context
     */
    public static void updateContextToLightMode(@NonNull Context context) {
        updateContextUIMode(context, Configuration.UI_MODE_NIGHT_NO);
    }

    /**
     * update the uiMode in configuration for the Resources, keeping the current mode type
     *
     * @param context Context
     * @param value   MODE_NIGHT_XXX
     */
    public static void updateContextUIMode(@NonNull Context context, int value) {
        // The Configuration returned by the Resources is changed in place and then pushed back.
        // Everything that uses these Resources sees the new mode.
        Configuration config = context.getResources().getConfiguration();
        // Keeps the device-type bits and replaces the night bits. For example, UI_MODE_NIGHT_YES
        // (0x20) | UI_MODE_TYPE_NORMAL (0x01) gives 0x21.
        int curMode = config.uiMode & Configuration.UI_MODE_TYPE_MASK;
        config.uiMode = value | curMode;
        context.getResources().updateConfiguration(config,
                context.getResources().getDisplayMetrics());
    }
}

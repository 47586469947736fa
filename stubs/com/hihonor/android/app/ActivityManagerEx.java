// Stand-in for the Honor ROM's ActivityManagerEx (device framework, not on the JVM): the plain
// platform calls a device without the ROM extensions would make.
package com.hihonor.android.app;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;

public final class ActivityManagerEx {
    private ActivityManagerEx() {
    }

    public static void setLaunchWindowingMode(ActivityOptions options, int windowingMode, Context context) {
        options.setLaunchWindowingMode(windowingMode);
    }

    /** Starts the activity in the normal window (no one-step split window here). */
    public static void startActivityOneStepWindow(Context context, Intent intent, int mode) {
        context.startActivity(intent);
    }
}

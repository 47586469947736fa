// Stand-in for the Honor ROM's ActivityManagerEx (device framework, not on the JVM): the plain
// platform calls a device without the ROM extensions would make.
package com.hihonor.android.app;

import android.content.Context;
import android.content.Intent;

public final class ActivityManagerEx {
    private ActivityManagerEx() {
    }

    /** Starts the activity in the normal window (no one-step split window here). */
    public static void startActivityOneStepWindow(Context context, Intent intent, int mode) {
        context.startActivity(intent);
    }
}

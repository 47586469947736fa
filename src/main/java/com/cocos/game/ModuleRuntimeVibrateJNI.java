/*
 * Lets native code request a one-shot vibration: _Vibrate moves the work to the activity's UI
 * thread, vibrates only when a vibrator exists and the duration is positive, and reports back to
 * native code with the outcome and the requested duration.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

public final class ModuleRuntimeVibrateJNI {

    public static native void NativeInit();

    private static native void nativeVibrateCallComplete(long gameSystemPtr, boolean status, long duration);

    private static void _Vibrate(final GameSystemJNI gameSystem, final long durationMs) {
        gameSystem.activity.runOnUiThread(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                final Activity activity = gameSystem.activity;
                boolean status = false;
                Vibrator service = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                if (service != null && service.hasVibrator() && durationMs > 0) {
                    status = true;
                    // createOneShot rejects a zero or negative duration, so such a request
                    // is not passed to it and is reported as false.
                    service.vibrate(VibrationEffect.createOneShot(durationMs, VibrationEffect.DEFAULT_AMPLITUDE));
                }
                // Sent when no vibrator exists or the duration is not positive as well, so native
                // code gets a completion for those requests too; status false means nothing was
                // played.
                nativeVibrateCallComplete(gameSystem.getJNIPtr(), status, durationMs);
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });
    }
}

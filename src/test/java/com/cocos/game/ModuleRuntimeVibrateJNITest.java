package com.cocos.game;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/**
 * The vibration a game asks for, as the engine calls it (_Vibrate is called from native code).
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleRuntimeVibrateJNITest {

    @Test
    public void aZeroDurationDoesNotCrashTheUiThread() throws Exception {
        // the stand-in engine's library, as CocosGameCoreHandleImpl loads it
        System.loadLibrary("cocos2djs_runtime");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameSystemJNI gameSystem = new GameSystemJNI(activity, new Bundle());
        Method vibrate = ModuleRuntimeVibrateJNI.class.getDeclaredMethod("_Vibrate", GameSystemJNI.class, long.class);
        vibrate.setAccessible(true);

        vibrate.invoke(null, gameSystem, 0L);

        assertFalse(shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }
}

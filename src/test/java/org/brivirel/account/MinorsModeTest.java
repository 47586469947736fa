/*
 * Checks that the minors-mode manager reads the secure settings, caches the enabled flag, and
 * posts one EventBus message when the flag changes. The test subscribes itself and then writes the
 * settings before and after registerMinorsMode. It runs the main looper so that the change and the
 * main-thread delivery happen.
 */
package org.brivirel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.os.Looper;
import android.provider.Settings;

import com.hihonor.gameengine.common.enums.MinorsModelStateType;

import org.brivirel.account.minors.MinorsModelManager;
import org.brivirel.account.minors.event.MinorsModelMessage;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Minors mode follows the device settings and tells the screens when it changes. */
@RunWith(RobolectricTestRunner.class)
public class MinorsModeTest {
    /**
     * Results of the posted messages, in delivery order.
     */
    private final List<Object> changes = new ArrayList<>();
    private Application app;

    /**
     * MAIN delivery puts each message on the main looper, which only runs when the test idles it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMinorsModelMessage(MinorsModelMessage message) {
        changes.add(message.result);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default EventBus is shared process-wide, so the test unregisters itself after each
        // test.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void switchingMinorsModeOnIsCachedAndPosted() {
        ContentResolver resolver = app.getContentResolver();
        // The enabled flag starts at 0 before registration, so the cached value is false at first.
        Settings.Secure.putInt(resolver, "minors_mode", 1);
        Settings.Secure.putInt(resolver, "minors_mode_enabled", 0);
        MinorsModelManager manager = MinorsModelManager.getInstance();
        manager.registerMinorsMode(app);
        assertFalse(manager.getMMkvMinorsModeEnabled());

        Settings.Secure.putInt(resolver, "minors_mode_enabled", 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(manager.getMMkvMinorsModeEnabled());
        // Exactly one message arrives across both registration and the switch.
        assertEquals(1, changes.size());
        assertEquals(MinorsModelStateType.MODEL_STATE_MINORS, changes.get(0));
    }
}

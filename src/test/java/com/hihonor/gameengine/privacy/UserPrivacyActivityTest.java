package com.hihonor.gameengine.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.hihonor.gameengine.R;

import org.brivirel.dialog.CustomAlertDialog;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The privacy agreement page: agreeing and leaving each reach the caller's Messenger, and an
 * agreement signs the guest locally.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPrivacyActivityTest {
    private final List<Message> results = new ArrayList<>();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private Messenger messenger() {
        return new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                results.add(Message.obtain(msg));
            }
        });
    }

    /** Starts the page the way UserPrivacyActivity.startActivity does, for a guest. */
    private UserPrivacyActivity open(String country) {
        UserPrivacyActivity.startActivity(app, null, country, messenger());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UserPrivacyActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<UserPrivacyActivity> controller =
                Robolectric.buildActivity(UserPrivacyActivity.class, started).setup();
        return controller.get();
    }

    private void awaitResult() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    @Test
    public void agreeSignsTheGuestAndTellsTheCaller() throws Exception {
        UserPrivacyActivity activity = open("CN");
        activity.findViewById(R.id.btnAgree).performClick();
        awaitResult();

        assertEquals(1, results.size());
        assertEquals(CoreUserPrivacyActivity.MSG_SIGN_RESULT, results.get(0).what);
        assertEquals(1, results.get(0).arg1);
        assertEquals(1, results.get(0).arg2);
        assertTrue(activity.isFinishing());
        long end = System.currentTimeMillis() + 5000;
        while (UserPrivacyManager.getInstance().getGuestSignState("CN") == SignState.UNSIGNED
                && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(SignState.SIGNED_LOCAL_FULL, UserPrivacyManager.getInstance().getGuestSignState("CN"));
    }

    @Test
    public void cancelThenExitTellsTheCallerNotAgreed() throws Exception {
        SignState before = UserPrivacyManager.getInstance().getGuestSignState("CN");
        UserPrivacyActivity activity = open("CN");
        activity.findViewById(R.id.btnCancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CustomAlertDialog dialog = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        awaitResult();

        assertEquals(1, results.size());
        assertEquals(CoreUserPrivacyActivity.MSG_SIGN_RESULT, results.get(0).what);
        assertEquals(0, results.get(0).arg1);
        assertTrue(activity.isFinishing());
        assertEquals(before, UserPrivacyManager.getInstance().getGuestSignState("CN"));
    }
}

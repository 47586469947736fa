package com.hihonor.gameengine.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

import com.hihonor.gameengine.R;
import com.hihonor.gameengine.personalize.PersonalizedServicesActivity;
import com.hihonor.gameengine.privacy.HalfScreenUserPrivacyActivity;
import com.hihonor.gameengine.privacy.MainUserPrivacyActivity;
import com.hihonor.gameengine.selectservice.SelectServicesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each engine screen opens from its own start; the debug launcher closes in this production
 * release build.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineScreensTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private static Messenger messenger() {
        return new Messenger(new Handler(Looper.getMainLooper()));
    }

    private <T extends Activity> T open(Class<T> type) {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertTrue(started.getComponent().getClassName().equals(type.getName()));
        T activity = Robolectric.buildActivity(type, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(type.getSimpleName(), activity.isFinishing());
        return activity;
    }

    @Test
    public void debugLauncherClosesInTheProductionRelease() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsAndAboutOpen() {
        EngineSettingsActivity settings = Robolectric.setupActivity(EngineSettingsActivity.class);
        assertFalse(settings.isFinishing());
        EngineAboutActivity about = Robolectric.setupActivity(EngineAboutActivity.class);
        assertNotNull(about.findViewById(R.id.settings_stop_service));
    }

    @Test
    public void privacyChoiceScreensOpenFromTheirStarts() {
        SelectServicesActivity.startActivity(Robolectric.setupActivity(EngineSettingsActivity.class), null, "CN", messenger());
        open(SelectServicesActivity.class);

        app.startActivity(new Intent(app, PersonalizedServicesActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        open(PersonalizedServicesActivity.class);

        MainUserPrivacyActivity.startActivity(app, "CN", messenger());
        open(MainUserPrivacyActivity.class);

        HalfScreenUserPrivacyActivity.startActivity(app, "CN", messenger());
        open(HalfScreenUserPrivacyActivity.class);
    }
}

/*
 * Tests the engine's activities under Robolectric. It checks that each screen opens without
 * finishing, and that the debug launcher finishes in this build. It checks the title text size at
 * a fixed density, and that cancelling the service dialog restores the choice. It also follows a
 * deep link sent before the agreement was accepted: the agreement screen opens first, carrying the
 * original link, and accepting it starts the game. The open helper takes the next started intent,
 * checks its target class and builds that activity from the intent, so the extras reach the
 * screen.
 */
package com.hihonor.gameengine.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.widget.Checkable;
import android.widget.TextView;

import com.hihonor.gameengine.R;
import com.hihonor.gameengine.personalize.PersonalizedServicesActivity;
import com.hihonor.gameengine.privacy.HalfScreenUserPrivacyActivity;
import com.hihonor.gameengine.privacy.MainUserPrivacyActivity;
import com.hihonor.gameengine.selectservice.SelectServicesActivity;

import com.hihonor.quickgame.localserver.LocalGameServer;

import org.brivirel.game.GameLauncherActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Each engine screen opens from its own start; the debug launcher closes in this production
 * release build; a game launched before the guest agreed opens the privacy agreement first.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineScreensTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The screens need a Messenger to reply on. A plain Handler drops every message, so the
     * replies are accepted and ignored.
     */
    private static Messenger messenger() {
        return new Messenger(new Handler(Looper.getMainLooper()));
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call checks the start that
     * follows the one before. The simple class name is the failure message when a screen finishes
     * at once.
     */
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
        // No toolbar is set up, so its debug options menu is never offered.
        assertNull(activity.getSupportActionBar());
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
        // A null second argument and the "CN" region are passed as they stand; the screen must
        // still open with them.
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

    @Test
    @Config(qualifiers = "xxhdpi")
    public void titleBarTextHasItsDimensionSize() {
        // At xxhdpi the density is 3.0, and the 0.5 px tolerance absorbs rounding in the text size
        // the view stores.
        EngineSettingsActivity settings = Robolectric.setupActivity(EngineSettingsActivity.class);
        TextView title = settings.findViewById(R.id.hwappbarpattern_title);
        // 20sp, which getDimension gives in pixels: 60 at xxhdpi
        assertEquals(settings.getResources().getDimension(R.dimen.magic_text_size_headline7), title.getTextSize(), 0.5f);
    }

    @Test
    public void backingOutOfTheServiceDialogPutsTheCheckBack() {
        SelectServicesActivity.startActivity(Robolectric.setupActivity(EngineSettingsActivity.class), null, "CN", messenger());
        SelectServicesActivity screen = open(SelectServicesActivity.class);
        Checkable full = screen.findViewById(R.id.hs_full_service);
        boolean wasFull = full.isChecked();
        // Clicks whichever option is not checked, so the check flips either way. For example, if
        // full is checked, basic is clicked and full becomes unchecked.
        screen.findViewById(wasFull ? R.id.hs_basic_service_layout : R.id.hs_full_service_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(!wasFull, full.isChecked());
        // the back key cancels the confirmation dialog: no choice was made
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(wasFull, full.isChecked());
    }

    @Test
    public void launchBeforeAgreeingShowsTheAgreementThenTheGame() throws Exception {
        LocalGameServer.ensureStarted();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("minigame://app/com.example.game.blocks"));
        DispatcherActivity dispatcher = Robolectric.buildActivity(DispatcherActivity.class, link).setup().get();
        // The dispatcher only routes the link and must finish itself.
        assertTrue(dispatcher.isFinishing());
        MainUserPrivacyActivity privacy = open(MainUserPrivacyActivity.class);
        // The original link travels inside the agreement screen as a parcelable Intent extra, so
        // it can be launched after the user agrees.
        assertEquals(link.getData(), privacy.getIntent().<Intent>getParcelableExtra("extra_launch_game_intent").getData());

        privacy.findViewById(R.id.btnAgree).performClick();
        Intent game = null;
        // Up to 100 passes, each with 100 ms of looper time and 50 ms of real time, about 5 s in
        // all. Each pass takes any newly started intent.
        for (int i = 0; i < 100 && game == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            game = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("no game started after agreeing", game);
        // isAssignableFrom accepts GameLauncherActivity or any subclass of it as the target.
        assertTrue(GameLauncherActivity.class.isAssignableFrom(Class.forName(game.getComponent().getClassName())));
        assertEquals("com.example.game.blocks", game.getStringExtra("EXTRA_APP"));
        assertTrue(game.getBooleanExtra("EXTRA_IS_SHOW_PRIVACY", false));
    }
}

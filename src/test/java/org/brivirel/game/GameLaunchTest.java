package org.brivirel.game;

import static org.brivirel.game.menubar.GameMenuTestBase.await;
import static org.brivirel.game.menubar.GameMenuTestBase.logged;
import static org.brivirel.game.menubar.GameMenuTestBase.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.hihonor.gameengine.common.utils.LocaleUtil;
import com.hihonor.gameengine.privacy.UserPrivacyManager;
import com.hihonor.gameengine.ui.activity.DispatcherActivity;
import com.hihonor.quickgame.R;
import com.hihonor.quickgame.localserver.LocalGameServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * A game launched from its deep link, as the start command does it: the dispatcher picks game
 * slot 0 (the process this sandbox plays) and the slot's activity loads the game from the local
 * engine server and runs it on the stand-in engine.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLaunchTest {
    @BeforeClass
    public static void playGameSlot0() {
        System.setProperty("host.process", "com.hihonor.quickgame:Game0");
    }

    @AfterClass
    public static void playMainProcess() {
        System.clearProperty("host.process");
    }

    /** Opens minigame://app/<pkg> and starts the game activity the dispatcher asks for. */
    private static Activity launch(String pkg) throws Exception {
        LocalGameServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("minigame://app/" + pkg));
        ResolveInfo entry = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(DispatcherActivity.class.getName(), entry.activityInfo.name);
        // The guest has agreed to the privacy agreement, else the dispatcher shows it first.
        UserPrivacyManager.getInstance().signGuestFromLocal(LocaleUtil.getCountry(), false);
        Robolectric.buildActivity(DispatcherActivity.class, link).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent game = shadowOf(app).getNextStartedActivity();
        assertNotNull("the dispatcher started no game", game);
        assertEquals(pkg, game.getStringExtra("EXTRA_APP"));
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(game.getComponent().getClassName());
        assertTrue(GameLauncherActivity.class.isAssignableFrom(cls));
        // setup() gives the window no focus; a device does, and the slot starts its game on it.
        return Robolectric.buildActivity(cls, game).setup().windowFocusChanged(true).get();
    }

    @Test
    public void deepLinkRunsTheGameItsCommandReachesAFeatureAndBackEndsIt() throws Exception {
        Activity activity = launch("com.example.game.blocks");
        // The game's custom command getManifestInfo answered by the manifest feature.
        await("the game's manifest", () -> logged("manifest: ") && logged("com.example.game.blocks"));
        assertTrue(logged("Block Stack ready"));
        assertNotNull(activity.findViewById(GameLauncherActivity.FLOAT_BUTTON_ID));
        // The play-time timer started on the first frame sends its heartbeat.
        await("the first heartbeat", () -> logged("doReportHeartbeat.onResponse: success"));

        activity.onBackPressed();
        await("the game to end", activity::isFinishing);
    }

    @Test
    public void unknownPackageEndsOnTheAppsMessage() throws Exception {
        Activity activity = launch("com.example.game.unknown");
        String message = activity.getString(R.string.quick_game_not_found);
        await("the not-found message", () -> shows(activity.getWindow().getDecorView(), message));
    }

    @Test
    public void gameNeedingANewerPlatformEndsOnTheAppsMessage() throws Exception {
        Activity activity = launch("com.example.game.orbit");
        String message = activity.getString(R.string.min_platform_version_is_lower);
        await("the newer-engine message", () -> ShadowDialog.getLatestDialog() != null
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), message));
    }
}

package org.brivirel.features.ad;

import static org.brivirel.game.menubar.GameMenuTestBase.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.hihonor.gameengine.common.utils.LocaleUtil;
import com.hihonor.gameengine.privacy.UserPrivacyManager;
import com.hihonor.gameengine.ui.activity.DispatcherActivity;
import com.hihonor.quickgame.localserver.LocalGameServer;

import org.brivirel.game.DisplayController;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The splash ad of game loading: a game whose app info names a splash ad unit (the local server's
 * Pixel Racer) shows the splash ad over the game's window while it loads, and the splash ends by
 * itself.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashAdLoadingTest {
    @BeforeClass
    public static void playGameSlot0() {
        System.setProperty("host.process", "com.hihonor.quickgame:Game0");
    }

    @AfterClass
    public static void playMainProcess() {
        System.clearProperty("host.process");
    }

    /** The splash ad's view, while the game's window shows it; else null. */
    private static View splashShown(Activity activity) {
        // Returns the view only if it exists, is shown, and sits in this activity's window; a
        // splash in any other window yields null.
        View splash = DisplayController.getInstance().getSplashAdView();
        return splash != null && splash.isShown()
                && splash.getRootView() == activity.getWindow().getDecorView() ? splash : null;
    }

    private static void screenshot(Activity activity, String path) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void splashAdShowsWhileTheGameLoadsAndEndsTheSplashStage() throws Exception {
        // The local server supplies the racer game's app info, including its splash ad unit.
        LocalGameServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("minigame://app/com.example.game.racer"));
        // The guest has agreed to the privacy agreement, else the dispatcher shows it first.
        UserPrivacyManager.getInstance().signGuestFromLocal(LocaleUtil.getCountry(), false);
        Robolectric.buildActivity(DispatcherActivity.class, link).setup();
        // 600 ms of looper time lets the dispatcher finish before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The start is recorded on the application, which is where it is read from here.
        Intent game = shadowOf(app).getNextStartedActivity();
        assertNotNull("the dispatcher started no game", game);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(game.getComponent().getClassName());
        // windowFocusChanged(true) gives the window focus after setup, as a real launch would.
        Activity activity = Robolectric.buildActivity(cls, game).setup().windowFocusChanged(true).get();

        await("the splash ad", () -> splashShown(activity) != null);
        // While the splash is up, the stage must not yet be finished.
        assertEquals(false, DisplayController.getInstance().isSplashAdFinished());
        screenshot(activity, "target/ads-splash.png");
        await("the splash to end", () -> DisplayController.getInstance().isSplashAdFinished());
        // Once the stage has ended, the splash is no longer shown in the game's window.
        assertEquals(null, splashShown(activity));
    }
}

package org.brivirel.game.menubar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.hihonor.gameengine.ui.activity.DispatcherActivity;
import com.hihonor.quickgame.R;
import com.hihonor.quickgame.localserver.LocalGameServer;

import org.brivirel.game.GameLauncherActivity;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The in-game menu of a running game (launched from its deep link into slot 0): the capsule's
 * menu button opens the menu sheet, whose title row carries the tabs the engine server's
 * half-screen page names.
 */
@RunWith(RobolectricTestRunner.class)
public class GameMenuTest {
    @BeforeClass
    public static void playGameSlot0() {
        System.setProperty("host.process", "com.hihonor.quickgame:Game0");
    }

    @AfterClass
    public static void playMainProcess() {
        System.clearProperty("host.process");
    }

    private static FragmentActivity launch(String pkg) throws Exception {
        LocalGameServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("minigame://app/" + pkg));
        Robolectric.buildActivity(DispatcherActivity.class, link).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent game = shadowOf(app).getNextStartedActivity();
        assertNotNull("the dispatcher started no game", game);
        @SuppressWarnings("unchecked")
        Class<? extends FragmentActivity> cls =
                (Class<? extends FragmentActivity>) Class.forName(game.getComponent().getClassName());
        return Robolectric.buildActivity(cls, game).setup().windowFocusChanged(true).get();
    }

    private static void await(String what, BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private static boolean logged(String part) {
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg != null && l.msg.contains(part));
    }

    private static boolean shows(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void capsuleMenuButtonOpensTheSheetWithTheServersTabs() throws Exception {
        FragmentActivity activity = launch("com.example.game.blocks");
        await("the game", () -> logged("Block Stack ready"));
        View capsule = activity.findViewById(GameLauncherActivity.FLOAT_BUTTON_ID);
        capsule.findViewById(R.id.left_menu_layout).performClick();
        await("the menu sheet",
                () -> activity.getSupportFragmentManager().findFragmentByTag("GameMenuViewDialogFragment") != null);
        GameMenuViewDialogFragment menu = (GameMenuViewDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("GameMenuViewDialogFragment");
        await("the menu's dialog", () -> menu.getDialog() != null && menu.getDialog().isShowing());
        View sheet = menu.getDialog().getWindow().getDecorView();
        for (String tab : new String[] {"Restart", "Check update", "Help", "Game center"}) {
            await("the tab " + tab, () -> shows(sheet, tab));
        }
        assertEquals(View.VISIBLE, sheet.getVisibility());
    }
}

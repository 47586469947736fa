package org.brivirel.game.menubar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.hihonor.gameengine.apps.AppManager;
import com.hihonor.quickgame.R;
import com.hihonor.quickgame.host.AppHost;

import org.brivirel.game.GameLauncherActivity;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The game process's requests to the main process under the start's wiring: the SDK's bind is
 * answered by QuickGameService's binder and the app is signed by the listed signer, so the game's
 * launch reaches QuickGameLaunchedResponse and the menu's Restart reaches RestartResponse, which
 * opens the game again.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRestartTest extends GameMenuTestBase {
    @AfterClass
    public static void bindNoServices() {
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    public void launchAndMenuRestartReachTheMainProcess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.bindServices(app);
        AppHost.signAsReleased(app);
        long before = System.currentTimeMillis();
        FragmentActivity activity = launch("com.example.game.blocks");
        await("the game", () -> logged("Block Stack ready"));
        // The main process's QuickGameLaunchedResponse tells the other apps of the launch.
        await("the launch's broadcast", () -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.hihonor.quickgame.MINIGAME_LAUNCHED".equals(i.getAction())
                        && "com.example.game.blocks".equals(i.getStringExtra("packageName"))));
        // It keeps the launch's time as the game's last open time, which orders the recent games.
        assertTrue(AppManager.getInstance().getAppItem("com.example.game.blocks").getLastOpenTime() >= before);

        activity.findViewById(GameLauncherActivity.FLOAT_BUTTON_ID).findViewById(R.id.left_menu_layout).performClick();
        await("the menu sheet's Restart tab", () -> sheet(activity) != null && shows(sheet(activity), "Restart"));
        // The first tab of the title row is Restart.
        sheet(activity).findViewById(R.id.ll_container).performClick();

        Intent[] relaunch = new Intent[1];
        await("the game's deep link again", () -> (relaunch[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("minigame://app/com.example.game.blocks",
                relaunch[0].getData().buildUpon().clearQuery().build().toString());
        assertTrue(logged("restart: com.example.game.blocks"));
        assertTrue(activity.isFinishing());
    }

    private static View sheet(FragmentActivity activity) {
        GameMenuViewDialogFragment menu = (GameMenuViewDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("GameMenuViewDialogFragment");
        return menu == null || menu.getDialog() == null ? null : menu.getDialog().getWindow().getDecorView();
    }
}

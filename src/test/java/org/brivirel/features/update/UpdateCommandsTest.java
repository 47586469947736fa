package org.brivirel.features.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import com.hihonor.gameengine.apps.AppManager;
import com.hihonor.gameengine.apps.AppUpdateManager;
import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.quickgame.localserver.LocalGameServer;

import org.brivirel.bridge.GameCommands;
import org.brivirel.bridge.GameCommands.RecordingHandle;
import org.brivirel.dialog.CustomAlertDialog;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * system.update: the engine's update check after a game's launch finds a newer version on the
 * engine server; the running game hears of it and may restart into it, or decline.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCommandsTest {
    private static final String PKG = "com.example.game.blocks";

    /** The update prompt the feature shows (on the main thread, after its io call), newer than {@code before}. */
    private static CustomAlertDialog awaitDialogAfter(CustomAlertDialog before) throws InterruptedException {
        for (int i = 0; i < 300 && (ShadowDialog.getLatestDialog() == before
                || !(ShadowDialog.getLatestDialog() instanceof CustomAlertDialog)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return (CustomAlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The app list outlives the test in this sandbox: later launches of the game must not see this install. */
    @After
    public void forgetTheInstall() {
        AppManager.getInstance().deleteAppItem(PKG);
    }

    @Test
    public void newerVersionOnTheServerReachesTheGameWhichMayRestartIntoIt() throws Exception {
        LocalGameServer.ensureStarted();
        // version 2 installed; the server has version 3
        AppManager.getInstance().updateAppItem(AppItem.generateAppItemFromJson(new JSONObject()
                .put("package_name", PKG).put("title_zh", "Block Stack").put("version_code", 2)
                .put("isInstalled", true)));
        GameCommands game = GameCommands.start(PKG);
        assertEquals("success", game.callSync("getUpdateManager", null).outcome);
        game.call("onCheckForUpdate", "{\"callbackId\":1}");

        // what the launch does once the game is started
        AppUpdateManager.getInstance().checkUpdateSingleAsync(4, PKG, RuntimeEnvironment.getApplication());
        assertTrue(GameCommands.SCRIPTS.toString(), GameCommands.awaitScript(
                "qg.customCallback('onCheckForUpdate_1','{\"hasUpdate\":true}');", () -> { }));

        RecordingHandle declined = game.call("applyUpdate", null);
        CustomAlertDialog first = awaitDialogAfter(null);
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        GameCommands.awaitOutcome(declined);
        assertEquals(100, declined.error().getInt("errCode"));
        assertEquals("user cancel", declined.error().getString("errMsg"));

        game.call("applyUpdate", null);
        awaitDialogAfter(first).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(game.activity.isFinishing());
    }
}

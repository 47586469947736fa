package org.brivirel.features.update;

import static org.brivirel.game.menubar.GameMenuTestBase.await;
import static org.brivirel.game.menubar.GameMenuTestBase.logged;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hihonor.gameengine.apps.AppManager;
import com.hihonor.gameengine.apps.AppUpdateManager;
import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.quickgame.localserver.LocalGameServer;

import org.brivirel.bridge.GameCommands;
import org.brivirel.cache.Cache;
import org.brivirel.cache.CacheStorage;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * system.update on the launch of a game with a known update: the engine's check waits for the
 * update the launch makes, then finds no newer version on the engine server, and the game hears
 * so. (A class of its own, as FirstLaunchUpdateCheckTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class UpdatedLaunchUpdateCheckTest {
    private static final String PKG = "com.example.game.blocks";

    @Test
    public void launchWithAKnownUpdateIsCheckedOnceUpdatedAndTheGameHearsOfNoNewerVersion() throws Exception {
        LocalGameServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        // version 2 installed, and an earlier check found the server's newer one
        AppManager.getInstance().updateAppItem(AppItem.generateAppItemFromJson(new JSONObject()
                .put("package_name", PKG).put("title_zh", "Block Stack").put("version_code", 2)
                .put("isInstalled", true).put("key_has_update", true)));
        GameCommands game = GameCommands.start(PKG);
        game.callSync("getUpdateManager", null);
        game.call("onCheckForUpdate", "{\"callbackId\":1}");

        AppUpdateManager.getInstance().checkUpdateSingleAsync(4, PKG, app);
        await("the check to wait for the update", () -> logged("check after install: " + PKG));
        // the launch updates the game to the version the server has, as the loading stage does
        File dir = Cache.getResourceDir(app, PKG);
        assertTrue(dir.mkdirs());
        Files.copy(new File(LocalGameServer.DEFAULT_DATA, "rpk/" + PKG + "/manifest.json").toPath(),
                new File(dir, "manifest.json").toPath());
        CacheStorage.getInstance(app).dispatchPackageInstalledFromSub(app, PKG, null, true);

        await("the game to hear of no newer version", () -> GameCommands.SCRIPTS.contains(
                "qg.customCallback('onCheckForUpdate_1','{\"hasUpdate\":false}');"));
    }
}

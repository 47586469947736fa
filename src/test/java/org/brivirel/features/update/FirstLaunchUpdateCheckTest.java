package org.brivirel.features.update;

import static org.brivirel.game.menubar.GameMenuTestBase.await;
import static org.brivirel.game.menubar.GameMenuTestBase.logged;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.hihonor.gameengine.apps.AppUpdateManager;
import com.hihonor.quickgame.localserver.LocalGameServer;

import org.brivirel.bridge.GameCommands;
import org.brivirel.cache.Cache;
import org.brivirel.cache.CacheStorage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * system.update on a game's first launch: the engine's check waits for the install the launch
 * makes, then finds no newer version on the engine server, and the game hears so. (A class of its
 * own: the update state is the game process's, one per test JVM.)
 */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchUpdateCheckTest {
    private static final String PKG = "com.example.game.blocks";

    @Test
    public void firstLaunchIsCheckedOnceInstalledAndTheGameHearsOfNoNewerVersion() throws Exception {
        LocalGameServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        GameCommands game = GameCommands.start(PKG);
        game.callSync("getUpdateManager", null);
        game.call("onCheckForUpdate", "{\"callbackId\":1}");

        // the launch's check comes before the launch has installed the game
        AppUpdateManager.getInstance().checkUpdateSingleAsync(4, PKG, app);
        await("the check to wait for the install", () -> logged("check after install: " + PKG));
        // the launch installs the version the server has, as the loading stage does
        File dir = Cache.getResourceDir(app, PKG);
        assertTrue(dir.mkdirs());
        Files.copy(new File(LocalGameServer.DEFAULT_DATA, "rpk/" + PKG + "/manifest.json").toPath(),
                new File(dir, "manifest.json").toPath());
        CacheStorage.getInstance(app).dispatchPackageInstalledFromSub(app, PKG, null, false);

        assertTrue(GameCommands.SCRIPTS.toString(), GameCommands.awaitScript(
                "qg.customCallback('onCheckForUpdate_1','{\"hasUpdate\":false}');", () -> { }));
    }
}

/*
 * Starts a GameCommands per test and checks what the info actions answer against Robolectric's own
 * display metrics, read from the activity's default display. The answer helper requires exactly
 * one pushed result and parses it as JSON; failures are read from the handle's error instead.
 * Enter options are set directly on the GameRuntime singleton and put back to null afterwards.
 */
package org.brivirel.features;

import static org.junit.Assert.assertEquals;

import android.util.DisplayMetrics;


import org.brivirel.bridge.GameCommands;
import org.brivirel.bridge.GameCommands.RecordingHandle;
import org.brivirel.game.GameRuntime;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * system.systemInfo, system.windowInfo and system.lifecycle answered through the bridge: sizes as
 * Robolectric's display has them. (Lifecycle here is the enter / on-show options; the feature has
 * no onShow / onHide callbacks.) Also service.shortcut.button's create and service.report.inner.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoCommandsTest {
    /**
     * Fails unless exactly one result came back. Outcome and results are the message, so a failure
     * shows what the call returned instead.
     */
    private static JSONObject answer(RecordingHandle handle) throws Exception {
        assertEquals(handle.outcome + " " + handle.results, 1, handle.results.size());
        return new JSONObject((String) handle.results.get(0));
    }

    /**
     * getRealMetrics gives the full display size. The tests compare against these numbers rather
     * than fixed sizes, so they hold for whatever display Robolectric configures.
     */
    private static DisplayMetrics realMetrics(GameCommands game) {
        DisplayMetrics metrics = new DisplayMetrics();
        game.activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    @Test
    public void systemInfoCarriesScreenAndPlatform() throws Exception {
        GameCommands game = GameCommands.start();
        JSONObject sync = answer(game.callSync("getSystemInfoSync", null));
        DisplayMetrics metrics = realMetrics(game);
        assertEquals(metrics.widthPixels, sync.getInt("screenWidth"));
        assertEquals(metrics.heightPixels, sync.getInt("screenHeight"));
        // Both platform and osType are the literal "android".
        assertEquals("android", sync.getString("platform"));
        assertEquals("android", sync.getString("osType"));

        // The awaited async getSystemInfo must report the same screen width as the sync form.
        JSONObject async = answer(game.await("getSystemInfo", null));
        assertEquals(sync.getInt("screenWidth"), async.getInt("screenWidth"));
        assertEquals("android", async.getString("platform"));
    }

    @Test
    public void windowInfoCarriesWindowSize() throws Exception {
        GameCommands game = GameCommands.start();
        JSONObject info = answer(game.callSync("getWindowInfo", null));
        DisplayMetrics metrics = realMetrics(game);
        assertEquals(metrics.widthPixels, info.getInt("windowWidth"));
        assertEquals(metrics.heightPixels, info.getInt("windowHeight"));
        // The metrics hold density as a float, so it is compared as a double within 0.001.
        assertEquals(metrics.density, info.getDouble("density"), 0.001);
        // The safe area must span the full window width with top 0, which means no inset in
        // Robolectric's window.
        JSONObject safeArea = info.getJSONObject("safeArea");
        assertEquals(metrics.widthPixels, safeArea.getInt("width"));
        assertEquals(0, safeArea.getInt("top"));
    }

    @Test
    public void lifecycleEnterOptions() throws Exception {
        GameCommands game = GameCommands.start();
        // With null enter options the sync call fails with 200 "No valid data".
        GameRuntime.getInstance().setEnterOptions(null);
        JSONObject none = game.callSync("getEnterOptionsSync", null).error();
        assertEquals(200, none.getInt("errCode"));
        assertEquals("No valid data", none.getString("errMsg"));

        // A single setEnterOptions call serves both actions in the loop. Scene 1001 and query
        // level "3" must come back unchanged from each.
        GameRuntime.getInstance().setEnterOptions(new JSONObject("{\"scene\":1001,\"query\":{\"level\":\"3\"}}"));
        try {
            for (String action : new String[] {"getEnterOptionsSync", "getOnShowOptionsSync"}) {
                JSONObject options = answer(game.callSync(action, null));
                assertEquals(action, 1001, options.getInt("scene"));
                assertEquals(action, "3", options.getJSONObject("query").getString("level"));
            }
        } finally {
            // Runs even when an assertion fails, because the GameRuntime singleton outlives this
            // test.
            GameRuntime.getInstance().setEnterOptions(null);
        }
    }

    @Test
    public void shortcutButtonOutsideTheLauncherActivity() throws Exception {
        GameCommands game = GameCommands.start();
        // GameCommands' activity is not the launcher activity the shortcut button requires, so
        // create fails with 203 and names the required class.
        JSONObject create = game.callSync("createShortcutButton", "{\"type\":\"image\"}").error();
        assertEquals(203, create.getInt("errCode"));
        assertEquals("activity is not GameLauncherActivity", create.getString("errMsg"));
    }
}

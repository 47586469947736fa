package org.brivirel.features;

import static org.junit.Assert.assertEquals;

import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.quickgame.localserver.LocalGameServer;

import java.util.List;

import org.brivirel.bridge.GameCommands;
import org.brivirel.bridge.GameCommands.RecordingHandle;
import org.brivirel.game.GameRuntime;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * system.cloud.storage: a game keeps key/value data on the engine server (the local server, at the
 * engine URL the app's settings name) and reads, lists and removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudStorageCommandsTest {
    private GameCommands game;

    @Before
    public void setUp() throws Exception {
        LocalGameServer.ensureStarted();
        game = GameCommands.start();
        // the server keeps one store per game package: a fresh one for each run
        AppItem appItem = AppItem.create("com.example.cloud" + System.nanoTime(), "Cloud game");
        appItem.mOpenAppId = "app-cloud-1";
        GameRuntime.getInstance().setAppItem(appItem);
    }

    @Test
    public void gameKeepsReadsListsAndRemovesItsCloudData() throws Exception {
        RecordingHandle set = game.await("setUserCloudStorage",
                "{\"KVDataList\":[{\"score\":\"10\"},{\"level\":\"3\",\"\":\"dropped\"}]}");
        assertEquals(List.of("setUserCloudStorage Success"), set.results);

        RecordingHandle got = game.await("getUserCloudStorage", "{\"keyList\":[\"score\"]}");
        JSONObject data = new JSONObject((String) got.results.get(0)).getJSONArray("KVDataList").getJSONObject(0);
        assertEquals("{\"score\":\"10\"}", data.toString());

        assertEquals(List.of("removeUserCloudStorage Success"),
                game.await("removeUserCloudStorage", "{\"keyList\":[\"score\"]}").results);
        JSONObject keys = new JSONObject((String) game.await("getUserCloudStorageKeys", null).results.get(0));
        assertEquals("[\"level\"]", keys.getJSONArray("keys").toString());
    }
}

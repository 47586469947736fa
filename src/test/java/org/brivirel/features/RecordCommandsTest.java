package org.brivirel.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import java.io.File;

import org.brivirel.bridge.GameCommands;
import org.brivirel.bridge.GameCommands.RecordingHandle;
import org.brivirel.features.media.MediaManagerConvert;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * system.recordFactory and system.audioRecord: a PCM recording on Robolectric's AudioRecord, started
 * once the game's activity has been granted RECORD_AUDIO (a cancelled request meanwhile changes
 * nothing), ends in onStop with the file it wrote.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordCommandsTest {
    @Test
    public void pcmRecordingEndsWithItsFileInTheGameFolder() throws Exception {
        GameCommands game = GameCommands.start();
        RecordingHandle manager = game.callSync("getRecorderManager", null);
        assertEquals(manager.outcome + " " + manager.results, "success", manager.outcome);
        int instId = ((Number) manager.results.get(0)).intValue();
        String ids = "\"instanceId\":" + instId + ",\"callbackId\":";
        game.call("system.audioRecord.onStart", "{" + ids + "1}");
        game.call("system.audioRecord.onStop", "{" + ids + "2}");
        game.call("system.audioRecord.start", "{\"instanceId\":" + instId
                + ",\"format\":\"pcm\",\"sampleRate\":16000,\"numberOfChannels\":1,\"encodeBitRate\":48000}");

        // no permission yet: the feature asks the game's activity for it, and the grant comes back
        ShadowActivity.PermissionsRequest asked = null;
        for (int i = 0; i < 300 && asked == null; i++) {
            Thread.sleep(10);
            asked = shadowOf(game.activity).getLastRequestedPermission();
        }
        assertNotNull(asked);
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
        // a cancelled request (empty results, as the platform answers a second start's request
        // while this one is open) leaves the start waiting for the open one
        game.handler.getExtensionManager().getHybridManager().onRequestPermissionsResult(
                asked.requestCode, new String[0], new int[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        game.handler.getExtensionManager().getHybridManager().onRequestPermissionsResult(
                asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});

        String started = "qg.customCallback('system.audioRecord.onStart_" + instId + "_1'";
        assertNotNull(GameCommands.awaitScriptStartingWith(started, () -> { }));
        Thread.sleep(200);
        game.callSync("system.audioRecord.stop", "{\"instanceId\":" + instId + "}");

        String prefix = "qg.customCallback('system.audioRecord.onStop_" + instId + "_2','";
        String script = GameCommands.awaitScriptStartingWith(prefix, () -> { });
        assertNotNull(script);
        JSONObject stop = new JSONObject(script.substring(prefix.length(), script.length() - "');".length())
                .replace("\\\\", "\\"));
        String path = stop.getString("tempFilePath");
        assertTrue(path, path.startsWith("rt-user://temp_sensitive_") && path.endsWith(".pcm"));
        long size = stop.getLong("fileSize");
        assertTrue(stop.toString(), size > 0);
        // 16000 Hz, one channel, 16 bits: 32000 bytes a second
        assertEquals(size * 1000 / 32000, stop.getLong("duration"));
        File file = new MediaManagerConvert(game.activity).getUnderlyingFile(path);
        assertTrue(file + "", file.isFile() && file.length() >= size);
    }
}

/*
 * Feeds a malformed or impossible argument to several bridge features through a freshly started
 * GameCommands and checks the exact error code and message each one gives back. An error comes
 * back in one of two ways: on the call's RecordingHandle, which assertError reads, or as a
 * qg.customCallback script that the test waits for. Some cases first prepare the Robolectric
 * environment so the feature gets past its earlier checks and reaches the argument it rejects: a
 * rotation-vector sensor, a granted permission, an installed package, or an advanced main looper.
 */
package org.brivirel.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;


import java.time.Duration;

import org.brivirel.bridge.GameCommands;
import org.brivirel.bridge.GameCommands.RecordingHandle;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

/**
 * One bad argument per feature, sent as a game sends it, gets the feature's own error (file
 * system, request, websocket and prompt have theirs beside their other tests).
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureBadArgumentsTest {
    /**
     * A new one is started by setUp before each test method, so no state carries over between
     * tests.
     */
    private GameCommands game;

    @Before
    public void setUp() throws Exception {
        game = GameCommands.start();
    }

    /**
     * Reads the error JSON from the handle and compares errCode and errMsg. The handle's outcome
     * is the assertion message, so a code mismatch shows what the call actually ended in.
     */
    private static void assertError(int code, String message, RecordingHandle handle) throws Exception {
        JSONObject error = handle.error();
        assertEquals(handle.outcome, code, error.getInt("errCode"));
        assertEquals(message, error.getString("errMsg"));
    }

    @Test
    public void deviceAndMediaFeatures() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        // The params stop right after the colon, so they are not valid JSON. With a
        // rotation-vector sensor present, the answer is code 101 on the startDeviceMotionListening
        // custom callback.
        game.call("startDeviceMotionListening", "{\"interval\":");
        // The empty runnable triggers nothing further. The recorded scripts are the failure
        // message, so an unexpected callback shows up.
        assertTrue(GameCommands.SCRIPTS.toString(), GameCommands.awaitScript("qg.customCallback('startDeviceMotionListening',"
                + "'{\"code\":101,\"message\":\"start device motion listening fail\"}');", () -> { }));

        // saveImageData with no params at all answers 202 with the message "false".
        assertError(202, "false", game.callSync("saveImageData", null));

        // RECORD_AUDIO is granted first so the recorder rejects the wav format rather than
        // stopping at permission. onError is registered with callbackId 5 before start, which is
        // why the expected callback name ends in _5.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        game.call("system.audioRecord.onError", "{\"callbackId\":5}");
        game.call("system.audioRecord.start", "{\"format\":\"wav\"}");
        assertTrue(GameCommands.SCRIPTS.toString(), GameCommands.awaitScript("qg.customCallback('system.audioRecord.onError_5',"
                + "'{\"errCode\":202,\"errMsg\":\"illegal parameter format:wav\"}');", () -> { }));
    }

    @Test
    public void serviceFeatures() throws Exception {
        // KVData given as a JSON object draws code 200 with "json exception!".
        assertError(200, "json exception!", game.await("setUserCloudStorage", "{\"KVData\":{\"a\":\"1\"}}"));

        // the account app the pay gate asks for, new enough; and past the pay throttle's first second
        PackageInfo account = new PackageInfo();
        account.packageName = "com.hihonor.id";
        account.applicationInfo = new ApplicationInfo();
        account.applicationInfo.packageName = account.packageName;
        account.setLongVersionCode(80300354L);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(account);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // With the account package installed and the clock past the throttle, a price with no
        // order details draws 200001 "No order info".
        assertError(200001, "No order info", game.await("pay", "{\"price\":100}"));

        // No feature created instance 9999 in this test, so each instance-based action fails its
        // lookup. The codes differ by feature: 203 for channelApk and the shortcut button, 102 for
        // customize loading.
        String unknownInstance = "{\"instanceId\":9999}";
        assertError(203, "no instance id", game.callSync("service.channelApk.install", unknownInstance));
        assertError(102, "not found instance by such instance id",
                game.callSync("system.customizeLoading.update", unknownInstance));
        assertError(203, "no such shortcutButtonInstance", game.callSync("service.shortcut.button.show", unknownInstance));
    }
}

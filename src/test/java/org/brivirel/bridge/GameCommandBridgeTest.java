/*
 * Tests how custom commands dispatched through a fresh GameCommands fixture are answered. Each
 * command's answer appears in one of two places. It can land on a RecordingHandle, whose outcome
 * is "success" or "failure:" followed by a JSON error. It can also arrive as script strings
 * appended to the shared SCRIPTS list. The tests cover sync, async, callback and sync-callback
 * actions, refusals, and feature actions such as sensors, sockets, memory warnings, menu bounds
 * and pay. Async effects need main-looper runs and polling.
 */
package org.brivirel.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.brivirel.bridge.GameCommands.awaitOutcome;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.FrameLayout;

import com.hihonor.cloudservice.honorid.api.CloudAccountManager;
import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.pkiauth.pki.response.ExtInfo;

import java.util.HashSet;
import java.util.List;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.brivirel.bridge.GameCommands.RecordingHandle;
import org.brivirel.dialog.CustomAlertDialog;
import org.brivirel.game.GameLauncherActivity;
import org.brivirel.game.GameRuntime;
import org.brivirel.game.custom.GameCustomCommandHandler;
import org.brivirel.game.loading.guest.GuestModeManager;
import org.brivirel.game.loading.login.LoginConstantKt;
import org.brivirel.game.widget.GameFloatButton;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * A game's custom command, as the engine hands it to GameCustomCommandHandler, reaches a real
 * feature action in each mode, and the answer comes back on the handle or as a script callback.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCommandBridgeTest {

    /**
     * A shared static list: awaitScriptsOnTrim clears it each round, and other tests only search
     * it.
     */
    private static final List<String> SCRIPTS = GameCommands.SCRIPTS;

    private GameCommands game;

    @Before
    public void setUp() throws Exception {
        game = GameCommands.start();
    }

    /**
     * Sends memory warnings until the script callbacks they give are the expected ones (in any order): the
     * CALLBACK and ASYNC calls before it run on the io executor, so their effect comes a little
     * later.
     */
    private static void awaitScriptsOnTrim(int level, List<String> expected) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            SCRIPTS.clear();
            RuntimeEnvironment.getApplication().onTrimMemory(level);
            shadowOf(Looper.getMainLooper()).idle();
            // The set test alone would accept duplicates. If [a] is expected and [a, a] arrives,
            // the sets match but the sizes differ, so the test tries again.
            if (new HashSet<>(SCRIPTS).equals(new HashSet<>(expected))
                    && SCRIPTS.size() == expected.size()) {
                return;
            }
            Thread.sleep(10);
        }
        assertEquals(new HashSet<>(expected), new HashSet<>(SCRIPTS));
    }

    /**
     * Goes through the fixture's non-sync path; callers wait or idle for the answer.
     */
    private RecordingHandle call(String action, String params) {
        return game.call(action, params);
    }

    @Test
    public void syncActionAnswersOnTheHandleAtOnce() {
        // callSync answers before returning, with no looper run.
        RecordingHandle handle = game.callSync("getRecorderManager", null);
        assertEquals("success", handle.outcome);
        assertEquals(1, handle.results.size());
        assertTrue(handle.results.get(0) instanceof Long);
    }

    @Test
    public void asyncActionAnswersThroughItsCallback() throws Exception {
        RecordingHandle handle = call("getDeviceId", null);
        awaitOutcome(handle);
        assertEquals("success", handle.outcome);
        JSONObject answer = new JSONObject((String) handle.results.get(0));
        // The answer's deviceId field equals its oaid field.
        assertEquals(answer.getString("oaid"), answer.getString("deviceId"));
    }

    @Test
    public void callbackActionAnswersAsScriptCallback() throws Exception {
        call("onMemoryWarning", "{\"callbackId\":3}");
        // TRIM_MEMORY_RUNNING_LOW is 10, which shows up as the script's level. The callback key
        // joins the action and the callbackId with an underscore.
        awaitScriptsOnTrim(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW,
                List.of("qg.customCallback('onMemoryWarning_3','{\"level\":10}');"));
    }

    @Test
    public void offWithTheSameCallbackIdStopsOnlyThatCallback() throws Exception {
        call("onMemoryWarning", "{\"callbackId\":3}");
        call("onMemoryWarning", "{\"callbackId\":4}");
        // TRIM_MEMORY_RUNNING_MODERATE is 5. Both registered callbacks answer each trim.
        awaitScriptsOnTrim(ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE,
                List.of("qg.customCallback('onMemoryWarning_3','{\"level\":5}');",
                        "qg.customCallback('onMemoryWarning_4','{\"level\":5}');"));
        // Removes only the callback with id 3; id 4 keeps receiving warnings.
        call("offMemoryWarning", "{\"callbackId\":3}");
        awaitScriptsOnTrim(ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE,
                List.of("qg.customCallback('onMemoryWarning_4','{\"level\":5}');"));
    }

    @Test
    public void syncCallbackActionAnswersOnTheHandle() {
        // With no matching registration made by this test, the off call still answers success on
        // the handle once the looper runs.
        RecordingHandle handle = call("offGyroscopeChange", "{\"callbackId\":2}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("success", handle.outcome);
        assertEquals(List.of("success"), handle.results);
    }

    @Test
    public void unknownActionGetsExtensionNotAvailable() throws Exception {
        RecordingHandle handle = call("noSuchAction", null);
        shadowOf(Looper.getMainLooper()).idle();
        // The refusal is "failure:" followed by a JSON object with errCode 804.
        JSONObject error = new JSONObject(handle.outcome.substring("failure:".length()));
        assertEquals(804, error.getInt("errCode"));
        assertEquals("Extension not available: null", error.getString("errMsg"));
    }

    @Test
    public void syncCallOfAnAsyncActionIsRefused() throws Exception {
        // An async action called through the sync path gets the same 804 as an unknown action.
        RecordingHandle handle = game.callSync("getDeviceId", null);
        JSONObject error = new JSONObject(handle.outcome.substring("failure:".length()));
        assertEquals(804, error.getInt("errCode"));
    }

    @Test
    public void gyroscopeChangeReachesTheGameAsScriptCallback() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        // Adds a gyroscope to the shadow manager before the start command runs.
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowSensors.addSensor(gyroscope);
        RecordingHandle started = call("startGyroscope", "{\"interval\":\"game\"}");
        awaitOutcome(started);
        assertEquals("success", started.outcome);
        call("onGyroscopeChange", "{\"callbackId\":7}");

        String expected = "qg.customCallback('onGyroscopeChange_7','{\"x\":1.5,\"y\":-2,\"z\":0.25}');";
        // Keeps sending events, giving each a new timestamp, until the callback's script appears
        // or 300 rounds pass.
        for (int i = 0; i < 300 && !SCRIPTS.contains(expected); i++) {
            shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gyroscope)
                    .setValues(new float[] {1.5f, -2f, 0.25f}).setTimestamp(i).build());
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(String.valueOf(SCRIPTS), SCRIPTS.contains(expected));
    }

    @Test
    public void socketMessageReachesTheGameAsTheServerSentIt() throws Exception {
        // The message holds an apostrophe inside the single-quoted script. So the test runs the
        // script and compares the parsed data instead of comparing strings.
        String message = "{\"say\":\"it's mine\"}";
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, okhttp3.Response response) {
                webSocket.send(message);
            }
        }));
        server.start();
        // The sync connect's id ties the later async connect to the same socket.
        Object id = game.callSync("connectSocketSync", "{}").results.get(0);
        call("onSocketMessage", "{\"callbackId\":2}");
        // MockWebServer hands out an http URL; swapping the scheme gives the ws URL.
        call("connectSocketAsync", "{\"url\":\"" + server.url("/").toString().replace("http:", "ws:")
                + "\",\"id\":" + id + "}");
        String script = GameCommands.awaitScriptStartingWith("qg.customCallback('onSocketMessage_2',", () -> { });
        server.shutdown();

        // Uses Rhino with a qg.customCallback stub that keeps JSON.parse(data).data. The test then
        // evaluates to that value.
        org.mozilla.javascript.Context js = org.mozilla.javascript.Context.enter();
        try {
            Object data = js.evaluateString(js.initStandardObjects(), "var got; var qg = {customCallback:"
                    + " function (key, data) { got = JSON.parse(data).data; }};" + script + " got", "game", 1, null);
            assertEquals(message, org.mozilla.javascript.Context.toString(data));
        } finally {
            org.mozilla.javascript.Context.exit();
        }
    }

    @Test
    public void menuBoundsAskedOnceTheCapsuleIsLaidOutAreAnswered() {
        // Lays out a root holding a capsule with FLOAT_BUTTON_ID before the command, so the bounds
        // exist when they are asked for.
        FrameLayout root = new FrameLayout(game.activity);
        GameFloatButton capsule = new GameFloatButton(game.activity, false);
        capsule.setId(GameLauncherActivity.FLOAT_BUTTON_ID);
        root.addView(capsule);
        game.activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        RecordingHandle handle = new RecordingHandle();
        // Builds the handler directly and passes a command built by GameCommands.command, instead
        // of going through the fixture's call.
        new GameCustomCommandHandler(game.activity, root, GameCommands.PACKAGE,
                new HybridManager(game.activity, GameCommands.PACKAGE))
                .onCallCustomCommand(handle, GameCommands.command("rt-get-menu-bounding-client-rect", null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("success", handle.outcome);
    }

    @Test
    public void payWithoutTheAccountAppEndsUnpaid() throws Exception {
        // past the first second after boot, which the pay throttle refuses
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // No account app answers, and the pay ends with errCode 300000 and the version message.
        RecordingHandle handle = call("pay", "{\"orderInfo\":{\"productId\":\"gem_10\"}}");
        awaitOutcome(handle);
        JSONObject error = new JSONObject(handle.outcome.substring("failure:".length()));
        assertEquals(300000, error.getInt("errCode"));
        assertEquals("Account app version is too low, need update", error.getString("errMsg"));
    }

    @Test
    public void guestPayWhoseSignInIsCancelledEndsUnpaid() throws Exception {
        // a game guests may play, with no account signed in: the pay asks for a sign-in first
        assertEquals(200002, cancelGuestSignIn("pay", "{\"orderInfo\":{\"productId\":\"gem_10\"}}").getInt("errCode"));
    }

    @Test
    public void guestLoginWhoseSignInIsCancelledIsAnswered() throws Exception {
        // The login result is set to LOGIN_GUEST before the call.
        GameRuntime.getInstance().getLoginResult().set(LoginConstantKt.LOGIN_GUEST);
        assertEquals(Response.CODE_CANCEL, cancelGuestSignIn("login", null).getInt("errCode"));
    }

    /** Calls the action as a guest of a guest-mode game, cancels the sign-in it asks for and returns the error. */
    private JSONObject cancelGuestSignIn(String action, String params) throws Exception {
        System.setProperty(CloudAccountManager.ACCOUNT_PROPERTY, CloudAccountManager.NO_ACCOUNT);
        try {
            AppItem item = AppItem.create(GameCommands.PACKAGE, "Game");
            item.setExtInfo(ExtInfo.fromJson("{\"loginModel\":{\"loginCtrl\":1}}"));
            GameRuntime.getInstance().setAppItem(item);
            GuestModeManager.getInstance().init(game.activity);
            RecordingHandle handle = call(action, params);
            for (int i = 0; i < 500 && !(ShadowDialog.getLatestDialog() instanceof CustomAlertDialog); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            ((CustomAlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            awaitOutcome(handle);
            return new JSONObject(handle.outcome.substring("failure:".length()));
        } finally {
            System.clearProperty(CloudAccountManager.ACCOUNT_PROPERTY);
        }
    }
}

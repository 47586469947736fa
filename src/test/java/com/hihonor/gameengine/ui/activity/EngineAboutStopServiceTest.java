/*
 * Tests the about screen's stop-service flow against a local game server that runs in the test
 * process. The user signs in through the account client, then the test walks both dialogs and
 * answers the password check. It then polls the server until the user token stops being served,
 * and polls the ActivityManager shadow until app data is cleared. Each wait drives the main looper
 * in short steps while real time passes, so work on other threads can post back. A second test
 * checks that the remind dialog comes back after the activity is recreated.
 */
package com.hihonor.gameengine.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hihonor.gameengine.R;
import com.hihonor.pkiauth.pki.manager.AccountHttpManager;
import com.hihonor.pkiauth.pki.response.AuthorizationInfo;
import com.hihonor.pkiauth.pki.response.HttpResponse;
import com.hihonor.quickgame.localserver.LocalGameServer;

import org.brivirel.account.common.UserInfo;
import org.brivirel.account.engine.EngineAccountManager;
import org.brivirel.dialog.CustomAlertDialog;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Stop service from the about page: remind dialog, confirm dialog, the HONOR ID password check,
 * then the engine server's cancelServer for the signed-in user, and the app data wiped after.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineAboutStopServiceTest {
    /**
     * Started once per test in setUp and used only to build the refresh URL.
     */
    private LocalGameServer server;

    private Application app;

    @Before
    public void setUp() throws Exception {
        // ensureStarted must run before signIn, since the account client talks to this server.
        server = LocalGameServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The account callback and the stop-service work finish on other threads and then post to the
     * main looper. So this runs the looper in 10 ms steps between real sleeps. It returns after at
     * most 20 000 ms even if the future is still pending, and it throws nothing itself.
     */
    private static void idleUntil(CompletableFuture<?> future) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!future.isDone() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /**
     * Gets a real user token from the local server for a fixed test account, so the later cancel
     * can be seen on the server side.
     */
    private static String signIn() throws Exception {
        CompletableFuture<HttpResponse<AuthorizationInfo>> future = new CompletableFuture<>();
        // Retrofit calls onResponse for any HTTP reply, so a failed sign-in reaches the
        // isSuccessful assertion below rather than onFailure.
        AccountHttpManager.authorizeForEngine("player.901", "100001", "com.hihonor.quickgame",
                new Callback<HttpResponse<AuthorizationInfo>>() {
                    @Override
                    public void onResponse(Call<HttpResponse<AuthorizationInfo>> call,
                                           Response<HttpResponse<AuthorizationInfo>> response) {
                        future.complete(response.body());
                    }

                    @Override
                    public void onFailure(Call<HttpResponse<AuthorizationInfo>> call, Throwable t) {
                        future.completeExceptionally(t);
                    }
                });
        idleUntil(future);
        // idleUntil has already waited. The 1 ms timeout makes get throw TimeoutException at once
        // if no answer came, rather than blocking.
        HttpResponse<AuthorizationInfo> response = future.get(1, TimeUnit.MILLISECONDS);
        assertTrue(response.getMessage(), response.isSuccessful());
        return response.getData().tokenInfo.userToken;
    }

    /** Asks the engine server directly whether a user token is still served. */
    private String refreshCode(String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl()
                + LocalGameServer.API.substring(1) + "/v1/auth/refreshUserToken").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("x-user-token", token);
        // A POST with an empty JSON object; only the x-user-token header identifies the user.
        try (OutputStream out = c.getOutputStream()) {
            out.write("{}".getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection.getInputStream throws for an HTTP error status. Such a reply fails the
        // test instead of returning a code.
        try (InputStream in = c.getInputStream()) {
            JsonObject reply = JsonParser.parseString(
                    new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            return reply.get("code").getAsString();
        }
    }

    @Test
    public void stopServiceCancelsTheUserOnTheServerThenWipesData() throws Exception {
        String token = signIn();
        // Confirms the token is live before the flow; "0" is the code a served token gets.
        assertEquals("0", refreshCode(token));
        UserInfo user = new UserInfo();
        user.uid = "uid-901";
        user.userToken = token;
        // The expiry is one hour (3 600 000 ms) after now, so the stored user is not already out
        // of date when the screen reads it.
        user.userTokenExpiredTimestamp = System.currentTimeMillis() + 3600_000L;
        // The about screen reads the signed-in user from this shared singleton.
        EngineAccountManager.getInstance().setUserInfo(user);

        EngineAboutActivity activity = Robolectric.setupActivity(EngineAboutActivity.class);
        activity.findViewById(R.id.settings_stop_service).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CustomAlertDialog remind = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        remind.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CustomAlertDialog confirm = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        // A reference comparison: the remind dialog's positive button must open a new dialog, not
        // leave the same one on top.
        assertTrue(confirm != remind);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The password check goes to the HONOR ID app; it answers that the password is right.
        Intent verify = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertNotNull(verify);
        assertEquals("com.hihonor.id.ACTION_VERIFY_PASSWORD", verify.getAction());
        // Delivers RESULT_OK to the activity's result handling, as a successful password check
        // would.
        shadowOf(activity).receiveResult(verify, Activity.RESULT_OK, null);

        long end = System.currentTimeMillis() + 20000;
        String code = "0";
        // The assignment in the condition refreshes code on every pass. The loop ends when the
        // server stops answering "0" or after 20 000 ms, and the assertion then tells these apart.
        while (System.currentTimeMillis() < end && "0".equals(code = refreshCode(token))) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(LocalGameServer.CODE_TOKEN_INVALID, code);

        ActivityManager am = app.getSystemService(ActivityManager.class);
        end = System.currentTimeMillis() + 10000;
        // Data clearing follows the server cancel, so this second wait (up to 10 000 ms) starts
        // only once the token is invalid.
        while (!shadowOf(am).isApplicationUserDataCleared() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(10);
        }
        assertTrue(shadowOf(am).isApplicationUserDataCleared());
    }

    @Test
    public void stopServiceRemindDialogIsShownAgainWhenTheScreenIsRecreated() {
        ActivityController<EngineAboutActivity> about =
                Robolectric.buildActivity(EngineAboutActivity.class).setup();
        about.get().findViewById(R.id.settings_stop_service).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog remind = ShadowDialog.getLatestDialog();
        assertTrue(remind.isShowing());

        // recreate destroys the activity with its showing dialog and builds a new one from saved
        // state. The dialog must be a new instance that is showing.
        about.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != remind && again.isShowing());
    }
}

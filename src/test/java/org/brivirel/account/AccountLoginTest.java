/*
 * Robolectric tests that drive account sign-in against the local game server, which setUp starts
 * before each test. Several tests pick the signed-in account through a system property, and
 * tearDown clears it so one test's account never carries into the next. The tests wait on
 * CompletableFutures: callbacks and reply messengers complete them, and await or waitFor advance
 * the paused main looper until they finish. The tests cover the auth code exchange, the play-time
 * step of the login chain, the real-name dialog, the IPC login command, and the replies of the
 * sign-in and authorization activities.
 */
package org.brivirel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hihonor.cloudservice.honorid.api.CloudAccountManager;
import com.hihonor.gameengine.ipc.IPCCommandEmitter;
import com.hihonor.gameengine.ipc.IPCService;
import com.hihonor.gameengine.ipc.handler.LoginCommandHandler;
import com.hihonor.pkiauth.pki.manager.AccountHttpManager;
import com.hihonor.pkiauth.pki.response.AuthorizationInfo;
import com.hihonor.pkiauth.pki.response.HttpResponse;
import com.hihonor.quickgame.R;
import com.hihonor.quickgame.localserver.LocalGameServer;

import org.brivirel.account.common.OnLoginListener;
import org.brivirel.account.common.UserInfo;
import org.brivirel.account.common.chain.LoginChain;
import org.brivirel.account.common.ui.AuthorizationActivity;
import org.brivirel.account.common.ui.LoginActivity;
import org.brivirel.account.game.GameAccountManager;
import org.brivirel.account.game.handler.PlayTimeHandler;
import org.brivirel.account.game.ui.RealNameAuthDialog;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-in through the HONOR ID stand-in and the account rules of the game login chain, against
 * the local engine server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
    /**
     * Game package sent with every authorization and login here, together with the app id
     * "100001".
     */
    private static final String PKG = "com.example.game.blocks";

    /**
     * Runs before every test so that any account request a test makes finds the server running.
     */
    @Before
    public void setUp() throws Exception {
        LocalGameServer.ensureStarted();
    }

    /**
     * Tests that never set the property run with whatever account the manager picks when it is
     * absent. Clearing it here keeps that true whatever test ran before.
     */
    @After
    public void tearDown() {
        System.clearProperty(CloudAccountManager.ACCOUNT_PROPERTY);
    }

    /**
     * Polls for up to 20 s of wall time. Each turn runs the main looper's tasks for 10 simulated
     * ms and then sleeps 10 real ms, so that main-looper callbacks and background network threads
     * can both make progress.
     */
    private static <T> T await(CompletableFuture<T> future) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!future.isDone() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // If the deadline passed, this 1 ms get throws TimeoutException, so the test fails instead
        // of hanging. A future completed exceptionally throws ExecutionException wrapping the
        // cause.
        return future.get(1, TimeUnit.MILLISECONDS);
    }

    /** The user token the engine server gives for an auth code, through the app's own client. */
    private static AuthorizationInfo authorize(String authCode) throws Exception {
        CompletableFuture<HttpResponse<AuthorizationInfo>> future = new CompletableFuture<>();
        // The method's boolean result is asserted true before the test waits for the callback.
        assertTrue(AccountHttpManager.authorizeForEngine(authCode, "100001", PKG,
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
                }));
        HttpResponse<AuthorizationInfo> response = await(future);
        // The server's own message becomes the assertion text, so a refused code explains itself
        // in the failure.
        assertTrue(response.getMessage(), response.isSuccessful());
        return response.getData();
    }

    /** Runs the play-time step of the game login chain for the user of the given auth code. */
    private static UserInfo playTimeStep(String authCode) throws Exception {
        AuthorizationInfo info = authorize(authCode);
        CompletableFuture<UserInfo> result = new CompletableFuture<>();
        LoginChain chain = new LoginChain(RuntimeEnvironment.getApplication(), PKG, "100001", 0,
                new OnLoginListener() {
                    @Override
                    public void onLoginSuccess(UserInfo userInfo) {
                        result.complete(userInfo);
                    }

                    @Override
                    public void onLoginFailure(int code, String message) {
                        // Turns a failure into an AssertionError carrying the code and message,
                        // which await rethrows wrapped in an ExecutionException.
                        result.completeExceptionally(new AssertionError(code + " " + message));
                    }
                });
        // These fields must be set before proceed, because the chain starts on that call.
        chain.getUserInfo().userToken = info.tokenInfo.userToken;
        chain.getUserInfo().isAdult = info.tokenInfo.isAdult;
        chain.addHandler(new PlayTimeHandler());
        chain.proceed();
        return await(result);
    }

    @Test
    public void playTimeRuleMarksMinorWithNoTimeLeft() throws Exception {
        UserInfo noTime = playTimeStep("notime-kid.1");
        assertFalse(noTime.isAdult);
        // The server's 455301 (no time left today) is the rule's 0: the game may not start.
        assertEquals(0, noTime.remainingPlaySeconds);

        // The remaining time comes through from the server as seconds: 3600 s is one hour.
        UserInfo minor = playTimeStep("minor-kid.1");
        assertEquals(3600, minor.remainingPlaySeconds);
    }

    /** Waits until the condition holds, running the main looper. */
    private static void waitFor(String what, java.util.function.BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("no " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /**
     * Fills both fields before clicking. The server's answer arrives later, so callers follow this
     * with waitFor or await.
     */
    private static void submit(RealNameAuthDialog dialog, String name, String idNumber) {
        ((EditText) dialog.findViewById(R.id.etRealName)).setText(name);
        ((EditText) dialog.findViewById(R.id.etIdNumber)).setText(idNumber);
        dialog.findViewById(R.id.btnSubmit).performClick();
    }

    @Test
    public void realNameDialogSubmitsTheIdentityAndTheServersAnswerDecides() throws Exception {
        // An adult account whose real name the server has not verified yet.
        System.setProperty(CloudAccountManager.ACCOUNT_PROPERTY, "norealname-adult");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CompletableFuture<UserInfo> result = new CompletableFuture<>();
        GameAccountManager.getInstance().login(activity, PKG, "100001", 0, new OnLoginListener() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                result.complete(userInfo);
            }

            @Override
            public void onLoginFailure(int code, String message) {
                result.completeExceptionally(new AssertionError(code + " " + message));
            }
        });
        waitFor("real-name dialog", () -> ShadowDialog.getLatestDialog() instanceof RealNameAuthDialog);
        RealNameAuthDialog dialog = (RealNameAuthDialog) ShadowDialog.getLatestDialog();
        // The test looks this view up once and reuses it, because both submissions go through the
        // same dialog instance.
        TextView failMessage = dialog.findViewById(R.id.tvFailMessage);

        // A number of the right form whose check character is wrong: the server refuses it
        // (423106) and the dialog shows the server's message; the login waits.
        submit(dialog, "Li Lei", "110105194912310021");
        waitFor("refusal", () -> failMessage.getVisibility() == View.VISIBLE);
        assertEquals("The ID number is not valid", failMessage.getText().toString());
        // After a refusal the submit button is still clickable, so a second try is possible in the
        // same dialog.
        assertTrue(dialog.findViewById(R.id.btnSubmit).isClickable());
        // A refused number neither fails nor completes the login.
        assertFalse(result.isDone());

        // A valid number of a person born in 1949: verified, and the chain goes on to the end.
        submit(dialog, "Li Lei", "11010519491231002x");
        // The accepted number lets the chain run to its end, which completes the future through
        // onLoginSuccess.
        UserInfo user = await(result);
        assertTrue(user.hasRealName);
        assertTrue(user.isAdult);
        assertFalse(dialog.isShowing());
    }

    /** Starts the sign-in activity with a reply messenger and waits for its one reply. */
    private static Message loginThroughActivity() throws Exception {
        CompletableFuture<Message> reply = new CompletableFuture<>();
        Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The test copies the message because the looper recycles the original once
                // handleMessage returns.
                reply.complete(Message.obtain(msg));
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("key_messenger", messenger);
        Robolectric.buildActivity(LoginActivity.class, intent).setup();
        return await(reply);
    }

    @Test
    public void ipcServiceLoginCommandRepliesSuccess() throws Exception {
        CompletableFuture<Message> reply = new CompletableFuture<>();
        Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply.complete(Message.obtain(msg));
            }
        });
        IPCCommandEmitter.emitLoginCommand(RuntimeEnvironment.getApplication(), messenger);
        // This returns the intent of the next recorded startService call, or null if there was
        // none.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(started);
        Robolectric.buildService(IPCService.class, started).create().startCommand(0, 1);
        assertEquals(LoginCommandHandler.MSG_LOGIN_SUCCESS, await(reply).what);
    }

    @Test
    public void authorizationActivityRepliesWithTheConsentScreenResult() throws Exception {
        CompletableFuture<Message> reply = new CompletableFuture<>();
        Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply.complete(Message.obtain(msg));
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthorizationActivity.class)
                .putExtra("key_messenger", messenger)
                .putExtra("key_sub_app_id", "100001")
                .putExtra("key_scope", new String[]{"openid"});
        AuthorizationActivity activity = Robolectric.buildActivity(AuthorizationActivity.class, intent)
                .setup().get();
        // receiveResult needs the exact intent the activity started, so that the result reaches
        // onActivityResult with the matching request code.
        Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent data = new Intent().putExtra("consented", true);
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, data);

        Message result = await(reply);
        assertEquals(AuthorizationActivity.MSG_AUTHORIZATION_RESULT, result.what);
        assertEquals(Activity.RESULT_OK, result.arg1);
        assertTrue(((Intent) result.obj).getBooleanExtra("consented", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void authorizationActivityRecreatedDuringSignInRepliesWithItsResult() throws Exception {
        CompletableFuture<Message> reply = new CompletableFuture<>();
        Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply.complete(Message.obtain(msg));
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthorizationActivity.class)
                .putExtra("key_messenger", messenger)
                .putExtra("key_sub_app_id", "100001")
                .putExtra("key_scope", new String[]{"openid"});
        ActivityController<AuthorizationActivity> controller =
                Robolectric.buildActivity(AuthorizationActivity.class, intent).setup();
        // A rotation while the consent screen is open: its result comes to the new instance.
        controller.recreate();
        // The handler is called directly on the recreated instance, with 101 as the request code.
        controller.get().onActivityResult(101, Activity.RESULT_OK, new Intent());

        assertEquals(Activity.RESULT_OK, await(reply).arg1);
    }

    @Test
    public void loginActivityRepliesWithTheSignInResult() throws Exception {
        Message signedIn = loginThroughActivity();
        assertEquals(LoginCommandHandler.MSG_LOGIN_SUCCESS, signedIn.what);

        // NO_ACCOUNT makes the next sign-in find no one signed in.
        System.setProperty(CloudAccountManager.ACCOUNT_PROPERTY, CloudAccountManager.NO_ACCOUNT);
        Message none = loginThroughActivity();
        assertEquals(LoginCommandHandler.MSG_LOGIN_FAILURE, none.what);
        // A logout carries no SDK error: the handler's own -1.
        assertEquals(-1, none.arg1);
    }
}

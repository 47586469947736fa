package org.brivirel.account;

import static org.brivirel.game.menubar.GameMenuTestBase.await;
import static org.brivirel.game.menubar.GameMenuTestBase.logged;
import static org.brivirel.game.menubar.GameMenuTestBase.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.hihonor.cloudservice.honorid.api.CloudAccountManager;
import com.hihonor.gameengine.common.AgreementType;
import com.hihonor.gameengine.common.utils.LocaleUtil;
import com.hihonor.gameengine.privacy.SignState;
import com.hihonor.gameengine.privacy.UserPrivacyManager;
import com.hihonor.gameengine.privacy.UserPrivacyStorage;
import com.hihonor.pkiauth.pki.manager.AccountHttpManager;
import com.hihonor.pkiauth.pki.response.HttpResponse;
import com.hihonor.pkiauth.pki.response.PrivacyChangeNoticeInfo;
import com.hihonor.gameengine.ui.activity.DispatcherActivity;
import com.hihonor.quickgame.R;
import com.hihonor.quickgame.localserver.LocalGameServer;

import org.brivirel.account.common.OnLoginListener;
import org.brivirel.account.common.UserInfo;
import org.brivirel.account.common.ui.LoginActivity;
import org.brivirel.account.game.GameAccountManager;
import org.brivirel.account.game.ui.PrivacyChangeDialog;
import org.brivirel.dialog.CustomAlertDialog;
import org.brivirel.game.GameLauncherActivity;
import org.brivirel.game.GameRuntime;
import org.brivirel.game.loading.guest.GuestModeManager;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The account rules as a game launch meets them: the loading stage's login signs in through the
 * HONOR ID stand-in and asks the local engine server for the user's play time.
 */
@RunWith(RobolectricTestRunner.class)
public class GamePlayRulesTest {
    private static final String PKG = "com.example.game.blocks";

    @BeforeClass
    public static void playGameSlot0() {
        System.setProperty("host.process", "com.hihonor.quickgame:Game0");
    }

    @AfterClass
    public static void playMainProcess() {
        System.clearProperty("host.process");
    }

    @After
    public void signedInAccountBack() {
        System.clearProperty(CloudAccountManager.ACCOUNT_PROPERTY);
    }

    /** Opens minigame://app/<pkg> and starts the game activity the dispatcher asks for. */
    private static ActivityController<? extends Activity> launch(String pkg) throws Exception {
        LocalGameServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("minigame://app/" + pkg));
        // The guest has agreed to the privacy agreement, else the dispatcher shows it first.
        UserPrivacyManager.getInstance().signGuestFromLocal(LocaleUtil.getCountry(), false);
        Robolectric.buildActivity(DispatcherActivity.class, link).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent game = shadowOf(app).getNextStartedActivity();
        assertNotNull("the dispatcher started no game", game);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(game.getComponent().getClassName());
        assertTrue(GameLauncherActivity.class.isAssignableFrom(cls));
        return Robolectric.buildActivity(cls, game).setup().windowFocusChanged(true);
    }

    /** The showing dialog with the given text, or null. */
    private static CustomAlertDialog dialogShowing(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof CustomAlertDialog && dialog.isShowing()
                && shows(dialog.getWindow().getDecorView(), text) ? (CustomAlertDialog) dialog : null;
    }

    @Test
    public void minorWithNoPlayTimeLeftIsStoppedAndExits() throws Exception {
        System.setProperty(CloudAccountManager.ACCOUNT_PROPERTY, "notime-kid");
        Activity activity = launch(PKG).get();
        String forbid = activity.getString(R.string.anti_addiction_forbid_play);
        await("the anti-addiction dialog", () -> dialogShowing(forbid) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse("the game ran behind the dialog", logged("startGameOnMain"));
        dialogShowing(forbid).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("the game to end", activity::isFinishing);
    }

    @Test
    public void bannedAccountIsStoppedByTheBanDialog() throws Exception {
        // The server refuses the banned account's user token with a ban code (423110).
        System.setProperty(CloudAccountManager.ACCOUNT_PROPERTY, "banned-player");
        Activity activity = launch(PKG).get();
        String banned = activity.getString(R.string.dialog_temporary_ban);
        await("the ban dialog", () -> dialogShowing(banned) != null);
        dialogShowing(banned).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("the game to end", activity::isFinishing);
    }

    @Test
    public void guestWhoseTrialIsUsedUpGetsNoGuestModeAndTheSignInDialog() throws Exception {
        // Fruit Match lets guests play a 3 s trial (the data's guestTrial); the server counts the
        // device's play from its reports, in its own time.
        System.setProperty(CloudAccountManager.ACCOUNT_PROPERTY, CloudAccountManager.NO_ACCOUNT);
        Activity activity = launch("com.example.game.match").get();
        await("the trial's start", () -> logged("scene=0 remainPlaySeconds=3"));
        Thread.sleep(3000);
        // The next play report finds the trial used up: no guest mode (scene 1), so the game
        // asks for a sign-in before the device's own count has run out.
        String signIn = activity.getString(R.string.account_authorization_login);
        await("the sign-in dialog", () -> dialogShowing(signIn) != null);
        assertTrue(logged("scene=1 remainPlaySeconds=0"));
        assertFalse(logged("reporterType：END"));
    }

    @Test
    public void guestTrialCountdownEndsWhenThePlayerSignsInWhileOffline() throws Exception {
        // The server keeps the device's trial for the whole class: JUnit's order (by name hash)
        // runs this case, which reports no play, before the one that uses the trial up.
        System.setProperty(CloudAccountManager.ACCOUNT_PROPERTY, CloudAccountManager.NO_ACCOUNT);
        Activity activity = launch("com.example.game.match").get();
        await("the trial's start", () -> logged("scene=0 remainPlaySeconds=3"));
        // The network goes: the next play report brings up the network dialog, trial time left.
        ConnectivityManager net = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = net.getActiveNetworkInfo();
        shadowOf(net).setActiveNetworkInfo(null);
        String offline = activity.getString(R.string.login_fail_authorization_network_unavailable);
        await("the network dialog", () -> dialogShowing(offline) != null);
        shadowOf(net).setActiveNetworkInfo(wifi);
        // The player signs in; the game's next starts (an ad's close) are in normal mode.
        System.setProperty(CloudAccountManager.ACCOUNT_PROPERTY, "player");
        GuestModeManager.getInstance().onGameStart(activity, false);
        GuestModeManager.getInstance().onGameStart(activity, false);
        await("the network dialog's end", () -> dialogShowing(offline) == null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull("the trial's end asked a signed-in player to sign in",
                dialogShowing(activity.getString(R.string.account_authorization_login)));
        activity.onBackPressed();
        await("the game to end", activity::isFinishing);
    }

    @Test
    public void withNoAccountSignedInLoginEndsOnTheLoginErrorDialog() throws Exception {
        System.setProperty(CloudAccountManager.ACCOUNT_PROPERTY, CloudAccountManager.NO_ACCOUNT);
        Activity activity = launch(PKG).get();
        // No one is signed in: the login asks for a sign-in through the app's sign-in activity.
        Intent signIn = null;
        for (int i = 0; i < 600 && signIn == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            signIn = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("no sign-in activity", signIn);
        assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());
        Robolectric.buildActivity(LoginActivity.class, signIn).setup();

        // The sign-in answers a logout; the login ends on the app's own error dialog, whose exit
        // ends the game.
        String failed = activity.getString(R.string.login_fail_authorization_fail);
        await("the login error dialog", () -> dialogShowing(failed) != null);
        dialogShowing(failed).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await("the game to end", activity::isFinishing);
    }

    @Test
    public void playBeatsAndGameOverReachTheServer() throws Exception {
        // A minor with play time left: the login stage starts the play-time countdown, whose
        // ticks send the play beats; the game's end reports the game over.
        System.setProperty(CloudAccountManager.ACCOUNT_PROPERTY, "minor-beat");
        ActivityController<? extends Activity> game = launch(PKG);
        await("a play beat", () -> logged("doReportHeartbeat.onResponse: success"));
        game.get().onBackPressed();
        await("the game to end", game.get()::isFinishing);
        game.pause().stop().destroy();
        await("the game-over report", () -> logged("doReportGameOver.onResponse: success"));
    }

    @Test
    public void privacyChangeNoticeAtLoginCancelFailsAndAgreeSignsAndStartsTheGame() throws Exception {
        // An account that signed the agreements before their current versions (games.json).
        System.setProperty(CloudAccountManager.ACCOUNT_PROPERTY, "privacychange-player");
        LocalGameServer.ensureStarted();
        // A login asks the server for the changes and keeps them for the next login.
        CompletableFuture<UserInfo> first = new CompletableFuture<>();
        GameAccountManager.getInstance().login(Robolectric.buildActivity(Activity.class).setup().get(), PKG,
                "100001", 0, new OnLoginListener() {
                    @Override
                    public void onLoginSuccess(UserInfo userInfo) {
                        first.complete(userInfo);
                    }

                    @Override
                    public void onLoginFailure(int code, String message) {
                        first.completeExceptionally(new AssertionError(code + " " + message));
                    }
                });
        await("the first login", first::isDone);
        String uid = first.get().uid;
        await("the stored notices", () -> UserPrivacyStorage.getInstance().getUserPrivacyChangeNoticeData(uid).size() == 2);

        // The game's login shows them; Cancel ends the login on its error dialog, whose retry asks again.
        Activity activity = launch(PKG).get();
        await("the privacy-change notice", () -> ShadowDialog.getLatestDialog() instanceof PrivacyChangeDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("Game records now stay 12 months after your last play, then are deleted.",
                ((TextView) notice.findViewById(R.id.tv_body_sub_content2)).getText().toString().trim());
        notice.findViewById(R.id.txt_cancel).performClick();
        String refused = activity.getString(R.string.login_fail_privacy_change_cancel);
        await("the login error dialog", () -> dialogShowing(refused) != null);
        dialogShowing(refused).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("the notice again", () -> ShadowDialog.getLatestDialog() instanceof PrivacyChangeDialog
                && ShadowDialog.getLatestDialog() != notice && ShadowDialog.getLatestDialog().isShowing());

        // Agree: the login succeeds and the server signs the current versions, so none is left.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_agree).performClick();
        await("the login", () -> GameRuntime.getInstance().getLoginResultValue() == 1);
        await("the remote sign", () -> UserPrivacyStorage.getInstance().getUserSignState(uid, "CN") == SignState.SIGNED_REMOTE_FULL);
        assertTrue(UserPrivacyStorage.getInstance().getUserPrivacyChangeNoticeData(uid).isEmpty());
        CompletableFuture<List<?>> left = new CompletableFuture<>();
        AccountHttpManager.getPrivacyChangeNotices(GameAccountManager.getInstance().getUserInfo().userToken,
                List.of(new AccountHttpManager.BaseAgrInfo(AgreementType.USER_AGREEMENT.getAgrNo(), "CN", 0)),
                new Callback<HttpResponse<PrivacyChangeNoticeInfo>>() {
                    @Override
                    public void onResponse(Call<HttpResponse<PrivacyChangeNoticeInfo>> call,
                                           Response<HttpResponse<PrivacyChangeNoticeInfo>> response) {
                        left.complete(response.body().getData().noticeInfoList);
                    }

                    @Override
                    public void onFailure(Call<HttpResponse<PrivacyChangeNoticeInfo>> call, Throwable t) {
                        left.completeExceptionally(t);
                    }
                });
        await("the server's notices", left::isDone);
        assertEquals(List.of(), left.get());
    }
}

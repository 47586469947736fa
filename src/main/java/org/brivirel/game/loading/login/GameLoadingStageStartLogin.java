/*
 * Runs the login stage of game loading. It reports the stage to its callback, decides between
 * guest mode and a normal sign-in, and turns the sign-in outcome into a value on the runtime's
 * shared login-result field. Sign-in can start in two ways. When the app-info flag becomes true,
 * either at once or later through a one-shot property listener, the guest-mode check runs. When
 * the account check reports a logged-in account, login runs directly, unless app info has already
 * arrived. Outcomes return through the inner handler, which starts the countdown timer, counts the
 * launch, or shows a blocking exit dialog.
 */
package org.brivirel.game.loading.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.hihonor.cloudservice.honorid.api.CloudAccountManager;
import com.hihonor.gameengine.AppStatisticsManager;
import com.hihonor.gameengine.common.environment.EnvironmentUtil;
import com.hihonor.quickgame.R;

import org.brivirel.account.common.UserInfo;
import org.brivirel.account.game.GameAccountManager;
import org.brivirel.account.game.RealNameActivityManager;
import org.brivirel.account.game.countdown.GameCountDownTimer;
import org.brivirel.dialog.CustomAlertDialog;
import org.brivirel.game.GameConfigDialogWindowManager;
import org.brivirel.game.GameRuntime;
import org.brivirel.game.loading.IGameLoadingStage;
import org.brivirel.game.loading.guest.GuestModeManager;
import org.brivirel.game.loading.guest.GuestModeUtil;
import org.brivirel.log.HLog;

import unnamed.LogHelper;

public class GameLoadingStageStartLogin implements IGameLoadingStage {

    private static final String TAG = "StageStartLogin";

    private final Activity activity;
    private final StageCallback stageCallback;
    private final ObservableBoolean appInfoResult;
    private final LoginHelper loginHelper;
    private final GameCountDownTimer countDownTimer;

    /**
     * Set only by the app-info listener; once true, a later account-check result is ignored so
     * sign-in is not started from both paths.
     */
    private boolean appInfoReady = false;
    /**
     * One-shot listener: the first change of the app-info flag marks it ready and runs the
     * guest-mode check, then unregisters itself so later changes trigger nothing.
     */
    private final Observable.OnPropertyChangedCallback appInfoCallback =
            new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable sender, int propertyId) {
                    HLog.info(TAG, "waitForGetAppInfoResult.onPropertyChanged: enter");
                    appInfoReady = true;
                    handleGuestMode();
                    // 任意情况下不再需要调用
                    appInfoResult.removeOnPropertyChangedCallback(this);
                }
            };

    public GameLoadingStageStartLogin(
            Activity activity,
            StageCallback stageCallback,
            ObservableBoolean result,
            GameCountDownTimer gameCountDownTimer) {
        this.activity = activity;
        this.stageCallback = stageCallback;
        this.appInfoResult = result;
        // The helper reports back through the inner handler, which routes each outcome to this
        // stage's private methods.
        this.loginHelper = new LoginHelper(activity, new LoginCallbackHandler());
        this.countDownTimer = gameCountDownTimer;
    }

    private void exitGame() {
        HLog.info(TAG, "exit: enter");
        stageCallback.exitGame();
    }

    /**
     * One branch runs per check: guest mode sets up guest play itself, while the other two both
     * fall through to a normal sign-in.
     */
    private void handleGuestMode() {
        HLog.info(TAG, "handleGuessMode: enter");
        GuestModeUtil.handleGuestMode(
                GameRuntime.getInstance().getAppItem(),
                activity.getApplicationContext(),
                new GuestModeUtil.OnGuestModeListener() {
                    @Override
                    public void onGuestMode() {
                        HLog.info(TAG, "execute：onGuestMode(): enter");
                        GuestModeManager.getInstance().init(activity);
                        RealNameActivityManager.getInstance().requestRealNameActivityInfo();
                        GuestModeManager.getInstance().setGameCountDownTimer(countDownTimer);
                        // Guest play has no remaining-time value, so the timer gets the same fixed
                        // duration used for adults.
                        countDownTimer.start(31536000, EnvironmentUtil.getHeartBeatInterval());
                        // 访客模式下的启动计数需要手动添加
                        GameConfigDialogWindowManager.getInstance().addGameLaunchCount();
                        // Marks the result as guest rather than success; no sign-in happens on
                        // this path.
                        GameRuntime.getInstance().getLoginResult().set(LoginConstantKt.LOGIN_GUEST);
                    }

                    @Override
                    public void onNotGuestGameMode() {
                        login();
                    }

                    @Override
                    public void onNormalMode() {
                        HLog.info(TAG, "onNormalMode(): enter");
                        login();
                    }
                });
    }

    private void handleLoginFail() {
        HLog.info(TAG, "handleLoginFail: enter");
        // Only the result is set here; unlike a null user, no finish is signalled to the stage
        // callback.
        GameRuntime.getInstance().getLoginResult().set(LoginConstantKt.LOGIN_FAIL);
    }

    /**
     * Turns a sign-in outcome into a result, a timer start and a launch count. Example: a minor
     * with 600 seconds left gets a success result, a timer started with 600 seconds, and a counted
     * launch.
     */
    private void handleLoginSuccess(UserInfo userInfo) {
        HLog.info(TAG, "handleLoginSuccess: enter");
        ObservableField<Integer> loginResult = GameRuntime.getInstance().getLoginResult();
        // A null user is treated as a failed sign-in.
        if (userInfo == null) {
            // 登录失败处理
            loginResult.set(LoginConstantKt.LOGIN_FAIL);
            stageCallback.onLoadFinish();
            return;
        }
        // The success result starts the game, so a minor with exactly zero seconds left gets none
        // and stays on the anti-addiction dialog below.
        if (EnvironmentUtil.isRealNameAuthDisabled() || userInfo.isAdult || userInfo.remainingPlaySeconds != 0) {
            loginResult.set(LoginConstantKt.LOGIN_SUCCESS);
        }
        // With real-name checks off, the launch is counted but no timer is started.
        if (EnvironmentUtil.isRealNameAuthDisabled()) {
            GameConfigDialogWindowManager.getInstance().addGameLaunchCount();
            stageCallback.onLoadFinish();
            return;
        }
        if (!userInfo.isAdult) {
            long remainingPlaySeconds = userInfo.remainingPlaySeconds;
            // A negative remaining time is not limited here, and the game starts as for an adult.
            // Only exactly zero blocks the start: no success result and no launch is counted.
            if (remainingPlaySeconds >= 0) {
                // 未成年，但剩余游戏时间非0，正常启动游戏
                if (remainingPlaySeconds != 0) {
                    countDownTimer.start(remainingPlaySeconds, EnvironmentUtil.getHeartBeatInterval());
                    GameConfigDialogWindowManager.getInstance().addGameLaunchCount();
                    stageCallback.onLoadFinish();
                } else {
                    // 未成年，可游戏时间为0时，拦截游戏启动，弹框提示不允许游玩
                    showAntiAddictionDialog();
                }
            } else {
                stageCallback.onLoadFinish();
                countDownTimer.start(31536000, EnvironmentUtil.getHeartBeatInterval());
                // 需要给计数
                GameConfigDialogWindowManager.getInstance().addGameLaunchCount();
            }
        } else {
            // 成年用户，正常启动游戏
            stageCallback.onLoadFinish();
            countDownTimer.start(31536000, EnvironmentUtil.getHeartBeatInterval());
            // 需要给计数
            GameConfigDialogWindowManager.getInstance().addGameLaunchCount();
        }
        HLog.info(TAG, "handleLoginSuccess: end");
    }

    @Override
    public void execute(Bundle params) {
        // 兼容CloseAccountVerify配置
        if (GameRuntime.getInstance().isCloseAccountVerify()) {
            // Account verification is off: report success at once and skip both guest mode and
            // sign-in.
            HLog.info(TAG, "Skip account login: Debbuger");
            GameRuntime.getInstance().getLoginResult().set(LoginConstantKt.LOGIN_SUCCESS);
            stageCallback.onLoadFinish();
            return;
        }

        HLog.info(TAG, "execute: enter");
        HLog.info(TAG, "call stageCallback.onLoadFinish()");
        stageCallback.onStartNewStage(3);
        stageCallback.onLoadFinish();

        // 等待 getAppInfo ready
        if (appInfoResult.get()) {
            HLog.info(TAG, "getAppInfoResult is true：call login()");
            // App info is already present, so no listener is registered and no account check runs.
            handleGuestMode();
            return;
        } else {
            HLog.info(TAG, "waitForGetAppInfoResult: start");
            appInfoResult.addOnPropertyChangedCallback(appInfoCallback);
        }

        // Runs while the app-info listener is still pending; whichever path acts first decides how
        // sign-in begins.
        HLog.info(TAG, "call isLoginWithWhiteList start");
        // 判断是否登录账号
        CloudAccountManager.isLoginWithWhiteList(
                activity,
                (login, code) -> {
                    onLoginResult(login, code);
                });
    }

    /**
     * Only logs; no listener is removed here.
     */
    @Override
    public void cancel() {
        HLog.info(TAG, "cancel: enter");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        HLog.info(TAG, "newConfig: uiMode: " + newConfig.uiMode);
        GameAccountManager.getInstance().onConfigurationChanged(newConfig);
    }

    private void onLoginResult(boolean isLogin, int code) {
        LogHelper.logLoginResult("Login result isLogin: ", isLogin, TAG);
        if (appInfoReady) {
            HLog.info(TAG, "isGetAppInfoResult is true：return");
            return;
        }
        if (isLogin) {
            HLog.info(TAG, "account is Login: call login()");
            // The listener is dropped so a later app-info change does not run the guest-mode check
            // after sign-in has started.
            appInfoResult.removeOnPropertyChangedCallback(appInfoCallback);
            login();
        } else {
            // Nothing further happens here; sign-in then waits on the app-info listener.
            HLog.info(TAG, "account is not Login: wait for getAppInfoResult");
        }
    }

    private void onExitDialogClick(DialogInterface dialog, int which) {
        exitGame();
    }

    /**
     * 执行登录操作
     */
    private void login() {
        HLog.info(TAG, "login: enter");
        if (loginHelper != null) {
            loginHelper.login();
        }
    }

    /**
     * Holds the last anti-addiction dialog so a repeat call can dismiss the one still showing.
     */
    private CustomAlertDialog alertDialog;

    /**
     * Shown only when a minor has zero seconds left; the dialog cannot be cancelled and its only
     * button exits the game.
     */
    private void showAntiAddictionDialog() {
        // A dialog cannot be shown on a finishing or destroyed activity, so the call does nothing
        // then.
        if (activity.isFinishing() || activity.isDestroyed()) {
            HLog.debug(TAG, "activity is finishing");
            return;
        }

        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        AppStatisticsManager.getDefault().recordShowAntiAddictionDialog();

        // This local shadows the field; the new dialog is stored in the field only at the end.
        CustomAlertDialog alertDialog = new CustomAlertDialog(activity);
        alertDialog.setMessage(R.string.anti_addiction_forbid_play);
        alertDialog.setButton(
                DialogInterface.BUTTON_POSITIVE,
                R.string.anti_addiction_exit,
                (dialog, which) -> onExitDialogClick(dialog, which));
        alertDialog.setCancelable(false);
        alertDialog.showDialogByActivity(activity);

        this.alertDialog = alertDialog;
    }

    /**
     * Adapts login-helper events to this stage; the private constructor means only the outer class
     * creates it.
     */
    public class LoginCallbackHandler implements LoginCallback {

        private LoginCallbackHandler() {
        }

        @Override
        public void onLoginFail() {
            HLog.info(TAG, "onLoginFail enter");
            handleLoginFail();
        }

        @Override
        public void onCancelClick() {
            // Cancelling only logs; no result is set, so the shared login result is left
            // unchanged.
            HLog.info(TAG, "onCancelClick enter");
        }

        @Override
        public void onLoginSuccess(UserInfo userInfo) {
            handleLoginSuccess(userInfo);
        }

        @Override
        public void onExitGameClicked() {
            exitGame();
        }

        @Override
        public void onContinueLoginClicked() {
            // Retries sign-in through the same helper.
            login();
        }
    }

}

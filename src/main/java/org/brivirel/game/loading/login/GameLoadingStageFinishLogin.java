/*
 * Final loading stage, which turns the login outcome into either starting the game or blocking it.
 * execute posts onLoginFinish to the UI executor, where GuestModeUtil picks guest, normal or
 * non-guest handling. Guest mode finishes loading at once with a one-year countdown. The other two
 * modes wait on the shared loginResultField, acting at once if a result is already there,
 * otherwise on a later change. handleLoginSuccess then starts an unlimited or a limited countdown,
 * or blocks play with a dialog that exits the game.
 */
package org.brivirel.game.loading.login;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.databinding.Observable;
import androidx.databinding.ObservableField;

import com.hihonor.gameengine.AppStatisticsManager;
import com.hihonor.gameengine.common.environment.EnvironmentUtil;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.quickgame.R;

import org.brivirel.account.common.UserInfo;
import org.brivirel.account.game.countdown.GameCountDownTimer;
import org.brivirel.dialog.CustomAlertDialog;
import org.brivirel.game.GameConfigDialogWindowManager;
import org.brivirel.game.GameRuntime;
import org.brivirel.game.loading.IGameLoadingStage;
import org.brivirel.game.loading.guest.GuestModeManager;
import org.brivirel.game.loading.guest.GuestModeUtil;
import org.brivirel.log.HLog;

public class GameLoadingStageFinishLogin implements IGameLoadingStage {
    private static final String TAG = "GameLoadingStageFinishLogin";
    private final Activity activity;
    private final StageCallback stageCallback;
    /**
     * Shared with the stage that performs the login; this stage only reads the field and
     * subscribes to its changes.
     */
    private final ObservableField<LoginResult> loginResultField;
    private final GameCountDownTimer countDownTimer;
    /**
     * Kept so that a second showing can dismiss the first dialog before replacing it.
     */
    private CustomAlertDialog antiAddictionDialog;

    public GameLoadingStageFinishLogin(Activity activity, StageCallback callback,
                                       ObservableField<LoginResult> loginResultField, GameCountDownTimer countDownTimer) {
        this.activity = activity;
        this.stageCallback = callback;
        this.loginResultField = loginResultField;
        this.countDownTimer = countDownTimer;
    }

    @Override
    public void execute(Bundle params) {

        // When account verification is off, the stage finishes without any login, guest or
        // countdown handling.
        if (GameRuntime.getInstance().isCloseAccountVerify()) {
            HLog.info(TAG, "Skip account finish stage: Debbuger");
            stageCallback.onLoadFinish();
            return;
        }

        HLog.info(TAG, "execute: enter");
        stageCallback.onStartNewStage(11);
        // Login handling is posted to the UI executor, so execute returns before it runs.
        Executors.ui().execute(this::onLoginFinish);
        HLog.info(TAG, "execute: end");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        HLog.info(TAG, "onConfigurationChanged: uiMode=" + newConfig.uiMode);
    }

    @Override
    public void cancel() {
        HLog.info(TAG, "cancel: enter");
    }

    private void exitGame() {
        HLog.info(TAG, "exit: enter");
        stageCallback.exitGame();
    }

    /**
     * Returns false while no result or no user info is available, leaving the caller to wait; true
     * means handleLoginSuccess has run.
     */
    private boolean processLoginResult() {
        LoginResult loginResult = loginResultField.get();
        if (loginResult == null) {
            return false;
        }

        UserInfo userInfo = loginResult.getUserInfo();
        if (userInfo == null) {
            return false;
        }

        handleLoginSuccess(userInfo);
        return true;
    }

    private void handleLoginSuccess(UserInfo userInfo) {
        HLog.info(TAG, "handleLoginSuccess: enter");

        // With real-name auth disabled, loading finishes without starting the countdown or
        // counting a launch.
        if (EnvironmentUtil.isRealNameAuthDisabled()) {
            stageCallback.onLoadFinish();
            return;
        }

        // A negative remaining time is handled like an adult account, with no limit. For example,
        // remainingPlaySeconds of -1 takes this branch, 0 shows the dialog, and 1800 starts an
        // 1800-second countdown.
        if (userInfo.isAdult || userInfo.remainingPlaySeconds < 0) {
            stageCallback.onLoadFinish();
            // No play time limit: count down for one year.
            countDownTimer.start(31536000, EnvironmentUtil.getHeartBeatInterval());
            GameConfigDialogWindowManager.getInstance().addGameLaunchCount();
        } else {
            long remainPlaySeconds = userInfo.remainingPlaySeconds;
            if (remainPlaySeconds == 0) {
                // Zero remaining seconds neither finishes loading nor starts the timer; the
                // dialog's exit button is the only way on.
                showAntiAddictionDialog();
            } else {
                countDownTimer.start(remainPlaySeconds, EnvironmentUtil.getHeartBeatInterval());
                GameConfigDialogWindowManager.getInstance().addGameLaunchCount();
                stageCallback.onLoadFinish();
            }
        }
        HLog.info(TAG, "handleLoginSuccess: end");
    }

    private void onLoginFinish() {
        HLog.info(TAG, "onLoginFinish: enter");
        GuestModeUtil.handleGuestMode(GameRuntime.getInstance().getAppItem(),
                activity.getApplicationContext(), new GuestModeUtil.OnGuestModeListener() {
                    @Override
                    public void onNormalMode() {
                        HLog.info(TAG, "force login()：enter");
                        waitForLoginResult();
                    }

                    @Override
                    public void onGuestMode() {
                        HLog.info(TAG, "onGuest()：enter");
                        stageCallback.onLoadFinish();
                        // The same timer is handed to GuestModeManager before it starts.
                        GuestModeManager.getInstance().setGameCountDownTimer(countDownTimer);
                        // Same one-year value (31536000 seconds) as for a logged-in user without a
                        // limit.
                        countDownTimer.start(31536000, EnvironmentUtil.getHeartBeatInterval());
                        GameConfigDialogWindowManager.getInstance().addGameLaunchCount();
                    }

                    @Override
                    public void onNotGuestGameMode() {
                        waitForLoginResult();
                    }
                });
    }

    private void showAntiAddictionDialog() {
        // No dialog is shown on a finishing or destroyed activity, and onLoadFinish is not called
        // in that case.
        if (activity.isFinishing() || activity.isDestroyed()) {
            HLog.debug(TAG, "activity is finishing");
            return;
        }
        if (antiAddictionDialog != null && antiAddictionDialog.isShowing()) {
            antiAddictionDialog.dismiss();
            antiAddictionDialog = null;
        }
        AppStatisticsManager.getDefault().recordShowAntiAddictionDialog();

        CustomAlertDialog alertDialog = new CustomAlertDialog(activity);
        alertDialog.setMessage(R.string.anti_addiction_forbid_play);
        alertDialog.setButton(CustomAlertDialog.BUTTON_POSITIVE,
                R.string.anti_addiction_exit, (d, btYes) -> exitGame());
        // Not cancelable, so the positive button, which exits the game, is the way to close it.
        alertDialog.setCancelable(false);
        alertDialog.showDialogByActivity(activity);
        antiAddictionDialog = alertDialog;
    }

    private void waitForLoginResult() {
        HLog.info(TAG, "waitForLoginResult: enter");

        // Checking first covers a result that arrived before this stage ran, when no change event
        // would follow.
        if (processLoginResult()) {
            HLog.info(TAG, "waitForLoginResult: finish");
            return;
        }

        // Each later change of the field runs processLoginResult again; changes that still lack
        // user info leave the stage waiting.
        loginResultField.addOnPropertyChangedCallback(
                new Observable.OnPropertyChangedCallback() {
                    @Override
                    public void onPropertyChanged(Observable sender, int propertyId) {
                        HLog.info(TAG, "waitForLoginResult.onPropertyChanged: enter");

                        if (processLoginResult()) {
                            HLog.info(TAG, "waitForLoginResult.onPropertyChanged: finish");
                        }
                    }
                });

        HLog.info(TAG, "waitForLoginResult: end");
    }
}

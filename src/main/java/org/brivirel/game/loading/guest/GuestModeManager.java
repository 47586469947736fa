/*
 * Runs a game's guest (not-logged-in) session. It asks the server how much guest play time remains
 * and counts it down locally. It reports play time at start, at intervals and at stop, and asks
 * the player to log in or exit when the time is used up. onGameStart and onGameStop are the entry
 * points: GuestModeUtil.handleGuestMode picks one of three callbacks, and the guest path goes
 * through requestReportPlaySecond, whose server reply sets remainPlaySeconds and starts or stops
 * the countdown. The countdown advances only while timerListener is registered on the shared
 * GameCountDownTimer and stays detached while any of the four tracked dialogs is showing. Dialogs
 * and login need init to have run first; until then loginHelper is null and those calls only log
 * or do nothing.
 */
package org.brivirel.game.loading.guest;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.TextUtils;

import com.hihonor.gameengine.AppStatisticsManager;
import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.common.environment.EnvironmentUtil;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.provider.GlobalContext;
import com.hihonor.gameengine.common.utils.NetworkUtils;
import com.hihonor.pkiauth.pki.response.ActivityInfo;
import com.hihonor.quickgame.R;

import org.greenrobot.eventbus.EventBus;
import org.brivirel.account.common.UserInfo;
import org.brivirel.account.game.RealNameActivityManager;
import org.brivirel.account.game.countdown.GameCountDownTimer;
import org.brivirel.account.game.event.ExitGameMessage;
import org.brivirel.account.game.heartbeat.GameHeartbeatUtil;
import org.brivirel.dialog.CustomAlertDialog;
import org.brivirel.game.GameRuntime;
import org.brivirel.game.OnShowFloatingBallListener;
import org.brivirel.game.loading.login.LoginCallback;
import org.brivirel.game.loading.login.LoginHelper;
import org.brivirel.log.HLog;

// 游客模式管理类
public class GuestModeManager {
    private static final String TAG = "GuestModeManager";
    /**
     * Fallback gap between PERIOD reports when the app item has no login model: 5 * 60 * 1000 =
     * 300000 ms, compared against differences of elapsedRealtime.
     */
    private static final long DEFAULT_REPORT_INTERVAL_MS = 5 * 60 * 1000; // 5分钟

    /**
     * Supplied from outside through setGameCountDownTimer; this class never creates it and only
     * attaches or detaches timerListener on it.
     */
    private GameCountDownTimer countDownTimer;
    private LoginHelper loginHelper;

    /**
     * Set only through setGuestMode and read only for the report flag; the countdown logic does
     * not look at it.
     */
    private boolean isGuestMode = false;
    private Activity activity;

    // 是游客模式游戏，并且没有登录的标识
    private boolean isGuestGameAndNotLogin;

    // 剩余可玩时间
    private long remainPlaySeconds;
    /**
     * Starts at init time and moves forward only after a PERIOD report, so the first periodic
     * report comes one interval after init rather than after game start.
     */
    private long lastReportTime; // 최근 보고 시간 (밀리초)
    /**
     * Guards onNormalMode so a pending login is resumed once per guest session; onGuestMode and
     * the cancel callback set it back to false.
     */
    private boolean isCallContinueLogin = false;

    private static final int RETRY_DELAY_MS = 2000; // 延迟重试间隔（2秒）
    private static final int MAX_RETRY_COUNT = 5; // 最大重试次数
    /**
     * Shared by every report request, so failures of different requests count toward the same
     * limit; any success resets it.
     */
    private int retryCount = 0; // 重试次数计数器
    private CustomAlertDialog networkErrorDialog;
    private CustomAlertDialog antiAddictionDialog;

    /**
     * A single instance is reused: registering it on countDownTimer lets remainPlaySeconds go
     * down, and registering null pauses both the countdown and periodic reports.
     */
    private final GameCountDownTimer.OnTimerListener timerListener = new RemainTimeListener();

    /**
     * Replaced on each showLoginRetainDialog call, possibly with null (the time-out path passes
     * null), and read when LoginCallbackImpl reports a login result.
     */
    private GuestModeLoginListener loginListener;

    public OnShowFloatingBallListener floatingBallListener;

    /**
     * Holder idiom: INSTANCE is created when the holder class is first loaded, which the JVM does
     * once, so getInstance returns the same manager on every call.
     */
    public static class InstanceHolder {
        public static GuestModeManager INSTANCE = new GuestModeManager();

        private InstanceHolder() {
        }
    }

    public static GuestModeManager getInstance() {
        return GuestModeManager.InstanceHolder.INSTANCE;
    }

    private GuestModeManager() {
    }

    /**
     * Stores the activity used by dialogs and the tick listener, starts the periodic-report clock
     * and builds a LoginHelper wired to this manager's callbacks. Calling it again replaces the
     * helper, so dialogs from the old helper are no longer referenced here.
     */
    public void init(Activity activity) {
        this.activity = activity;
        this.lastReportTime = SystemClock.elapsedRealtime();
        this.loginHelper = new LoginHelper(activity, new LoginCallbackImpl());
        this.loginHelper.setButtonStateCallback(new ButtonStateListener());
    }

    public void setGuestMode(boolean isGuestMode) {
        this.isGuestMode = isGuestMode;
    }

    public boolean isGuestMode() {
        return isGuestMode;
    }

    public void setOnFloatingBallListener(OnShowFloatingBallListener listener) {
        this.floatingBallListener = listener;
    }

    /**
     * "1" marks guest mode and "2" anything else, as last set by setGuestMode.
     */
    public String getGuestModeForReport() {
        return isGuestMode ? "1" : "2";
    }

    public void setGameCountDownTimer(GameCountDownTimer gameCountDownTimer) {
        this.countDownTimer = gameCountDownTimer;
    }

    /**
     * Runs on game start or resume. The guest path clears isCallContinueLogin so a later switch to
     * normal mode resumes login again. The normal path resumes login once if the game was a guest
     * game without login; otherwise it drops timers and dialogs through release.
     */
    public void onGameStart(Activity activity, boolean isColdStart) {
        Context context = GlobalContext.INSTANCE.getContext();
        AppItem appItem = GameRuntime.getInstance().getAppItem();
        GuestModeUtil.handleGuestMode(appItem, context, new GuestModeUtil.OnGuestModeListener() {
            @Override
            public void onGuestMode() {
                HLog.info(TAG, "onGameStart: onGuestMode");
                isGuestGameAndNotLogin = true;
                isCallContinueLogin = false;
                handleGameStart(appItem, activity, isColdStart);
            }

            @Override
            public void onNormalMode() {
                HLog.info(TAG, "onGameStart: onNormalMode , isGuestGameAndNotLogin:" + isGuestGameAndNotLogin +
                        ", isCallContinueLogin:" + isCallContinueLogin);
                if (isGuestGameAndNotLogin && !isCallContinueLogin) {
                    if (loginHelper != null && activity != null) {
                        // Dialogs are closed on the UI thread, while continueLogin below runs
                        // right away on the caller's thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loginHelper.dismissRetainDialog();
                                loginHelper.dismissLoginErrorDialog();
                            }
                        });
                    }
                    continueLogin();
                    // Already set inside continueLogin; clearing isGuestGameAndNotLogin sends the
                    // next normal-mode start to release.
                    isCallContinueLogin = true;
                    isGuestGameAndNotLogin = false;
                } else {
                    release();
                }

            }

            @Override
            public void onNotGuestGameMode() {
                HLog.info(TAG, "onGameStart: onNotGuestGameMode");
                // 忽略
            }
        });
    }

    /**
     * Cold start: report START and let the server reply set the remaining time. Warm start with
     * time left: resume the local countdown, then report START, whose reply only reattaches the
     * timer and keeps the local value. Warm start with no time left: show the forced retain dialog
     * and skip the report.
     */
    private void handleGameStart(AppItem appItem, Activity activity, boolean isColdStart) {
        if (!isColdStart) {
            // 如果剩余时间 <= 0
            if (remainPlaySeconds <= 0) {
                HLog.info(TAG, "handleGameStart return：mRemainPlaySecond <= 0 ");
                // Checks that the dialog is not already up, so repeated warm starts do not stack
                // retain dialogs.
                if (loginHelper == null || !loginHelper.isRetainDialogShowing()) {
                    postRetainDialog(true);
                }
                return;
            } else {
                resumeRemainPlaySecondsTimer();
            }
        }
        requestReportPlaySecond(appItem, activity, ReporterType.START, isColdStart);
    }

    /**
     * Posts to the UI executor so the dialog is shown from the UI thread even when called from a
     * server callback; unlike showLoginRetainDialog it neither changes loginListener nor sends a
     * stop report.
     */
    private void postRetainDialog(boolean isExitGame) {
        Executors.ui().execute(() -> showRetainDialogWithActivityInfo(isExitGame));
    }

    private void showRetainDialogWithActivityInfo(boolean isExitGame) {
        ActivityInfo activityInfo = RealNameActivityManager.getInstance().getActivityInfo();
        // A missing ActivityInfo triggers a request, but this call does not wait for it: the
        // dialog is shown at once with a null coupon amount and image.
        if (activityInfo == null) {
            HLog.info(TAG, "activityInfo is null, call requestRealNameActivityInfo");
            RealNameActivityManager.getInstance().requestRealNameActivityInfo();
        }

        if (activityInfo != null) {
            // The amount is turned into text through string concatenation before being passed to
            // the dialog.
            String couponAmountText = activityInfo.amount + "";
            showAuthorizationRetainDialog(couponAmountText, activityInfo.image, isExitGame);
        } else {
            showAuthorizationRetainDialog(null, null, isExitGame);
        }
    }

    /**
     * Only the guest path acts: it sends an END report and detaches the tick listener, so no
     * countdown or periodic report happens while the game is stopped.
     */
    public void onGameStop(Activity activity) {
        HLog.info(TAG, "onGameStop: enter");
        AppItem appItem = GameRuntime.getInstance().getAppItem();
        GuestModeUtil.handleGuestMode(appItem, GlobalContext.INSTANCE.getContext(),
                new GuestModeUtil.OnGuestModeListener() {
                    @Override
                    public void onGuestMode() {
                        HLog.info(TAG, "onGameStop: onGuestMode");
                        requestReportPlaySecond(appItem, activity, ReporterType.END, false);
                        clearTimerListener();
                    }

                    @Override
                    public void onNormalMode() {
                        HLog.info(TAG, "onGameStop: onNormalMode");
                        // 忽略
                    }

                    @Override
                    public void onNotGuestGameMode() {
                        HLog.info(TAG, "onGameStop: onNotGuestGameMode");
                        // 忽略
                    }
                });
    }

    /**
     * Public way to ask for login: on the UI executor it stores the listener, shows the retain
     * dialog with isForceLogin, then runs onGameStop, which sends END and pauses the countdown.
     */
    public void showLoginRetainDialog(Activity activity, final boolean isForceLogin,
                                      GuestModeLoginListener guestModeLoginListener) {
        Executors.ui().execute(() -> showLoginRetainDialogInternal(guestModeLoginListener, isForceLogin, activity));
    }

    private void showLoginRetainDialogInternal(GuestModeLoginListener guestModeLoginListener, boolean isForceLogin,
                                               Activity activity) {
        loginListener = guestModeLoginListener;
        ActivityInfo activityInfo = RealNameActivityManager.getInstance().getActivityInfo();
        if (activityInfo == null) {
            HLog.info(TAG, "activityInfo is null, call requestRealNameActivityInfo");
            RealNameActivityManager.getInstance().requestRealNameActivityInfo();
        }

        if (activityInfo != null) {
            String couponAmountText = activityInfo.amount + "";
            showAuthorizationRetainDialog(couponAmountText, activityInfo.image, isForceLogin);
        } else {
            showAuthorizationRetainDialog(null, null, isForceLogin);
        }
        // Runs after the dialog, so the END report and pause follow every login prompt made
        // through this path, including the one raised when time runs out.
        onGameStop(activity);
    }

    /**
     * At most one network dialog is shown: it returns early if one is already showing or the
     * activity is finishing or destroyed. Login dialogs are closed first so only this one is on
     * screen, and it cannot be cancelled, so the player must pick retry or exit.
     */
    private void showNetworkErrorDialog(Activity activity, NetworkErrorListener listener) {
        if (isActivityUnavailable(activity) || (networkErrorDialog != null && networkErrorDialog.isShowing())) {
            return;
        }

        if (loginHelper != null) {
            loginHelper.dismissRetainDialog();
            loginHelper.dismissLoginErrorDialog();
        }
        networkErrorDialog = new CustomAlertDialog(activity);
        networkErrorDialog.setMessage(R.string.login_fail_authorization_network_unavailable);
        networkErrorDialog.setOnDismissListener(dia -> onNetworkDialogDismiss(dia));
        networkErrorDialog.setOnShowListener(dialog -> onNetworkDialogShow(dialog));
        networkErrorDialog.setButton(DialogInterface.BUTTON_POSITIVE, R.string.login_fail_retry,
                (dialog, which) -> onNetworkRetryClick(listener, dialog, which));
        networkErrorDialog.setButton(DialogInterface.BUTTON_NEGATIVE, R.string.login_fail_exit,
                (dialog, whichButton) -> onNetworkExitClick(listener, dialog, whichButton));
        networkErrorDialog.setCancelable(false);
        networkErrorDialog.showDialogByActivity(activity);
    }

    /**
     * Pauses the countdown while the dialog is up, so guest time is not used up during a network
     * error.
     */
    private void onNetworkDialogShow(DialogInterface dialog) {
        HLog.info(TAG, "mNetworkExceptionDialog onShow");
        clearTimerListener();
    }

    /**
     * Resumes only if time is left and no other tracked dialog is showing; release removes this
     * listener first so its dismiss does not restart the timer.
     */
    private void onNetworkDialogDismiss(DialogInterface dialog) {
        HLog.info(TAG, "mNetworkExceptionDialog onDismiss");
        resumeRemainPlaySecondsTimer();
    }

    private void onNetworkRetryClick(NetworkErrorListener listener, DialogInterface dialog, int whichButton) {
        handleNetworkDialogChoice(false, listener);
    }

    private void onNetworkExitClick(NetworkErrorListener listener, DialogInterface dialog, int whichButton) {
        handleNetworkDialogChoice(true, listener);
    }

    /**
     * Logs the click as dialog "21" with "1" for retry and "2" for exit, then closes the dialog
     * before acting, which fires the dismiss listener's resume attempt. Exit ends the game through
     * exitGame even when the listener's onExit does nothing.
     */
    private void handleNetworkDialogChoice(boolean isExit, NetworkErrorListener listener) {
        // 上报统计
        AppStatisticsManager.getDefault().recordDialogClickEvent("21", isExit ? "2" : "1");
        dismissNetworkErrorDialog();
        if (isExit) {
            if (listener != null) {
                listener.onExit();
            }
            exitGame();
        } else {
            if (listener != null) {
                listener.onRetry();
            }
        }
    }

    /**
     * Without init, loginHelper is null and the dialog is skipped with an error log.
     */
    private void showAuthorizationRetainDialog(String couponAmount, String couponImageUrl, boolean isForceLogin) {
        if (loginHelper != null) {
            loginHelper.showAuthorizationLoginRetainDialog(couponAmount, couponImageUrl, isForceLogin);
        } else {
            HLog.err(TAG, "showAuthorizationLoginRetainDialog mLoginHelper is null");
        }
    }

    /**
     * Handles each countdown tick. Despite its name, remainPlaySeconds holds milliseconds: the
     * server value is multiplied by 1000 and each tick subtracts 1000. A server value of 90
     * becomes 90000 and reaches 0 after 90 ticks; then the forced login dialog is shown and the
     * listener is detached. Before that, a PERIOD report is sent whenever the interval since
     * lastReportTime has passed.
     */
    public class RemainTimeListener implements GameCountDownTimer.OnTimerListener {
        @Override
        public void onTickTime() {
            remainPlaySeconds -= 1000L;
            HLog.debug(TAG, "onTickTime() : Enter mRemainPlaySecond:" + remainPlaySeconds);
            if (remainPlaySeconds <= 0) {
                HLog.debug(TAG, "remainPlaySecondsTimer：onFinish");
                // Passes a null listener, so the login result after time-out reaches no
                // GuestModeLoginListener.
                showLoginRetainDialog(activity, true, null);
                stopRemainPlaySecondsTimer();
            } else {
                long now = SystemClock.elapsedRealtime();
                long interval = DEFAULT_REPORT_INTERVAL_MS;
                AppItem appItem = GameRuntime.getInstance().getAppItem();
                if (appItem.getExtInfo() != null && appItem.getExtInfo().getLoginModel() != null) {
                    // The configured interval is in seconds, so 60 gives 60000 ms; without ext
                    // info or a login model the 5-minute default stays.
                    interval = appItem.getExtInfo().getLoginModel().getReportInterval() * 1000L;
                }

                // With a 60000 ms interval and a last report at 100000 ms elapsed time, a tick at
                // 159000 waits, and a tick at 160000 reports and moves lastReportTime to 160000.
                if (now - lastReportTime >= interval) {
                    HLog.debug(TAG, "onTickTime() : Enter requestReportPlaySecond:" + (now - lastReportTime));
                    requestReportPlaySecond(appItem, activity, ReporterType.PERIOD, false);
                    lastReportTime = now;
                }
            }
        }
    }

    /**
     * Refuses to resume with no time left or while any tracked dialog is up, so dismissing one
     * dialog cannot restart the countdown under another open one.
     */
    private void resumeRemainPlaySecondsTimer() {
        if (remainPlaySeconds <= 0) {
            HLog.debug(TAG, "resumeRemainPlaySecondsTimer return mRemainPlaySecond <= 0");
            return;
        }
        if (isAnyDialogShowing()) {
            HLog.debug(TAG, "resumeRemainPlaySecondsTimer isHaveDialogShowing return");
            return;
        }
        if (countDownTimer != null) {
            HLog.debug(TAG, "resumeRemainPlaySecondsTimer enter");
            countDownTimer.setGameCountDownTimerListener(timerListener);
        }
    }

    /**
     * Same as resume except that it does not check the remaining time; it is called only after the
     * server reported time left.
     */
    private void startReportPlaySecondsTimer() {
        if (isAnyDialogShowing()) {
            HLog.debug(TAG, "startReportPlaySecondsTimer isHaveDialogShowing return");
            return;
        }
        if (countDownTimer != null) {
            countDownTimer.setGameCountDownTimerListener(timerListener);
        }
    }

    /**
     * Detaching the listener pauses the countdown; remainPlaySeconds keeps its value, so a later
     * resume continues from it.
     */
    private void stopRemainPlaySecondsTimer() {
        if (countDownTimer != null) {
            HLog.debug(TAG, "stopRemainPlaySecondsTimer enter");
            countDownTimer.setGameCountDownTimerListener(null);
        }
    }

    /**
     * Same effect as stopRemainPlaySecondsTimer; used where the countdown is paused for a stop or
     * a network dialog rather than ended.
     */
    private void clearTimerListener() {
        if (countDownTimer != null) {
            HLog.debug(TAG, "stopRemainPlaySecondsTimer enter");
            countDownTimer.setGameCountDownTimerListener(null);
        }
    }

    /**
     * Covers the retain and login-error dialogs held by loginHelper plus this class's network and
     * anti-addiction dialogs.
     */
    private boolean isAnyDialogShowing() {
        return (loginHelper != null && loginHelper.isRetainDialogShowing()) ||
                (loginHelper != null && loginHelper.isLoginErrorDialogShowing()) ||
                (networkErrorDialog != null && networkErrorDialog.isShowing()) ||
                (antiAddictionDialog != null && antiAddictionDialog.isShowing());
    }

    /**
     * Checks run in this order: with no network the retry dialog is shown and nothing is sent;
     * then games without guest support and items with an empty open app id are skipped. The server
     * reply carries a scene type and remaining seconds and decides whether the countdown starts,
     * stays or stops.
     */
    public void requestReportPlaySecond(AppItem appItem, Activity activity,
                                        ReporterType reporterType, boolean isColdStart) {
        HLog.info(TAG, "requestReportPlaySecond: enter reporterType：" + reporterType + " isColdStart:" + isColdStart);
        //判断网络
        if (!NetworkUtils.isNetworkAvailable()) {
            HLog.err(TAG, "requestReportPlaySecond onResultFailed network is not ok ");
            showNetworkErrorDialogOnUi(activity, new NetworkErrorListener() {
                @Override
                public void onRetry() {
                    // Retry reruns the request with the same arguments, so a cold-start report
                    // still sets the remaining time if it later succeeds.
                    requestReportPlaySecond(appItem, activity, reporterType, isColdStart); // 重新请求上报
                }

                // Nothing more is needed here, since handleNetworkDialogChoice calls exitGame on
                // exit.
                @Override
                public void onExit() {
                    // 忽略
                }
            });

            return;
        }

        if (GuestModeUtil.isNotSupportGuestGame(appItem)) {
            HLog.info(TAG, "requestReportPlaySecond return, because is not guest game, not apply");
            return;
        }
        if (TextUtils.isEmpty(appItem.getOpenAppId())) {
            HLog.info(TAG, "requestReportPlaySecond return: appItem mOpenAppId is empty");
            return;
        }

        ReportPlaySecondsUtil.reportPlaySecondServer(reporterType, appItem.getOpenAppId(), new ReportPlaySecondsUtil.OnReportPlaySecondsCallback() {
            private void retryReportPlaySecond(AppItem item, Activity itemActivity,
                                               ReporterType type, boolean isColdStart) {
                requestReportPlaySecondAgain(item, itemActivity, type, isColdStart);
            }

            public void requestReportPlaySecondAgain(AppItem item, Activity itemActivity,
                                                     ReporterType type, boolean isColdStart) {
                requestReportPlaySecond(item, itemActivity, type, isColdStart); // 指定重试逻辑
            }

            @Override
            public void onResultSuccess(int sceneType, long remainPlaySecond) {
                // A success closes any network dialog left from an earlier failure and resets the
                // shared retry count.
                dismissNetworkErrorDialog(); // 成功时隐藏网络异常对话框
                retryCount = 0;
                if (GuestModeUtil.Scene.GUEST_MODE.getValue() == sceneType) {
                    HLog.debug(TAG, "requestReportPlaySecond onResultSuccess：guest mode " + " remainPlaySeconds="
                            + remainPlaySecond);
                    // Zero or negative time means the guest allowance is used up: the local value
                    // is set to 0 so ButtonStateListener shows the exit button, the forced retain
                    // dialog is posted unless already showing, and the countdown is detached.
                    if (remainPlaySecond <= 0) {
                        remainPlaySeconds = 0;
                        //防止重复弹窗
                        if (loginHelper == null || (loginHelper != null && !loginHelper.isRetainDialogShowing())) {
                            postRetainDialog(true);
                        }
                        stopRemainPlaySecondsTimer();
                    } else {
                        // Only a cold start takes the server's time, converted from seconds to
                        // milliseconds (300 becomes 300000). A warm START keeps the local value
                        // and just reattaches the listener; PERIOD and END replies change nothing
                        // here.
                        if (isColdStart) {
                            remainPlaySeconds = remainPlaySecond * 1000;
                            startReportPlaySecondsTimer();
                        } else if (ReporterType.START.equals(reporterType)) {
                            startReportPlaySecondsTimer();
                        } else {
                            HLog.debug(TAG, "don't need call startRemainPlaySecondsTimer()");
                        }
                    }
                } else if (GuestModeUtil.Scene.NO_GUEST_MODE.getValue() == sceneType
                        || GuestModeUtil.Scene.DEVICE_EXCEPTION.getValue() == sceneType) {
                    // The server does not allow guest play: the retain dialog is posted unless
                    // this was the END report or the dialog is already up, and time is set to 0 so
                    // the countdown stays off.
                    HLog.debug(TAG, "requestReportPlaySecond onResultSuccess：not support guest mode");
                    if (!ReporterType.END.equals(reporterType) && (loginHelper == null || (loginHelper != null
                            && !loginHelper.isRetainDialogShowing()))) {
                        postRetainDialog(true);
                    }
                    remainPlaySeconds = 0;
                    stopRemainPlaySecondsTimer();
                } else {
                    // Unknown scene types only log; remaining time and timer state stay as they
                    // were.
                    HLog.debug(TAG, "requestReportPlaySecond (server return): unknown error sceneType:" + sceneType);
                }
            }

            @Override
            public void onResultFailed(String errorCode, String errorReason) {
                HLog.debug(TAG, "requestReportPlaySecond onResultFailed errorCode：" + errorCode + " errorReason:" + errorReason);
                // With MAX_RETRY_COUNT 5, failures 1 to 4 each schedule a retry after 2000 ms on
                // the UI executor; the 5th failure resets the count to 0 and stops, so a run gives
                // up after five failed attempts in a row. Failures of other requests in between
                // add to the same count.
                retryCount++;
                if (retryCount < MAX_RETRY_COUNT) {
                    HLog.info(TAG, "request reportPlaySecond fail, retryCount: " + retryCount);
                    Executors.ui().executeWithDelay(() -> retryReportPlaySecond(appItem, activity, reporterType, isColdStart), RETRY_DELAY_MS);
                } else {
                    // 达到最大重试次数，停止重试
                    HLog.info(TAG, "retryCount 5 fail");
                    retryCount = 0; // 重置重试计数器
                }
            }
        });
    }

    /**
     * Clears the field only when the dialog was showing; dismissing fires its dismiss listener,
     * which tries to resume the countdown.
     */
    private void dismissNetworkErrorDialog() {
        if (networkErrorDialog != null && networkErrorDialog.isShowing()) {
            networkErrorDialog.dismiss();
            networkErrorDialog = null;
        }
    }

    private void showNetworkErrorDialogOnUi(Activity activity, NetworkErrorListener listener) {
        HLog.info(TAG, "showNetworkErrorDialog: Enter");
        Executors.ui().execute(() -> showNetworkErrorDialog(activity, listener));
    }

    /**
     * Replaces any open anti-addiction dialog with a new one whose only button exits the game; it
     * cannot be cancelled, and while shown it keeps the countdown from resuming.
     */
    private void showAntiAddictionDialog() {
        if (isActivityUnavailable(activity)) {
            HLog.debug(TAG, "activity is finishing");
            return;
        }
        if (antiAddictionDialog != null && antiAddictionDialog.isShowing()) {
            antiAddictionDialog.dismiss();
            antiAddictionDialog = null;
        }
        AppStatisticsManager.getDefault().recordShowAntiAddictionDialog();
        antiAddictionDialog = new CustomAlertDialog(activity);
        antiAddictionDialog.setMessage(R.string.anti_addiction_forbid_play);
        antiAddictionDialog.setButton(DialogInterface.BUTTON_POSITIVE, R.string.anti_addiction_exit,
                (dialog, whichButton) -> onExitDialogClick(dialog, whichButton));
        antiAddictionDialog.setCancelable(false);
        antiAddictionDialog.showDialogByActivity(activity);
    }

    /**
     * Passes LoginHelper events back to this manager; login results go to the loginListener stored
     * by the latest showLoginRetainDialog call, which may be null.
     */
    public class LoginCallbackImpl implements LoginCallback {

        @Override
        public void onExitGameClicked() {
            exitGame();
        }

        @Override
        public void onContinueLoginClicked() {
            continueLogin();
        }

        @Override
        public void onLoginSuccess(UserInfo userInfo) {
            GuestModeManager.this.handleLoginSuccess(userInfo, loginListener);
        }

        @Override
        public void onLoginFail() {
            HLog.info(TAG, "onLoginFail");
            if (loginListener != null) {
                loginListener.onLoginFail();
            }
        }

        @Override
        public void onCancelClick() {
            // Cancel ends the login as failed and runs a warm start again, which re-checks the
            // mode. With no time left, that brings back the forced retain dialog.
            onLoginFail();
            isCallContinueLogin = false;
            onGameStart(GuestModeManager.this.activity, false);
        }
    }

    /**
     * Sets the flag before starting login so onNormalMode does not start a second one; without
     * loginHelper only the flag changes.
     */
    private void continueLogin() {
        HLog.info(TAG, "onContinueLogin");
        isCallContinueLogin = true;
        if (loginHelper != null)
            loginHelper.login();
    }

    /**
     * Refreshes the floating ball first on every success. With real-name checks disabled the
     * listener is told at once, with no heartbeat. Otherwise a minor with exactly 0 seconds left
     * gets the anti-addiction dialog and the listener is not told; adults, negative values and
     * positive values send a heartbeat when a timer exists and then notify the listener.
     */
    private void handleLoginSuccess(UserInfo userInfo, GuestModeLoginListener loginListener) {
        HLog.info(TAG, "handleLoginSuccess: enter");
        notifyFloatingBallRefresh();
        if (EnvironmentUtil.isRealNameAuthDisabled()) {
            if (loginListener != null) {
                loginListener.onLoginSuccess();
            }
            return;
        }
        if (userInfo.isAdult || userInfo.remainingPlaySeconds < 0) {
            if (countDownTimer != null) {
                GameHeartbeatUtil.reportHeartbeat(countDownTimer);
            }
            if (loginListener != null) {
                loginListener.onLoginSuccess();
            }
        } else if (userInfo.remainingPlaySeconds == 0) {
            HLog.info(TAG, "handleLoginSuccess userInfo.remainingPlaySeconds is 0");
            // 实名禁止游戏
            showAntiAddictionDialog();
        } else {
            if (countDownTimer != null) {
                GameHeartbeatUtil.reportHeartbeat(countDownTimer);
            }
            if (loginListener != null) {
                loginListener.onLoginSuccess();
            }
        }
        HLog.info(TAG, "handleLoginSuccess: end");
    }

    private void notifyFloatingBallRefresh() {
        if (floatingBallListener != null) {
            floatingBallListener.refreshFloatingBallLAfterLogin();
        }
    }

    /**
     * Records the exit click, then posts ExitGameMessage on the default EventBus; ending the game
     * is left to whatever subscribes to that message.
     */
    private void exitGame() {
        HLog.info(TAG, "onExitGameClick");
        // 立即退出游戏上报
        AppStatisticsManager.getDefault().recordAccountLoginRewardPromptDialogClickExitEvent();
        EventBus.getDefault().post(new ExitGameMessage());
    }

    private void onExitDialogClick(DialogInterface dialog, int whichButton) {
        exitGame();
    }

    private boolean isActivityUnavailable(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Lets LoginHelper show the exit button only once guest time is used up, that is when
     * remainPlaySeconds is 0 or below.
     */
    public class ButtonStateListener implements LoginHelper.ButtonStateCallback {
        @Override
        public boolean isShowExitGame() {
            return remainPlaySeconds <= 0;
        }
    }

    /**
     * Button callbacks for the network dialog; handleNetworkDialogChoice calls them after the
     * dialog is closed.
     */
    public interface NetworkErrorListener {
        void onRetry();

        void onExit();
    }

    public interface GuestModeLoginListener {
        void onLoginSuccess();

        void onLoginFail();
    }

    /**
     * Used when the game runs in normal mode: pauses the countdown and closes the network and
     * login dialogs. The network dialog's dismiss listener is removed first so dismissing it does
     * not try to resume the timer.
     */
    private void release() {
        HLog.info(TAG, "onRelease(): Enter");
        stopRemainPlaySecondsTimer();
        if (networkErrorDialog != null && networkErrorDialog.isShowing()) {
            networkErrorDialog.setOnDismissListener(null);
            networkErrorDialog.dismiss();
        }
        if (loginHelper != null) {
            loginHelper.dismissLoginErrorDialog();
            loginHelper.dismissRetainDialog();
        }
    }
}

/*
 * onCreate wires the parts in a fixed order. It lays saved state over the launch extras, starts
 * the engine session, builds the root FrameLayout, gives the HybridManager to GameViewModel and
 * registers the dialog managers. It then starts the game and finally inflates and starts the
 * loading view. The game's view arrives later through mLiveEventAfterCreateHandle and is placed at
 * the bottom of the root. Each lifecycle callback goes to gameViewModel.mLifecycleListener
 * alongside the timer, the dialog managers and the floating ball. The launch, the play time from
 * each resume to the next pause, a restart and a finishing stop are each sent as an SdkRequest
 * through QuickGame.execute.
 */
package org.brivirel.game;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.FrameLayout;

import androidx.lifecycle.ViewModelProvider;

import com.hihonor.gameengine.databinding.GameLoadingLayoutBinding;
import com.hihonor.gameengine.dispatcher.launch.Launcher;
import com.hihonor.gameengine.floatingball.FloatingBallController;
import com.hihonor.gameengine.dispatcher.launch.LauncherManager;
import com.hihonor.gameengine.sdk.QuickGame;
import com.hihonor.gameengine.sdk.SdkRequest;
import com.hihonor.gameengine.upgrade.UpdateDialogManage;
import com.hihonor.pkiauth.pki.response.appconfig.FloatingPendantPopupConfig;
import com.hihonor.quickgame.R;

import org.brivirel.account.game.countdown.GameCountDownTimer;
import org.brivirel.account.game.event.ChildAccountMessage;
import org.brivirel.account.game.heartbeat.GameHeartbeatUtil;
import org.brivirel.account.game.manager.BlockPopUpWindowManager;
import org.brivirel.account.game.manager.CloudControlManager;
import org.brivirel.account.game.manager.ExitGameDialogManager;
import org.brivirel.bridge.HybridManager;
import org.brivirel.dialog.CustomAlertDialog;
import org.brivirel.features.ad.riskcontrol.RiskControl;
import org.brivirel.game.loading.GameLoadingViewModel;
import org.brivirel.game.loading.guest.GuestModeManager;
import org.brivirel.game.menubar.GameMenuViewDialogFragment;
import org.brivirel.game.widget.GameFloatButton;
import org.brivirel.installapp.AppConfigHelper;
import org.brivirel.installapp.QuickGameCenterHelper;
import org.brivirel.log.HLog;
import org.brivirel.runtime.RuntimeActivity;
import org.greenrobot.eventbus.EventBus;

/**
 * Hosts one game in one of the five game slots. The dispatcher starts it with the action
 * "<package>.action.LAUNCH" and the launch extras (EXTRA_APP, EXTRA_APP_INFO, EXTRA_IS_APP_READY,
 * EXTRA_SOURCE, ...), as the nested class of the slot and orientation that getLauncherClass
 * names. It joins the game's parts: the session (GameRuntime), the loading stages and their view,
 * the running game (GameViewModel), the features' HybridManager, the capsule button and its menu,
 * the play-time timer with its heartbeat, the ban, cloud-control, exit and update dialogs, the
 * popups and the reports to the main process.
 */
public class GameLauncherActivity extends RuntimeActivity implements OnShowFloatingBallListener {
    private static final String TAG = "GameLauncherActivity";

    /** Id of the capsule button in the game's root view. */
    public static final int FLOAT_BUTTON_ID = R.id.game_float_button;

    /**
     * These request codes are matched in onActivityResult: a REQUEST_GAME_ABOUT result may restart
     * the game, and a REQUEST_GUARDIAN_PASSWORD result is posted as a ChildAccountMessage.
     */
    private static final int REQUEST_GAME_ABOUT = 100002;
    private static final int REQUEST_GUARDIAN_PASSWORD = 100003;

    /** Whether this process already ran a game activity (a later one is a warm start). */
    private static boolean processUsed = false;

    private GameViewModel gameViewModel;
    private GameLoadingViewModel loadingViewModel;
    private HybridManager hybridManager;
    private FrameLayout rootLayout;
    private GameFloatButton floatButton;
    private GameMenuViewDialogFragment menuDialogFragment;
    private FloatingBallController floatingBallController;
    private GameCountDownTimer countDownTimer;
    private ExitGameDialogManager exitGameDialogManager;
    private QuickGameCenterHelper quickGameCenterHelper;
    /**
     * True between onResume and onPause; exposed through isGameActivityResume.
     */
    private boolean gameActivityResume = false;
    /**
     * Set once in onCreate from processUsed and sent as isColdBoot when onGameStartDraw runs.
     */
    private boolean coldBoot;
    /**
     * Wall-clock milliseconds at onCreate, sent as launchTime.
     */
    private long createTime;
    /**
     * The elapsedRealtime of the last onResume, or 0 once that span has been reported;
     * reportPlayTime treats 0 as nothing to report.
     */
    private long resumeTime;

    /**
     * The binary name of the nested activity class for a slot and orientation, for example slot 2
     * in landscape gives "...GameLauncherActivity$LandscapeLauncher2". Only "landscape" picks the
     * landscape classes.
     */
    public static String getLauncherClass(String appId, int id, String orientation) {
        // Any other orientation, null included, gives the portrait class; for example, slot 0 with
        // "portrait" gives "...GameLauncherActivity$Launcher0". The id is appended as given.
        String prefix = "landscape".equals(orientation) ? "$LandscapeLauncher" : "$Launcher";
        String launcherClass = GameLauncherActivity.class.getName() + prefix + id;
        HLog.info(TAG, "getLauncherClass: " + appId + " -> " + launcherClass);
        return launcherClass;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both values are taken before super.onCreate. The first game activity of a process counts
        // as a cold boot, and every later one in the same process as warm.
        createTime = System.currentTimeMillis();
        coldBoot = !processUsed;
        processUsed = true;
        super.onCreate(savedInstanceState);
        // Saved state is laid over the intent extras, so after a recreation the values saved by
        // the view model replace the launch values.
        Bundle extras = launchExtras(savedInstanceState);
        boolean fromDebugger = extras.getBoolean("EXTRA_FROM_DEBUGGER", false);
        GameRuntime runtime = GameRuntime.getInstance();
        // The engine is started for this package before any view exists; onResume calls initEngine
        // again with the runtime's own debugger flag.
        runtime.initEngine(this, packageName, fromDebugger);
        // A missing EXTRA_SESSION_EXPIRE_TIME gives 0.
        runtime.setSessionExpiredTimestamp(extras.getLong("EXTRA_SESSION_EXPIRE_TIME", 0L));

        // addGameView inserts the game view at index 0 and the capsule at index 1, so views added
        // to this root before them, such as the loading view, stay above both.
        rootLayout = new FrameLayout(this);
        setContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        gameViewModel = new ViewModelProvider(this).get(GameViewModel.class);
        // The features reach the activity through the HybridManager: it must be there before
        // onStartGame builds the custom-command handler on it.
        hybridManager = new HybridManager(this, packageName);
        gameViewModel.setHybridManager(hybridManager);
        // The timer has to exist before onStartGame, which receives it, and before onResume, which
        // resumes it.
        countDownTimer = new LauncherCountDownTimer();
        // This runs after rootLayout is set, because the config window manager is given the root
        // as a parameter.
        initDialogs(extras);

        // onGameStartDraw is handed to onStartGame as a callback; when it runs, it starts the
        // guest trial and sends QuickGameLaunched.
        gameViewModel.onStartGame(this, extras, rootLayout, new SettingChangeListener(),
                countDownTimer, this::onGameStartDraw);
        // The observer is bound to this activity's lifecycle. An event that is null or has no view
        // is ignored.
        gameViewModel.mLiveEventAfterCreateHandle.observe(this, event -> {
            if (event != null && event.view != null) {
                addGameView(event.view);
            }
        });

        // Inflated without attaching, so the layout gets the root's params; the addView below then
        // adds it to the root.
        GameLoadingLayoutBinding binding = GameLoadingLayoutBinding.inflate(getLayoutInflater(),
                rootLayout, false);
        loadingViewModel = new GameLoadingViewModel(this,
                extras.getBoolean("EXTRA_IS_SHOW_PRIVACY", false));
        binding.setViewModel(loadingViewModel);
        // Setting the lifecycle owner lets the binding's LiveData expressions update the loading
        // view.
        binding.setLifecycleOwner(this);
        loadingViewModel.setBinding(binding);
        rootLayout.addView(binding.getRoot());
        gameViewModel.setLoadingViewModel(loadingViewModel, binding.getRoot());
        loadingViewModel.setGameOptionBundle(extras);
        // Loading starts last, once the option bundle and the binding are both in place.
        loadingViewModel.onStartLoading();
    }

    /** The launch extras, with what onSaveInstanceState kept laid over them. */
    private Bundle launchExtras(Bundle savedInstanceState) {
        // The intent extras are copied into a new Bundle, so putAll never changes the intent
        // itself. With no extras an empty Bundle is used, so the result is never null.
        Bundle extras = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        if (savedInstanceState != null) {
            extras.putAll(savedInstanceState);
        }
        return extras;
    }

    private void initDialogs(Bundle extras) {
        BlockPopUpWindowManager.getInstance().setActivity(this);
        // A ban and a cloud-control block both end the game the same way, through
        // banDialogExitGame.
        BlockPopUpWindowManager.getInstance().setOnBanListener(() -> gameViewModel.banDialogExitGame());
        CloudControlManager.getInstance().setActivity(this);
        CloudControlManager.getInstance().setOnCloudControlListener(() -> gameViewModel.banDialogExitGame());
        exitGameDialogManager = new ExitGameDialogManager();
        exitGameDialogManager.init(this);
        // AppConfigHelper is a shared instance: it is set up for this activity and package and
        // handed the new exit dialog manager.
        AppConfigHelper.Companion.getInstance().init(this, packageName);
        AppConfigHelper.Companion.getInstance().setMExitGameDialogManager(exitGameDialogManager);
        quickGameCenterHelper = new QuickGameCenterHelper();
        UpdateDialogManage.Companion.getInstance().init(this);
        // When EXTRA_SOURCE is absent, getString gives null and that null is passed on.
        GameConfigDialogWindowManager windowManager = GameConfigDialogWindowManager.getInstance();
        windowManager.setParams(this, rootLayout, extras.getString("EXTRA_SOURCE"));
        windowManager.setQuickGameCenterHelper(quickGameCenterHelper);
        // This activity is the floating-ball listener for both the config window manager and guest
        // mode, so either one can call showDraggableFloatBall.
        windowManager.setOnFloatingBallListener(this);
        GuestModeManager.getInstance().setOnFloatingBallListener(this);
    }

    /** The floating task ball of the game's pendant popup: made once, then only updated. */
    @Override
    public void showDraggableFloatBall(FloatingPendantPopupConfig floatPendantConfig) {
        // A null config is ignored, and a second call keeps the first controller, so the ball is
        // added to the root at most once per activity.
        if (floatPendantConfig == null || floatingBallController != null) {
            return;
        }
        floatingBallController = new FloatingBallController(this, floatPendantConfig);
        floatingBallController.flAddFloatingBall(rootLayout);
    }

    @Override
    public void updateProgress() {
        if (floatingBallController != null) {
            floatingBallController.updateProgress();
        }
    }

    @Override
    public void refreshFloatingBallLAfterLogin() {
        if (floatingBallController != null) {
            floatingBallController.refreshAfterLogin();
        }
    }

    /** The game's view goes under the loading view, the capsule button over the game. */
    private void addGameView(View gameView) {
        // A view that already has a parent, such as one added by an earlier event, is not added
        // again. Index 0 puts it under everything already in the root.
        if (gameView.getParent() == null) {
            rootLayout.addView(gameView, 0, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The capsule is made with the first game view only. Index 1 places it just above the game
        // view and below the views added earlier.
        if (floatButton == null) {
            floatButton = new GameFloatButton(this, isInMultiWindowMode());
            floatButton.setId(FLOAT_BUTTON_ID);
            floatButton.setFloatBtnClickListener(this::onFloatButtonClick);
            rootLayout.addView(floatButton, 1);
            GameConfigDialogWindowManager.getInstance()
                    .setLeftMenuLayout(floatButton.findViewById(R.id.left_menu_layout));
        }
    }

    private void onFloatButtonClick(View view) {
        // Only the right close area exits; any other click from the capsule opens the menu.
        if (view.getId() == R.id.right_close_layout) {
            HLog.info(TAG, "capsule: exit");
            exitGame();
        } else {
            HLog.info(TAG, "capsule: menu");
            showMenu();
        }
    }

    private void showMenu() {
        // A menu fragment that is still added is not shown a second time.
        if (menuDialogFragment != null && menuDialogFragment.isAdded()) {
            return;
        }
        // The gap is the capsule's bottom edge in pixels within the root, or 0 when there is no
        // capsule yet.
        int gapHeight = floatButton == null ? 0 : floatButton.getBottom();
        menuDialogFragment = new GameMenuViewDialogFragment(new GameMenuViewDialogFragment.GameMenuListener() {
            @Override
            public void cancel() {
                // cancel and the show call below keep the config window manager's menu-shown flag
                // in step with the fragment.
                GameConfigDialogWindowManager.getInstance().setMenuDialogFragmentShow(false);
            }

            @Override
            public void onRestartGame() {
                restartGame();
            }
        }, gapHeight);
        GameConfigDialogWindowManager.getInstance().setMenuDialogFragmentShow(true);
        menuDialogFragment.show(getSupportFragmentManager(), "GameMenuViewDialogFragment");
    }

    /** Back and the capsule's close: the exit popup the game's config chooses, then the exit. */
    private void exitGame() {
        // Only Boolean.TRUE exits, so false or null keeps the game running. The callback returns
        // Kotlin's Unit because it is a Kotlin function type.
        AppConfigHelper.Companion.getInstance().showExitGameDialog(exit -> {
            if (Boolean.TRUE.equals(exit)) {
                gameViewModel.onExitGameActivity();
            }
            return kotlin.Unit.INSTANCE;
        });
    }

    /** The main process ends this slot's process and opens the game again. */
    private void restartGame() {
        SdkRequest request = new SdkRequest("Restart");
        request.addParam("packageName", packageName);
        request.addParam("processId", Process.myPid());
        request.addParam("checkUpdate", false);
        // Only SCREEN_ORIENTATION_PORTRAIT is sent as portrait, so sensor-landscape and
        // unspecified both send landscape.
        request.addParam("orientation",
                getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? "portrait" : "landscape");
        QuickGame.execute(this, request, null);
    }

    private void onGameStartDraw() {
        HLog.info(TAG, "onGameStartDraw: " + packageName);
        // The game's start is a guest's cold start: it starts the trial of a guest game.
        GuestModeManager.getInstance().onGameStart(this, true);
        // launchTime is the onCreate wall-clock time, and isColdBoot says whether this was the
        // process's first game activity.
        SdkRequest request = new SdkRequest("QuickGameLaunched");
        request.addParam("packageName", packageName);
        request.addParam("launchTime", createTime);
        request.addParam("pid", Process.myPid());
        request.addParam("isColdBoot", coldBoot);
        QuickGame.execute(this, request, null);
    }

    public void updateLauncherTime() {
        Launcher.updateActiveTime(this, LauncherManager.getCurrentLauncherId(this), packageName);
    }

    public boolean isGameActivityResume() {
        return gameActivityResume;
    }

    public GameLoadingViewModel getLoadingViewModel() {
        return loadingViewModel;
    }

    @Override
    public void onStart() {
        super.onStart();
        gameViewModel.mLifecycleListener.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumeTime starts the play-time span that onPause reports.
        gameActivityResume = true;
        resumeTime = SystemClock.elapsedRealtime();
        // The runtime is a shared instance, so on every resume it is pointed back at this activity
        // with the debugger flag it already holds.
        GameRuntime.getInstance().initEngine(this, packageName, GameRuntime.getInstance().isStartFromDebugger());
        gameViewModel.mLifecycleListener.onResume();
        countDownTimer.resume();
        // The config window manager is told the activity is no longer paused; onPause tells it the
        // opposite.
        GameConfigDialogWindowManager.getInstance().pause(false, null);
    }

    @Override
    public void onPause() {
        // The flag is cleared first, and play time is reported before super.onPause.
        gameActivityResume = false;
        gameViewModel.mLifecycleListener.onPause();
        countDownTimer.pause();
        GameConfigDialogWindowManager.getInstance().pause(true, null);
        // Each resume-to-pause span is sent once, because reportPlayTime sets resumeTime to 0
        // after sending.
        reportPlayTime();
        super.onPause();
    }

    @Override
    public void onStop() {
        gameViewModel.mLifecycleListener.onStop();
        if (floatingBallController != null) {
            floatingBallController.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (floatingBallController != null) {
            floatingBallController.onRestart();
        }
    }

    @Override
    public void onDestroy() {
        HLog.info(TAG, "onDestroy: finishing=" + isFinishing());
        gameViewModel.mLifecycleListener.onDestroy();
        countDownTimer.cancel();
        // The capsule exists only after the first game view arrives, so it may be null here.
        if (floatButton != null) {
            floatButton.releaseRes();
        }
        // The shared managers were given this activity in initDialogs; each one is cleared here.
        BlockPopUpWindowManager.getInstance().clear();
        CloudControlManager.getInstance().clear();
        exitGameDialogManager.onDestroy();
        GameConfigDialogWindowManager.getInstance().clear();
        quickGameCenterHelper.clearDownloadListener();
        RiskControl.INST.onActivityDestroyed(this);
        // Only a finishing activity reports game over and sends QuickGameStop. A destroy for
        // recreation, where isFinishing is false, sends neither.
        if (isFinishing()) {
            GameHeartbeatUtil.reportGameOver();
            SdkRequest request = new SdkRequest("QuickGameStop");
            request.addParam("packageName", packageName);
            QuickGame.execute(this, request, null);
        }
        super.onDestroy();
    }

    private void reportPlayTime() {
        // Nothing is sent if no span was started (resumeTime 0) or there is no package name. For
        // example, a resume at 10000 ms and a pause at 70000 ms of elapsedRealtime send 60000.
        if (resumeTime == 0 || TextUtils.isEmpty(packageName)) {
            return;
        }
        SdkRequest request = new SdkRequest("UpdatePlayTime");
        request.addParam("packageName", packageName);
        // elapsedRealtime is used instead of the wall clock, so changing the device clock does not
        // distort the span.
        request.addParam("additionalPlayTime", SystemClock.elapsedRealtime() - resumeTime);
        resumeTime = 0;
        QuickGame.execute(this, request, null);
    }

    @Override
    public void onBackPressed() {
        // Risk control sees every back press, including one the game consumes.
        RiskControl.INST.onBackPressed(this);
        // When the game's lifecycle listener handles back, the exit popup is not shown.
        if (gameViewModel.mLifecycleListener.onBackPressed()) {
            return;
        }
        exitGame();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Risk control sees each touch before normal dispatch, and super's result is returned
        // unchanged.
        RiskControl.INST.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new launch rather than the first one.
        setIntent(intent);
        gameViewModel.mLifecycleListener.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        gameViewModel.mLifecycleListener.onConfigurationChanged(newConfig);
        // The capsule is told on each configuration change whether the activity is now in
        // multi-window mode.
        if (floatButton != null) {
            floatButton.onScreenChanged(isInMultiWindowMode());
        }
        exitGameDialogManager.onConfigurationChanged();
        BlockPopUpWindowManager.getInstance().refreshViewStyleDialog();
        CloudControlManager.getInstance().refreshViewStyleDialog();
        GameConfigDialogWindowManager.getInstance().onConfigurationChanged();
        if (floatingBallController != null) {
            floatingBallController.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        gameViewModel.mLifecycleListener.onWindowFocusChanged(hasFocus);
        // onWindowReady is called every time the window gains focus, not only the first time.
        if (hasFocus) {
            gameViewModel.onWindowReady();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        gameViewModel.mLifecycleListener.onActivityResult(requestCode, resultCode, data);
        // A REQUEST_GAME_ABOUT result of RESTART_GAME_RESULT restarts the game. A
        // REQUEST_GUARDIAN_PASSWORD result, whatever its code, is posted on the EventBus.
        if (requestCode == REQUEST_GAME_ABOUT
                && resultCode == GameMenuViewDialogFragment.RESTART_GAME_RESULT) {
            restartGame();
        } else if (requestCode == REQUEST_GUARDIAN_PASSWORD) {
            ChildAccountMessage message = new ChildAccountMessage();
            message.result = resultCode;
            EventBus.getDefault().post(message);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        gameViewModel.mLifecycleListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The view model adds its own state to outState, and launchExtras lays that state over the
        // intent extras when the activity is recreated.
        gameViewModel.onSave(outState);
    }

    /** What the game's settings change on the activity. */
    private class SettingChangeListener implements GameSettingsManager.GameSettingChangeListener {
        @Override
        public void onOrientationChange(int orientation) {
            // Landscape maps to sensor landscape, so either landscape side is allowed; any other
            // value, ORIENTATION_UNDEFINED included, locks to portrait.
            setRequestedOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        @Override
        public void onScreenModeChanged(int screenMode) {
            WindowInsetsController controller = getWindow().getInsetsController();
            // A null controller leaves the status bar as it is. Only SCREEN_MODE_FULLSCREEN hides
            // it; every other mode shows it.
            if (controller == null) {
                return;
            }
            if (screenMode == GameRuntime.SCREEN_MODE_FULLSCREEN) {
                controller.hide(WindowInsets.Type.statusBars());
            } else {
                controller.show(WindowInsets.Type.statusBars());
            }
        }

        @Override
        public void onCoreVersionChanged(Bundle extras, String oldCoreVersion, String newCoreVersion) {
            HLog.info(TAG, "onCoreVersionChanged: " + oldCoreVersion + " -> " + newCoreVersion);
        }

        @Override
        public void onTestModeChange(Bundle extras, boolean enableTestMode) {
            HLog.info(TAG, "onTestModeChange: " + enableTestMode);
        }

        @Override
        public void onGameChanged() {
            gameViewModel.onGameChanged();
        }
    }

    /**
     * The play-time timer the login stage starts: each tick sends the heartbeat, the end of the
     * allowed time stops the game.
     */
    private class LauncherCountDownTimer extends GameCountDownTimer {
        @Override
        public void onTick(GameCountDownTimer timer, long millisLeft) {
            // Each tick only sends the heartbeat; millisLeft is not read.
            GameHeartbeatUtil.onCountDownHeartbeat(timer);
        }

        @Override
        public void onFinish() {
            HLog.info(TAG, "play time is over");
            Activity activity = GameLauncherActivity.this;
            // The time can run out after the activity has started finishing or been destroyed, and
            // then no dialog is shown.
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            CustomAlertDialog dialog = new CustomAlertDialog(activity);
            dialog.setMessage(R.string.anti_addiction_forbid_play);
            dialog.setButton(CustomAlertDialog.BUTTON_POSITIVE, R.string.anti_addiction_exit,
                    (d, which) -> gameViewModel.onExitGameActivity());
            // The dialog cannot be cancelled, so the exit button is the only way to close it.
            dialog.setCancelable(false);
            dialog.showDialogByActivity(activity);
        }
    }

    /** Slot 0, portrait (process :Game0). */
    public static class Launcher0 extends GameLauncherActivity {
    }

    /** Slot 1, portrait (process :Game1). */
    public static class Launcher1 extends GameLauncherActivity {
    }

    /** Slot 2, portrait (process :Game2). */
    public static class Launcher2 extends GameLauncherActivity {
    }

    /** Slot 3, portrait (process :Game3). */
    public static class Launcher3 extends GameLauncherActivity {
    }

    /** Slot 4, portrait (process :Game4). */
    public static class Launcher4 extends GameLauncherActivity {
    }

    /** Slot 0, landscape (process :Game0). */
    public static class LandscapeLauncher0 extends GameLauncherActivity {
    }

    /** Slot 1, landscape (process :Game1). */
    public static class LandscapeLauncher1 extends GameLauncherActivity {
    }

    /** Slot 2, landscape (process :Game2). */
    public static class LandscapeLauncher2 extends GameLauncherActivity {
    }

    /** Slot 3, landscape (process :Game3). */
    public static class LandscapeLauncher3 extends GameLauncherActivity {
    }

    /** Slot 4, landscape (process :Game4). */
    public static class LandscapeLauncher4 extends GameLauncherActivity {
    }
}

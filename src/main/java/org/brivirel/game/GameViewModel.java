/*
 * Holds the state that links a game activity to the shared game running manager, the loading
 * manager, the permission view model and a hybrid bridge manager. The activity calls onStartGame
 * to build the per-activity helpers and then setLoadingViewModel, which uses the loading manager
 * that onStartGame creates. setHybridManager has to come before both, since onStartGame hands the
 * current hybrid manager to the custom command handler and the lifecycle listener calls it with no
 * null check. Three inner listeners route events: activity lifecycle calls fan out to the running
 * and hybrid managers, loading callbacks start or abandon the game, and game events publish the
 * created handle, remove the loading view and finish the activity.
 */
package org.brivirel.game;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.cocos.game.CocosGameHandleV2;
import com.hihonor.gameengine.utils.QuickGameToastConfig;
import com.hihonor.gameengine.utils.QuickGameToastConfigBuilder;
import com.hihonor.gameengine.utils.QuickGameToastUtils;

import org.brivirel.account.game.countdown.GameCountDownTimer;
import org.brivirel.bridge.HybridManager;
import org.brivirel.bridge.LifecycleListener;
import org.brivirel.game.custom.GameCustomCommandHandler;
import org.brivirel.game.loading.GameLoadingManager;
import org.brivirel.game.loading.GameLoadingViewModel;
import org.brivirel.game.permission.GamePermissionViewModel;
import org.brivirel.log.HLog;

public class GameViewModel extends AndroidViewModel {
    private static final String TAG = "GameViewModel";
    /**
     * Carries the view and handle from onAfterCreateGameHandle to observers; it is filled with
     * setValue, so that callback has to arrive on the main thread.
     */
    public MutableLiveData<HandleCreatedEvent> mLiveEventAfterCreateHandle = new MutableLiveData<>();
    public final LifecycleListener mLifecycleListener;
    private AppCompatActivity activity;
    /**
     * Set by onExitGameActivity and never cleared here; onLoadingFinish checks it so that a load
     * finishing after an exit request does not start the game.
     */
    private boolean isExitingActivity = false;
    private GameSettingsManager settingsManager;
    private GameLoadingManager loadingManager;
    private GameLoadingViewModel loadingViewModel;
    private GamePermissionViewModel permissionViewModel;
    private GameCustomCommandHandler customCommandHandler;
    private View loadingView;
    private ViewGroup rootLayout;
    private OnGameLauncherListener launcherListener;
    private final GameLoadingManager.GameLoadingListener loadingListener;
    private final GameRunningManager.GameEventListener gameEventListener;
    private HybridManager hybridManager;

    public interface OnGameLauncherListener {
        void onGameStartDraw();
    }

    public static class HandleCreatedEvent {
        public View view;
        public CocosGameHandleV2 handle;
    }

    /**
     * Registers the running manager singleton with the runtime and creates the three listeners
     * once; as inner classes they read this view model's fields when called, so fields filled
     * later by onStartGame and setLoadingViewModel are seen.
     */
    public GameViewModel(Application application) {
        super(application);
        GameRunningManager runningManager = GameRunningManager.getInstance();
        GameRuntime.getInstance().setGameRunningManager(runningManager);
        loadingListener = new GameLoadingCallback();
        gameEventListener = new GameRunningEventListener();
        mLifecycleListener = new GameLifecycleListener();
    }

    /**
     * Needs onStartGame to have run first, because loadingManager is dereferenced directly. The
     * loading view model becomes the manager's loading callback, and its start listener later
     * forwards the option bundle to loadingManager.start, checking for null again since onDestroy
     * may have cleared the manager by then.
     */
    public void setLoadingViewModel(GameLoadingViewModel loadingViewModel,
                                    View loadingView) {
        this.loadingViewModel = loadingViewModel;
        this.loadingView = loadingView;
        loadingManager.setLoadingCallback(loadingViewModel);
        this.loadingViewModel.setGameLoadingStartListener(new GameLoadingViewModel.GameLoadingStartListener() {
            @Override
            public void onLoadingStart(Bundle gameOptionBundle) {
                if (loadingManager == null) {
                    HLog.err(TAG, "onLoadingStart: mGameLoadingManager is null");
                } else {
                    loadingManager.start(gameOptionBundle);
                }
            }
        });
    }

    /**
     * Each activity callback is forwarded to the hybrid manager, which is not null-checked, so
     * setHybridManager must come before any lifecycle event; most callbacks also reach the running
     * manager's own listener.
     */
    public class GameLifecycleListener extends LifecycleListener {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (permissionViewModel != null) {
                permissionViewModel.onActivityResult(requestCode);
            }
            hybridManager.onActivityResult(requestCode, resultCode, data);
            HLog.info(TAG, "onActivityResult: requestCode= "
                    + requestCode + ", resultCode=" + resultCode);
            // Only request code 100004 reaches the loading view model; every result still goes to
            // the permission view model and hybrid manager above.
            if (requestCode == 100004) {
                if (loadingViewModel != null) {
                    loadingViewModel.onCleanUserSpaceReturn();
                }
            }
        }

        @Override
        public boolean onBackPressed() {
            return hybridManager.onBackPressed();
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            // The loading manager only gets configuration changes while it is running; once it is
            // stopped or cleared the change is just logged.
            if (loadingManager != null) {
                if (loadingManager.isRunning()) {
                    loadingManager.onConfigurationChanged(newConfig);
                } else {
                    HLog.info(TAG, "mGameLoadingManager nor running");
                }
            } else {
                HLog.info(TAG, "null mGameLoadingManager");
            }
            hybridManager.onConfigurationChanged(newConfig);
            if (null != loadingViewModel) {
                loadingViewModel.onConfigurationChanged(newConfig);
            }
        }

        @Override
        public void onDestroy() {
            hybridManager.onDestroy();
            GameRunningManager.getInstance().mLifecycleListener.onDestroy();
            // Clearing and nulling the manager makes later loading starts, configuration changes
            // and exit paths skip it, since each of them checks for null.
            if (loadingManager != null) {
                loadingManager.clear();
                loadingManager = null;
            }
        }

        @Override
        public void onNewIntent(Intent intent) {
            // Relies on onStartGame having created settingsManager before any new intent arrives.
            settingsManager.onChangeSettings();
            hybridManager.onNewIntent(intent);
        }

        @Override
        public void onPause() {
            GameRunningManager.getInstance().mLifecycleListener.onPause();
            hybridManager.onPause();
        }

        @Override
        public void onRequestPermissionsResult(int requestCode,
                                               String[] permissions, int[] grantResults) {
            if (permissionViewModel != null) {
                permissionViewModel.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
            hybridManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        @Override
        public void onResume() {
            GameRunningManager.getInstance().mLifecycleListener.onResume();
            hybridManager.onResume();
        }

        @Override
        public void onStart() {
            GameRunningManager.getInstance().mLifecycleListener.onStart();
            hybridManager.onStart();
        }

        @Override
        public void onStop() {
            GameRunningManager.getInstance().mLifecycleListener.onStop();
            hybridManager.onStop();
        }

        @Override
        public void onWindowFocusChanged(boolean hasWindowFocus) {
            HLog.info(TAG, "onWindowFocusChanged: hasWindowFocus=" + hasWindowFocus);
            // The base listener runs before the running manager hears of the focus change.
            super.onWindowFocusChanged(hasWindowFocus);
            GameRunningManager.getInstance().mLifecycleListener.onWindowFocusChanged(hasWindowFocus);
        }
    }

    public class GameLoadingCallback implements GameLoadingManager.GameLoadingListener {
        @Override
        public void onLoadingAbort() {
            HLog.info(TAG, "onLoadingAbort");
            // An aborted load takes the same path as a user exit: the flag is set, loading is
            // stopped, the running manager is told to exit and the activity finishes.
            onExitGameActivity();
        }

        @Override
        public void onLoadingFinish(Bundle bundle) {
            HLog.info(TAG, "onLoadingFinish");
            if (!isExitingActivity) {
                GameRunningManager.getInstance().onStartGame(bundle);
            } else {
                HLog.info(TAG, "mIsExitingActivity: " + isExitingActivity);
            }
        }

        @Override
        public void updateSettings() {
            // Relies on settingsManager from onStartGame.
            settingsManager.onChangeSettings();
        }
    }

    public class GameRunningEventListener implements GameRunningManager.GameEventListener {

        @Override
        public void onAfterCreateGameHandle(View view, CocosGameHandleV2 handle) {
            HLog.info(TAG, "onAfterCreateGameHandle");
            GameViewModel.HandleCreatedEvent event = new GameViewModel.HandleCreatedEvent();
            event.view = view;
            event.handle = handle;
            // setValue hands the event to active observers right away, so they receive the handle
            // before the permission listener is registered below.
            mLiveEventAfterCreateHandle.setValue(event);
            // 游戏权限框架
            permissionViewModel.registerGamePermissionListener(handle);
            // Only a launcher activity records its launch time; other activity types skip this.
            if (activity instanceof GameLauncherActivity) {
                ((GameLauncherActivity) activity).updateLauncherTime();
            }
        }

        @Override
        public void onGameClipboardSetSuccess() {
            HLog.ver(TAG, "onGameClipboardSetSuccess()");
            // Shows a short toast, centred, with the fixed message below, each time the game
            // reports a clipboard write.
            QuickGameToastConfig toastConfig = new QuickGameToastConfigBuilder()
                    .setGravity(Gravity.CENTER, 0, 0).build();
            QuickGameToastUtils.showShortToast(activity.getApplicationContext(),
                    "\u5185\u5bb9\u5df2\u590d\u5236", toastConfig);
        }

        @Override
        public void onGameCustomHandle(CocosGameHandleV2.CustomCommandHandle customCommandHandle, Bundle bundle) {
            // Custom commands are dropped with only a log line if onStartGame has not yet built
            // the handler.
            if (null != customCommandHandler) {
                HLog.ver(TAG, "onGameCustomHandle()");
                customCommandHandler.onCallCustomCommand(customCommandHandle, bundle);
            } else {
                HLog.ver(TAG, "onGameCustomHandle: null of " + "" + "mGameCustomCommand");
            }
        }

        @Override
        public void onGameCustomHandleSync(CocosGameHandleV2.CustomCommandHandle customCommandHandle, Bundle bundle) {
            if (null != customCommandHandler) {
                HLog.ver(TAG, "onGameCustomHandleSync()");
                customCommandHandler.onCallCustomCommandSync(customCommandHandle, bundle);
            } else {
                HLog.ver(TAG, "onGameCustomHandleSync: null of " + "" + "mGameCustomCommand");
            }
        }

        @Override
        public void onGameExitFailure(Throwable e) {
            HLog.ver(TAG, "onGameExitFailure()");
            // An exit failure whose message equals this exact string ends the whole process with
            // status 0; any other failure, including one whose message is null, is only logged.
            if ("exitGame.waitingDebuggerConnect".equals(e.getMessage())) {
                System.exit(0);
            } else {
                HLog.err(TAG, "onGameExitFailure:", e);
            }
        }

        @Override
        public void onGameExitSuccess() {
            HLog.ver(TAG, "onGameExitSuccess()");
            // The activity is finished first, then the permission view model is released and
            // nulled so that later activity results and permission callbacks skip it.
            activity.finish();
            if (permissionViewModel != null) {
                permissionViewModel.clearOnActivityDestroy();
                permissionViewModel = null;
            }
        }

        @Override
        public void onGameFatalError(String msg) {
            HLog.ver(TAG, "onGameFatalError()");
            // The engine's message is shown in a centred long toast on the application context,
            // which outlives the activity finished right after.
            Toast toast = Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            activity.finish();
        }

        @Override
        public void onGameQueryExit() {
            HLog.ver(TAG, "onGameQueryExit()");
        }

        @Override
        public void onGameStartDraw() {
            HLog.ver(TAG, "onGameStartDraw()");
            // The launcher listener from onStartGame is told first. In test mode the loading view
            // stays on screen, otherwise it is removed from the root layout, and either way the
            // loading manager is stopped if it still exists.
            launcherListener.onGameStartDraw();
            if (!loadingViewModel.getTestMode()) {
                if (null != loadingView) {
                    rootLayout.removeView(loadingView);
                }
            }
            if (loadingManager != null) {
                loadingManager.stop();
            }
        }

        @Override
        public void onPreCreateHandle(String packageName, String pkgVersion, CocosGameHandleV2 handle) {
            HLog.info(TAG, "onPreCreateHandle: " + packageName
                    + ", " + pkgVersion);
        }
    }

    /**
     * Clears the loading manager before the common exit path, so onExitGameActivity then only
     * stops it if it still reports running.
     */
    public void banDialogExitGame() {
        if (null != loadingManager) {
            loadingManager.clear();
        }
        this.onExitGameActivity();
    }

    public GameCustomCommandHandler getGameCustomCommand() {
        return customCommandHandler;
    }

    public void onExitGameActivity() {
        HLog.info(TAG, "exitGameActivity");
        isExitingActivity = true;
        // Stopping loading before the running manager exits keeps a load in progress from handing
        // a finished bundle to a game that is shutting down.
        if (loadingManager != null && loadingManager.isRunning()) {
            loadingManager.stop();
        }
        GameRunningManager.getInstance().onExit();
        // activity is null until onStartGame runs, so an early exit only tells the running
        // manager.
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Tells the permission side that the game changed, then clears the running manager's game
     * state.
     */
    public void onGameChanged() {
        if (permissionViewModel != null) {
            permissionViewModel.getGameChangedListener().onGameChanged();
        }
        GameRunningManager.getInstance().onClear();
    }

    /**
     * Writes settings into the state bundle that onStartGame later passes to prepareSettings when
     * the activity is recreated.
     */
    public void onSave(Bundle outState) {
        settingsManager.save(outState);
    }

    /**
     * The running manager is initialised with the activity and the event listener before the
     * helpers that handle its events are built. The custom command handler takes the hybridManager
     * set at this moment, so a later setHybridManager does not reach it.
     */
    public void onStartGame(final AppCompatActivity activity, Bundle savedInstanceState,
                            ViewGroup rootLayout,
                            GameSettingsManager.GameSettingChangeListener settingChangeListener,
                            GameCountDownTimer gameCountDownTimer,
                            OnGameLauncherListener onGameLauncherListener) {
        HLog.info(TAG, "onStartGame");
        this.activity = activity;
        this.rootLayout = rootLayout;
        this.launcherListener = onGameLauncherListener;
        GameRunningManager.getInstance().init(this.activity, gameEventListener, false);
        permissionViewModel = new GamePermissionViewModel(activity);
        this.loadingManager = new GameLoadingManager(this.activity, loadingListener, gameCountDownTimer);
        this.settingsManager = new GameSettingsManager(this.activity, settingChangeListener);
        // savedInstanceState is null on a fresh start and holds what onSave wrote when the
        // activity is recreated.
        this.settingsManager.prepareSettings(savedInstanceState);
        customCommandHandler = new GameCustomCommandHandler(this.activity, this.rootLayout,
                GameRuntime.getInstance().getPackageName(), hybridManager);
    }

    public void onWindowReady() {
        GameRunningManager.getInstance().onWindowReady();
    }

    /**
     * Must be called before onStartGame and before any lifecycle callback, both of which use this
     * reference.
     */
    public void setHybridManager(HybridManager hybridManager) {
        this.hybridManager = hybridManager;
    }
}

/*
 * Runs one Cocos game inside a host Activity through a single shared instance: init supplies the
 * Activity and event listener, onStartGame hops to the UI thread, and from there a game handle is
 * created or reused, bound to the nested listeners and created. After that, the runtime's state
 * callbacks decide when the handle is started and played, when queued scripts are flushed and when
 * a show-failure report is scheduled. Activity lifecycle events reach the handle through the
 * public lifecycle listener. Subpackage requests are answered by verifying or downloading a
 * package file and then installing it. Several listeners read the shared flags (inBackground,
 * exited, windowReady, gameStarting), so the order in which those flags are set matters.
 */
package org.brivirel.game;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.cocos.game.CocosGameAudioSession;
import com.cocos.game.CocosGameHandleV2;
import com.cocos.game.CocosGamePackageManager;
import com.cocos.game.CocosGameRuntimeV2;
import com.hihonor.gameengine.AppStatisticsManager;
import com.hihonor.gameengine.PlatformStatisticsManager;
import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.executors.Future;
import com.hihonor.gameengine.common.utils.FileUtils;
import com.hihonor.gameengine.hastatistics.HAStatisticsHelper;
import com.hihonor.gameengine.hastatistics.timetacker.TimeCostMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import org.brivirel.bridge.ApplicationContext;
import org.brivirel.bridge.LifecycleListener;
import org.brivirel.cache.utils.PackageUtils;
import org.brivirel.common.utils.LaunchUtil;
import org.brivirel.debug.UnionDebugManager;
import org.brivirel.game.cocos.CocosConfig;
import org.brivirel.log.HLog;
import org.json.JSONObject;

/**
 * Most state here is written from runtime callbacks and lifecycle events. Only runCachedScript is
 * synchronized, so the script queue and its flush are serialized while the plain flags are not.
 */
public class GameRunningManager {
    private static final String TAG = "GameRunningManager";
    /**
     * The only message id that handleMessage acts on; any other id is just logged.
     */
    private static final int MSG_RUN_CACHED_SCRIPT = 1;
    /**
     * Wait before the handler retries flushing scripts that were queued while the game was neither
     * paused nor normal.
     */
    private static final long CACHED_SCRIPT_DELAY_MS = 1000;
    /**
     * How long after the normal state is reached the show-failure task waits for a first drawn
     * frame before recording code 30024.
     */
    private static final long REPORT_SHOW_FAIL_DELAY_MS = 5000L;
    /**
     * Used as the log text, the statistics message and part of the failure message sent to the
     * load handle.
     */
    private static final String SUB_RPK_VERIFY_FAILURE_MSG = "sub rpk verify signature failure";
    // Game handle states as reported by the Cocos runtime
    private static final int GAME_STATE_UNAVAILABLE = 0;
    private static final int GAME_STATE_WAITING = 1;
    private static final int GAME_STATE_PAUSED = 2;
    private static final int GAME_STATE_NORMAL = 3;
    /**
     * Created on the first getInstance call and then kept, so its fields carry over from one game
     * start to the next until overwritten.
     */
    private static GameRunningManager instance;
    private Activity activity;
    private GameEventListener eventListener;
    /**
     * The handle is started from the waiting state only once this is true; onWindowReady and the
     * state listener each cover one of the two possible arrival orders.
     */
    private boolean windowReady;
    private ApplicationContext applicationContext;
    /**
     * Last state delivered by GameStateListener. startGameOnMain proceeds only while this is
     * GAME_STATE_UNAVAILABLE, and runCachedScript flushes only in the paused or normal state.
     */
    private int gameState = GAME_STATE_UNAVAILABLE;
    private AppItem appItem;
    /**
     * Set by onExit. It lets onClear destroy the handle, and it turns an UNAVAILABLE state change
     * or a failed state change into exit success or failure callbacks.
     */
    private boolean exited = false;
    /**
     * Marks a start in progress; the paused-state callback plays the game once per start and
     * clears the flag.
     */
    private boolean gameStarting = false;
    private CocosGameHandleV2 gameHandle;
    private Bundle gameOptions;
    /**
     * True from onStop until onResume. While set, automatic start and play are skipped, show
     * results are not recorded, and subpackage results are reported with the flag attached.
     */
    private boolean inBackground = false;
    /**
     * Scripts held until the game is paused or normal, then run in arrival order.
     */
    private final Queue<String> pendingScripts = new LinkedBlockingQueue<>();
    /**
     * Created on the main looper in onStartGame and dropped in onClear. While it is null, queued
     * scripts wait for the next normal state instead of a timed retry.
     */
    private Handler handler = null;
    /**
     * Set by the first drawn frame; once true, entering the normal state no longer schedules the
     * show-failure task.
     */
    private boolean gameShowSuccess = false;
    private Future reportShowFailTask;
    /**
     * While true, onStop neither stops the handle nor re-attaches the draw-frame listener;
     * onResume clears it.
     */
    private boolean accountAuthorizing = false;
    /**
     * The listener objects are created once per instance and attached to each new handle by
     * bindGameListeners.
     */
    private CocosGameHandleV2.CustomCommandListener customCommandListener =
            new CustomCommandListener();
    private CocosGameHandleV2.GameScreenStateChangeListener
            screenStateChangeListener = new ScreenStateListener();
    /**
     * The same stateless class answers both exit queries and fatal errors, through two separate
     * instances.
     */
    private CocosGameHandleV2.GameQueryExitListener queryExitListener = new ExitErrorListener();
    private CocosGameHandleV2.GameFatalErrorListener fatalErrorListener = new ExitErrorListener();
    private CocosGameHandleV2.GameQueryClipboardListener queryClipboardListener = new ClipboardListener();
    private CocosGameHandleV2.GameStateChangeListener gameStateListener = new GameStateListener();
    private CocosGameHandleV2.GameLoadSubpackageListener loadSubpackageListener =
            new LoadSubpackageListener();
    /**
     * Receives Activity lifecycle events from whatever registers it; pause, resume, stop and
     * destroy reach the game handle through it.
     */
    public LifecycleListener mLifecycleListener = new LifecycleListener2();
    /**
     * Kept in a field so onStop can re-attach it after onDrawFrame has detached it, which makes
     * the first frame after returning to the foreground report again.
     */
    private CocosGameHandleV2.GameDrawFrameListener drawFrameListener = new DrawFrameListener();
    /**
     * Told about game start in prepareGame, pause in onPause, resume on window focus gain and exit
     * in onExit.
     */
    private GameAudioManager audioManager = new GameAudioManager();

    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private GameRunningManager() {
    }

    /**
     * Called on the first drawn frame and on stop, so a game that draws in time, or goes to the
     * background, is not counted as a show failure; true lets a running task be interrupted.
     */
    private void cancelReportGameShowFailTask() {
        if (reportShowFailTask != null && !reportShowFailTask.isCancelled()) {
            HLog.info(TAG, "cancelReportGameShowFailTask");
            reportShowFailTask.cancel(true);
        }
    }

    /**
     * Checks the file's signature, then asks the package manager to install it under the game's
     * package name. With a bad signature it records install failure code 30008, fails the load
     * handle and returns without installing. Otherwise SubpackageInstallListener completes or
     * fails the same handle. The bundle arrives already carrying the URL and hash set in
     * onLoadSubpackage; appItem must be set, which onStartGame does.
     */
    private void installSubpackage(CocosGamePackageManager gameManager, Bundle bundle,
                                   CocosGameHandleV2.GameLoadSubpackageHandle handle, String subpackageRoot, String saveSubpackageFile, boolean isDebug) {
        if (!PackageUtils.isSignInfoValid(activity.getApplicationContext(), saveSubpackageFile, isDebug)) {
            HLog.err("GameRunningManager", SUB_RPK_VERIFY_FAILURE_MSG);
            AppStatisticsManager.getDefault().recordRpkInstallResult("-1", "30008",
                    SUB_RPK_VERIFY_FAILURE_MSG, 0, GameRuntime.getInstance().getAppItem().getUpdateType());
            handle.failure("subpackage " + subpackageRoot + " install fail, error "
                    + SUB_RPK_VERIFY_FAILURE_MSG);
            return;
        }
        String packageName = appItem.getPackageName();
        bundle.putString("rt_package_game_id",
                packageName);
        bundle.putString("rt_package_version",
                "decompression");
        bundle.putString("rt_package_subpackage_root", subpackageRoot);
        bundle.putString("rt_package_path", saveSubpackageFile);
        gameManager.installPackage(bundle,
                new SubpackageInstallListener(handle, subpackageRoot));
    }

    /**
     * Runs on the scheduled executor. It rechecks the flag because a frame can arrive after the
     * task was scheduled and before cancel takes effect.
     */
    private void onReportGameShowFailTask() {
        HLog.info(TAG, "startReportGameShowFailTask: execute, isGameShowSuccess=" + gameShowSuccess);
        if (!gameShowSuccess) {
            recordGameShowResult3("-1", "30024");
        }
    }

    /**
     * Does nothing until both an app item and a handle exist, for example when onResume comes
     * before the handle is created. Audio is unmuted before play because onPause muted it.
     */
    private void playGame() {
        if (appItem == null || gameHandle == null) {
            HLog.debug(TAG, "play game: null of mAppItem or GameHandleV2");
            return;
        }

        HLog.debug(TAG, "play game");
        gameHandle.getGameAudioSession().mute(false);
        gameHandle.play();
    }


    /**
     * Order seen by the host: start options are set, audio is hooked up, onPreCreateHandle fires,
     * create runs, then onAfterCreateGameHandle gets the game view. After create, the state
     * callbacks take over starting the game.
     */
    private void prepareGame(Bundle startGameOptions) {
        gameHandle.setGameStartOptions(appItem.getPackageName(), startGameOptions);
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        CocosGameAudioSession gameAudioSession = gameHandle.getGameAudioSession();
        // this.audioManager is the GameAudioManager field; the local variable of the same name is
        // the system AudioManager.
        this.audioManager.startGame(audioManager, gameAudioSession);

        if (eventListener != null) {
            eventListener.onPreCreateHandle(appItem.getPackageName(),
                    String.valueOf(appItem.getVersion()), gameHandle);
        }
        gameHandle.create();

        if (eventListener != null) {
            eventListener.onAfterCreateGameHandle(gameHandle.getGameView(), gameHandle);
        }

        UnionDebugManager.getInstance().report();
        HLog.debug(TAG, "prepareGame.END");
        // Ends the t7 segment begun in onStartGame and starts t8, which onDrawFrame ends on the
        // first frame.
        TimeCostMonitor.getInstance().end("8833000061", "1", "t7");
        TimeCostMonitor.getInstance().start("8833000061", "1", "t8");
    }

    /**
     * Called before prepareGame so that the handle's callbacks, including the state changes that
     * follow create, reach this instance.
     */
    private void bindGameListeners() {
        gameHandle.setGameLoadSubpackageListener(loadSubpackageListener);
        gameHandle.setGameQueryClipboardListener(queryClipboardListener);
        gameHandle.setGameFatalErrorListener(fatalErrorListener);
        gameHandle.setGameQueryExitListener(queryExitListener);
        gameHandle.setGameStateListener(gameStateListener);
        gameHandle.setGameScreenStateChangeListener(screenStateChangeListener);
        gameHandle.setCustomCommandListener(customCommandListener);
        gameHandle.setGameDrawFrameListener(drawFrameListener);
    }

    /**
     * The URL is read back from the request bundle and the end time is taken now. A failure before
     * onDownloadStart therefore reports a start time of 0.
     */
    private void recordSubRpkDownloadResult3(String appName, Bundle bundle, long startTime,
                                             String isSuccess, String errorCode, String errorMsg, String downloadSize) {
        String downloadUrl = "";
        if (bundle != null) {
            downloadUrl = bundle.getString("rt_package_url");
        }
        PlatformStatisticsManager.getDefault().recordSubRpkDownloadResult(appName, downloadUrl,
                startTime, System.currentTimeMillis(), isSuccess, errorCode, errorMsg,
                downloadSize, inBackground);
    }

    /**
     * The background flag is sent with each result so foreground and background installs can be
     * told apart.
     */
    private void recordSubRpkInstallResult3(String appName, String isSuccess,
                                            String errorCode, String errorMsg) {
        PlatformStatisticsManager.getDefault().recordSubRpkInstallResult(appName, isSuccess,
                errorCode, errorMsg, inBackground);
    }

    /**
     * Show results that arrive while in the background are dropped rather than recorded.
     */
    private void recordGameShowResult3(String result, String errCode) {
        if (!inBackground) {
            AppStatisticsManager.getDefault().recordGameShowResult(result, errCode);
        }
    }

    /**
     * Skips when there is no handle or the script is empty. Execution is asynchronous and its
     * outcome is only logged, never returned.
     */
    private void runScript(String scripts) {
        if (gameHandle == null || TextUtils.isEmpty(scripts)) {
            HLog.err(TAG, "null of sGameHandleV2");
            return;
        }
        gameHandle.runScript(scripts, new CocosGameHandleV2.GameRunScriptListener() {
            @Override
            public void onSuccess(String s, Bundle bundle) {
                HLog.info(TAG, "executeScript: success");
            }

            @Override
            public void onFailure(Throwable throwable) {
                HLog.err(TAG, "executeScript: result error", throwable);
            }
        });
    }


    /**
     * Converts the launch bundle into enter options and stores them on GameRuntime; with a null
     * bundle, whatever GameRuntime already holds is left in place.
     */
    private void setupEnterOptions(Bundle gameOptions) {
        if (gameOptions != null) {
            JSONObject enterOptions = LaunchUtil.getGameEnterOptions(gameOptions, false);
            GameRuntime.getInstance().setEnterOptions(enterOptions);
            HLog.debug(TAG, "setupEnterOptions: enterOptions=" + enterOptions);
        } else {
            HLog.warn(TAG, "setupEnterOptions: gameOptions is null");
        }
    }

    /**
     * The final copy lets the anonymous Runnable capture the options.
     */
    private void startGameOnUiThread(Bundle gameOptions) {
        final Bundle options = gameOptions;
        GameRuntime.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startGameOnMain(options);
            }
        });
    }

    /**
     * Ignored unless the state is GAME_STATE_UNAVAILABLE, so repeated start calls while a game is
     * alive do nothing. When no handle exists, one is requested asynchronously: on success it is
     * stored, bound and prepared; on failure the error is only logged and gameStarting stays true.
     * An existing handle is prepared directly.
     */
    private void startGameOnMain(Bundle gameOptions) {
        HLog.info(TAG, "startGameOnMain: " + gameState);
        if (gameState != GAME_STATE_UNAVAILABLE) {
            return;
        }

        gameStarting = true;
        exited = false;

        setupEnterOptions(gameOptions);
        Bundle startGameOptions = CocosConfig.buildStartGameOptions(gameOptions,
                String.valueOf(appItem.getVersion()));

        // onClear keeps the handle unless exited was set, so a restart after a clear without exit
        // reuses it together with the listeners already bound to it.
        if (gameHandle == null) {
            GameRuntime runtime = GameRuntime.getInstance();
            CocosGameRuntimeV2 gameRuntimeV2 = runtime.getCocosGameRuntime();
            Bundle handleOption = CocosConfig.buildGameHandleOptions(runtime.getUserID(),
                    applicationContext);
            // With no runtime, the method returns after the enter options were stored, and nothing
            // is created.
            if (gameRuntimeV2 == null) {
                return;
            }

            gameRuntimeV2.createGameHandle(activity, handleOption, runtime.getCoreHandle(),
                    new CocosGameRuntimeV2.GameHandleCreateListener() {
                        @Override
                        public void onSuccess(CocosGameHandleV2 gameHandle) {
                            // The parameter shadows the field, so the outer instance is named
                            // explicitly.
                            GameRunningManager.this.gameHandle = gameHandle;
                            bindGameListeners();
                            prepareGame(startGameOptions);
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            HLog.err(TAG, "gameHandle failed: ", t);
                        }
                    });
        } else {
            prepareGame(startGameOptions);
        }
    }

    /**
     * Each call replaces the stored future; the task fires REPORT_SHOW_FAIL_DELAY_MS (5 s) later.
     */
    private void scheduleReportGameShowFailTask() {
        HLog.info(TAG, "startReportGameShowFailTask: enter");
        reportShowFailTask = Executors.scheduled().executeWithDelay(() -> {
            onReportGameShowFailTask();
        }, REPORT_SHOW_FAIL_DELAY_MS);
    }

    /**
     * Lazy creation: the first call builds the instance, and later calls return the same object.
     */
    public static GameRunningManager getInstance() {
        if (instance == null) {
            instance = new GameRunningManager();
        }
        return instance;
    }

    /**
     * Wraps the id and data in a qg.customCallback call. For example, id a'b becomes 'a\'b' inside
     * the script. It goes through runCachedScript, so it is queued if the game is not ready yet.
     */
    public void executeScript(String id, String data) {
        HLog.info(TAG, "executeScript: " + id);
        runCachedScript("qg.customCallback('" + escapeScriptString(id) + "','"
                + escapeScriptString(data) + "');");
    }

    /**
     * The text as the content of a single-quoted script string, so the game gets it unchanged.
     */
    private static String escapeScriptString(String text) {
        // String.valueOf turns null into the text null. Backslashes are doubled first so the
        // backslashes added later are not doubled again: it's becomes it\'s, and a\b becomes a\\b.
        return String.valueOf(text).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Must come before onStartGame, which uses the Activity to build the application context and
     * read system services. It also resets the exit and background flags for a new run.
     */
    public void init(Activity activity, GameEventListener eventListener, boolean windowReady) {
        this.activity = activity;
        this.eventListener = eventListener;
        this.windowReady = windowReady;
        exited = false;
        inBackground = false;
    }

    public void isAccountAuthorizing(boolean isAccountAuthorizing) {
        accountAuthorizing = isAccountAuthorizing;
    }

    /**
     * Removes every pending handler message and drops the handler, so queued scripts wait for the
     * next normal state. The handle is destroyed only after an exit; if destroy throws, the error
     * is logged and the field stays set.
     */
    public void onClear() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        try {
            if (gameHandle == null) {
                return;
            }

            if (exited) {
                HLog.debug(TAG, "onClear() sGameHandleV2.destroy");
                gameHandle.destroy();
                gameHandle = null;
            }
        } catch (Throwable t) {
            HLog.err(TAG, "Error of GameHandleV2 destroy", t);
        }
    }

    /**
     * Setting the exit flag and clearing happen once per exit; the audio manager is told to exit
     * on every call.
     */
    public void onExit() {
        if (exited) {
            HLog.info(TAG, "isexited");
        } else {
            HLog.info(TAG, "onExit()");
            exited = true;
            onClear();
        }
        audioManager.exitGame();
    }

    /**
     * Starts the t7 timing, picks up the current app item and creates the script handler if
     * needed. Without an app item it returns after the handler exists, so the game is not started.
     */
    public void onStartGame(Bundle gameOptions) {
        TimeCostMonitor.getInstance().start("8833000061", "1", "t7");
        HLog.info(TAG, "onStartGame()");
        appItem = GameRuntime.getInstance().getAppItem();
        this.gameOptions = gameOptions;
        if (handler == null) {
            handler = new CachedScriptHandler(Looper.getMainLooper());
        }
        if (appItem == null) {
            HLog.err(TAG, "onStartGame mAppItem is null");
            return;
        }
        applicationContext = new ApplicationContext(activity.getApplicationContext(),
                appItem.getPackageName());

        startGameOnUiThread(gameOptions);
    }

    /**
     * Acts only on the first call. If the game already reached the waiting state, it is started
     * here, because the state listener skipped starting it while the window was not ready.
     */
    public void onWindowReady() {
        if (windowReady) {
            return;
        }
        windowReady = true;
        if (gameState == GAME_STATE_WAITING && gameHandle != null) {
            HLog.debug(TAG, "GAME_STATE_WAITING: start game, sGameHandleV2.start");
            // A null challenge here, unlike onResume, which passes an appId JSON.
            gameHandle.start(null);
        }
    }

    /**
     * In the paused or normal state it cancels the pending retry, flushes the queue in order, then
     * runs js. Otherwise it queues a non-empty js and schedules a retry. Example: two calls during
     * loading queue two scripts and two retry messages; when the state becomes normal,
     * runCachedScript(null) runs both and removes the remaining messages.
     */
    public synchronized void runCachedScript(String js) {
        if (gameState == GAME_STATE_NORMAL || gameState == GAME_STATE_PAUSED) {
            if (handler != null) {
                handler.removeMessages(MSG_RUN_CACHED_SCRIPT);
            }
            while (!pendingScripts.isEmpty()) {
                runScript(pendingScripts.poll());
            }
            if (!TextUtils.isEmpty(js)) {
                runScript(js);
            }
            return;
        }
        if (TextUtils.isEmpty(js)) {
            return;
        }
        pendingScripts.add(js);
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_RUN_CACHED_SCRIPT, CACHED_SCRIPT_DELAY_MS);
        }
    }

    /**
     * An exit query tells the host and then exits. A fatal error is logged, forwarded and reported
     * with code 10001 even when no host listener is set.
     */
    public class ExitErrorListener implements CocosGameHandleV2.GameQueryExitListener,
            CocosGameHandleV2.GameFatalErrorListener {
        @Override
        public void onQueryExit(String code, String message) {
            eventListener.onGameQueryExit();
            onExit();
        }

        public void onError(@NonNull String errorInfo) {
            HLog.err(TAG, "onError: " + errorInfo);
            if (eventListener != null) {
                eventListener.onGameFatalError(errorInfo);
            }
            AppStatisticsManager.getDefault().reportInnerJSErrorEvent(10001, errorInfo);
        }
    }

    /**
     * Both callbacks answer the handle immediately: a read replies with the appId it was given,
     * and a write echoes params back before telling the host.
     */
    public class ClipboardListener implements CocosGameHandleV2.GameQueryClipboardListener {
        @Override
        public void onGetClipboardData(@NonNull CocosGameHandleV2.GameQueryClipboardHandle handle,
                                       @NonNull String appId) {
            HLog.ver(TAG, "onGetClipboardData()");
            handle.success(appId);
        }

        @Override
        public void onSetClipboardData(@NonNull CocosGameHandleV2.GameQueryClipboardHandle handle,
                                       @NonNull String params) {
            HLog.ver(TAG, "onSetClipboardData()");
            handle.success(params);
            if (eventListener != null) {
                eventListener.onGameClipboardSetSuccess();
            }
        }
    }

    /**
     * Maps runtime state changes onto start, play, script flush, show-failure scheduling and exit
     * notification.
     */
    public class GameStateListener implements CocosGameHandleV2.GameStateChangeListener {
        @Override
        public void onStateChanged(int oldState, int newState) {
            HLog.info(TAG, "onStateChanged: " + oldState + " -> " + newState);

            // Stored before acting so that runCachedScript, called below for the normal state,
            // sees the new value.
            gameState = newState;
            switch (newState) {
                case GAME_STATE_WAITING:
                    // Starts only on the first move out of unavailable, in the foreground, with
                    // the window ready. Otherwise onWindowReady or onResume does the start later.
                    if (!inBackground && gameHandle != null && oldState == GAME_STATE_UNAVAILABLE
                            && windowReady) {
                        HLog.info(TAG, "GAME_STATE_WAITING: sGameHandleV2.start()");
                        gameHandle.start(null);
                    }
                    break;
                case GAME_STATE_PAUSED:
                    // Plays once per start; the flag is cleared even in the background, so
                    // returning to the foreground relies on onResume to play.
                    if (gameStarting) {
                        gameStarting = false;
                        if (!inBackground) {
                            playGame();
                        }
                    }
                    break;
                case GAME_STATE_NORMAL:
                    runCachedScript(null);
                    // Scheduled on every entry into the normal state until the first frame has
                    // been drawn.
                    if (!gameShowSuccess) {
                        scheduleReportGameShowFailTask();
                    }
                    break;
                case GAME_STATE_UNAVAILABLE:
                    HLog.debug(TAG, "game state change to GAME_STATE_UNAVAILABLE " + oldState);
                    HLog.debug("shibo", "mIsExited = " + exited);
                    // Exit success is reported only after onExit; becoming unavailable for any
                    // other reason is only logged.
                    if (exited && eventListener != null) {
                        eventListener.onGameExitSuccess();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void preStateChange(int currentState, int newState) {
        }

        /**
         * A failure counts as an exit failure only once exited is set; otherwise it is just logged
         * as a warning.
         */
        @Override
        public void onFailure(int oldState, int newState, Throwable throwable) {
            if (exited) {
                if (eventListener != null) {
                    eventListener.onGameExitFailure(throwable);
                }
                HLog.err(TAG, "game exit failed:" + throwable);
            } else {
                HLog.warn(TAG, "game state change failed: " + oldState + " --> " + newState
                        + ", error: " + throwable.getMessage());
            }
        }
    }

    /**
     * Looks up the local file path for the subpackage root. An existing file is installed directly
     * with isDebug true; a missing one is downloaded first and installed with isDebug false. If
     * the runtime does not supply a CocosGamePackageManager, the method logs and returns.
     */
    public class LoadSubpackageListener implements CocosGameHandleV2.GameLoadSubpackageListener {
        @Override
        public void onLoadSubpackage(
                final CocosGameHandleV2.GameLoadSubpackageHandle handle,
                final String subpackageRoot) {
            String saveSubpackageFile = appItem.getSubpackageInfoUrl(subpackageRoot);
            Object manager = GameRuntime.getInstance().getCocosGameRuntime().getManager(
                    "rt_manager_game_package", null);
            HLog.debug(TAG,
                    "saveSubpackageFile is exist: " + FileUtils.isFileExist(saveSubpackageFile)
                            + " " + saveSubpackageFile);
            if (!(manager instanceof CocosGamePackageManager)) {
                HLog.err(TAG, "onLoadSubpackage: not CocosGamePackageManager");
                return;
            }

            final CocosGamePackageManager gameManager = (CocosGamePackageManager) manager;
            Bundle bundle = new Bundle();

            HLog.debug(TAG, "subpackageRoot: " + subpackageRoot + ", subUrl: " + saveSubpackageFile);
            bundle.putString("rt_package_url", saveSubpackageFile);
            bundle.putString("rt_package_hash", "");
            if (FileUtils.isFileExist(saveSubpackageFile)) {
                installSubpackage(gameManager, bundle, handle, subpackageRoot,
                        saveSubpackageFile, true);
            } else {
                HLog.debug(TAG, "saveSubpackageFile is not exist: " + saveSubpackageFile);
                gameManager.downloadPackage(bundle,
                        new SubpackageDownloadListener(gameManager, bundle, handle, subpackageRoot));
            }

        }
    }

    /**
     * One instance per download request. It remembers the start time and last progress size for
     * statistics and passes progress on to the load handle.
     */
    public class SubpackageDownloadListener implements CocosGamePackageManager.PackageDownloadListener {
        private final CocosGameHandleV2.GameLoadSubpackageHandle handle;
        private final String subpackageRoot;

        private final Bundle bundle;
        private final CocosGamePackageManager gameManager;
        private long downloadStartTime = 0;
        private long totalSize;

        public SubpackageDownloadListener(
                CocosGamePackageManager gameManager,
                Bundle bundle,
                CocosGameHandleV2.GameLoadSubpackageHandle handle,
                String subpackageRoot) {
            this.gameManager = gameManager;

            this.bundle = bundle;
            this.handle = handle;
            this.subpackageRoot = subpackageRoot;
        }

        @Override
        public void onDownloadFailure(Throwable throwable) {
            HLog.err(TAG, "subpackage download failure:", throwable);
            final String errorMessage = "subpackage " + subpackageRoot + " download fail, error "
                    + throwable;
            handle.failure(errorMessage);
            recordSubRpkDownloadResult3(subpackageRoot, bundle, downloadStartTime, "-1",
                    HAStatisticsHelper.getDownloadErrorCode(throwable),
                    HAStatisticsHelper.getDownloadErrorMsg(throwable), totalSize + "");
        }

        @Override
        public void onDownloadProgress(long currentSize, long totalBytes) {
            HLog.debug(TAG, "subpackage download progress");
            // Holds the bytes received so far, which is what gets reported as the download size.
            this.totalSize = currentSize;
            handle.progress(currentSize, totalBytes);
        }

        @Override
        public void onDownloadRetry(int retryCount) {
            HLog.debug(TAG, "subpackage download retry: " + retryCount);
        }

        @Override
        public void onDownloadStart() {
            HLog.debug(TAG, "subpackage download start");
            downloadStartTime = System.currentTimeMillis();
        }

        @Override
        public void onDownloadSuccess(String filepath) {
            HLog.info(TAG, "subpackage download success path->" + filepath);
            // Installation starts before the download result is recorded; the install outcome is
            // reported separately by SubpackageInstallListener.
            installSubpackage(gameManager, bundle, handle, subpackageRoot, filepath,
                    false);
            recordSubRpkDownloadResult3(subpackageRoot, bundle, downloadStartTime, "0", "0", "",
                    totalSize + "");
        }
    }

    /**
     * On a drawn frame it ends the t8 and total timings, reports them on the io executor, marks
     * the show as successful and cancels the failure task. In the foreground it also records
     * success, notifies the host and detaches itself, so later frames cost nothing. In the
     * background it stays attached.
     */
    public class DrawFrameListener implements CocosGameHandleV2.GameDrawFrameListener {
        @Override
        public void onDrawFrame(long count) {
            TimeCostMonitor.getInstance().end("8833000061", "1", "t8");
            TimeCostMonitor.getInstance().end("8833000061", "1", "duration");
            Executors.io().execute(() -> TimeCostMonitor.getInstance().report("8833000061", "1"));
            HLog.info(TAG, "onDrawFrame: frameCounter=" + count);
            gameShowSuccess = true;
            cancelReportGameShowFailTask();
            if (!inBackground) {
                recordGameShowResult3("0", "0");
                if (eventListener != null) {
                    eventListener.onGameStartDraw();
                }
                if (gameHandle != null) {
                    HLog.info(TAG, "sGameHandleV2.setGameDrawFrameListener(null)");
                    gameHandle.setGameDrawFrameListener(null);
                }
            }
        }
    }

    public class LifecycleListener2 extends LifecycleListener {
        @Override
        public void onDestroy() {
            onExit();
        }

        @Override
        public void onPause() {
            if (appItem != null && gameHandle != null) {
                HLog.debug(TAG, "pause game");
                gameHandle.pause();
                gameHandle.getGameAudioSession().mute(true);
            }
            audioManager.pauseGame();
        }

        @Override
        public void onRestart() {
            super.onRestart();
        }

        /**
         * Clears the authorization and background flags and sets gameStarting so the next paused
         * state plays the game. The handle is restarted only once the window is ready. playGame
         * runs either way and checks for null itself.
         */
        @Override
        public void onResume() {
            accountAuthorizing = false;
            inBackground = false;
            gameStarting = true;

            if (appItem != null && gameHandle != null && windowReady) {
                HLog.debug(TAG, "start game");
                JSONObject appIdJson = new JSONObject();
                try {
                    appIdJson.put("appId", appItem.getPackageName());
                } catch (Exception e) {
                    HLog.err(TAG, "Error of params", e);
                }
                gameHandle.start(appIdJson.toString());
            }
            playGame();
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        /**
         * Sets the background flag first so callbacks arriving during stop see it. The draw
         * listener is re-attached and the handle stopped unless an account authorization is in
         * progress; the pending show-failure task is cancelled once a handle and app item exist.
         */
        @Override
        public void onStop() {
            HLog.ver(TAG, "response Activity onStop()");
            inBackground = true;
            if (gameHandle != null && !accountAuthorizing) {
                gameHandle.setGameDrawFrameListener(drawFrameListener);
            }
            gameStarting = false;
            if (gameHandle == null || appItem == null) {
                return;
            }

            HLog.debug(TAG, "stop game");
            cancelReportGameShowFailTask();

            JSONObject appIdJson = new JSONObject();
            try {
                appIdJson.put("appId", appItem.getPackageName());
            } catch (Exception e) {
                HLog.err(TAG, "onStop", e);
            }
            String challenge = appIdJson.toString();
            if (!accountAuthorizing) {
                gameHandle.stop(challenge);
            }
        }

        /**
         * Only focus gain resumes audio; focus loss leaves it as is.
         */
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            HLog.debug(TAG, "onWindowFocusChanged: hasWindowFocus=" + hasFocus);
            super.onWindowFocusChanged(hasFocus);
            if (hasFocus) {
                audioManager.resumeGame();
            }
        }
    }

    /**
     * Completes or fails the runtime's load handle and records the install result; progress and
     * start are only logged.
     */
    public class SubpackageInstallListener implements CocosGamePackageManager.PackageInstallListener {
        private final CocosGameHandleV2.GameLoadSubpackageHandle handle;
        private final String subpackageRoot;

        public SubpackageInstallListener(final CocosGameHandleV2.GameLoadSubpackageHandle handle, final String subpackageRoot) {
            this.handle = handle;
            this.subpackageRoot = subpackageRoot;
        }

        @Override
        public void onInstallFailure(Throwable e) {
            HLog.err(TAG, "subpackage install failure:", e);
            final String errorMessage = "subpackage " + subpackageRoot
                    + " install fail, error " + e;
            handle.failure(errorMessage);
            recordSubRpkInstallResult3(subpackageRoot, "-1", HAStatisticsHelper.getInstallErrorCode(e),
                    HAStatisticsHelper.getInstallErrorMsg(e));
        }

        @Override
        public void onInstallProgress(float progress) {
            HLog.debug(TAG, "subpackage install progress: " + progress);
        }

        @Override
        public void onInstallStart() {
            HLog.debug(TAG, "subpackage install start");
        }

        @Override
        public void onInstallSuccess() {
            HLog.debug(TAG, "subpackage install success isBackground: " + inBackground);
            handle.success();
            recordSubRpkInstallResult3(subpackageRoot, "0", "0", "");
        }
    }

    /**
     * Forwards custom commands, sync or async, to the host. With no host listener, nothing here
     * answers the command handle.
     */
    public class CustomCommandListener implements CocosGameHandleV2.CustomCommandListener {
        @Override
        public void onCallCustomCommandSync(
                CocosGameHandleV2.CustomCommandHandle commandHandle, Bundle args) {
            if (eventListener != null) {
                eventListener.onGameCustomHandleSync(commandHandle, args);
            }
        }

        @Override
        public void onCallCustomCommand(CocosGameHandleV2.CustomCommandHandle commandHandle, Bundle args) {
            if (eventListener != null) {
                eventListener.onGameCustomHandle(commandHandle, args);
            }
        }
    }

    /**
     * Accepts every keep-screen-on and brightness request by returning true; no screen change is
     * made here.
     */
    public class ScreenStateListener implements CocosGameHandleV2.GameScreenStateChangeListener {
        @Override
        public boolean queryChangeScreenKeepOn(boolean isKeepScreenOn, Bundle bundle) {
            HLog.info(TAG, "queryChangeScreenKeepOn");
            return true;
        }

        @Override
        public boolean queryChangeScreenBrightness(float brightness, Bundle bundle) {
            HLog.info(TAG, "queryChangeScreenBrightness");
            return true;
        }
    }

    /**
     * Retry timer for queued scripts. The retry flushes only in the paused or normal state;
     * otherwise the message is logged and dropped, and the scripts wait for the next normal state.
     * The instrumentation calls wrap the handling.
     */
    @NBSInstrumented
    public class CachedScriptHandler extends Handler {
        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

        public CachedScriptHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            NBSRunnableInstrumentation.preRunMethod(this);
            if (msg.what == MSG_RUN_CACHED_SCRIPT &&
                    (gameState == GAME_STATE_NORMAL || gameState == GAME_STATE_PAUSED)) {
                runCachedScript(null);
            } else {
                HLog.err(TAG, "null: " + msg.what);
            }
            NBSRunnableInstrumentation.sufRunMethod(this);
        }
    }

    /**
     * Callbacks through which the manager tells the host about handle creation, first frame,
     * errors, clipboard writes, exit results and custom commands.
     */
    public interface GameEventListener {
        void onPreCreateHandle(String packageName, String gameVersion,
                               CocosGameHandleV2 gameHandle);

        void onAfterCreateGameHandle(View gameView, CocosGameHandleV2 gameHandle);

        void onGameQueryExit();

        void onGameStartDraw();

        void onGameFatalError(String errorInfo);

        void onGameClipboardSetSuccess();

        void onGameExitSuccess();

        void onGameExitFailure(Throwable error);

        void onGameCustomHandle(CocosGameHandleV2.CustomCommandHandle commandHandle, Bundle args);

        void onGameCustomHandleSync(
                CocosGameHandleV2.CustomCommandHandle commandHandle, Bundle args);
    }
}

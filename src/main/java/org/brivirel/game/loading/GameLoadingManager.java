/*
 * Runs a game's loading as a fixed chain of five stages, each started only after the previous one
 * reports success. start() resets the chain to the first stage. Every stage reports back through
 * one shared ManagerStageCallback, which advances currentStage and executes the next stage; after
 * the last stage it notifies both the LoadingCallback and the GameLoadingListener. Progress, tips,
 * splash-ad requests and failures from stages are relayed to the LoadingCallback when one is set.
 * stop() and clear() move currentStage out of range, which stops the chain from advancing.
 */
package org.brivirel.game.loading;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.hihonor.gameengine.hastatistics.timetacker.TimeCostMonitor;

import java.util.ArrayList;
import java.util.List;

import org.brivirel.account.game.countdown.GameCountDownTimer;
import org.brivirel.log.HLog;

/**
 * Owns the stage list and the index of the stage in progress, so one instance drives one loading
 * run at a time; start() can be called again to restart from the first stage.
 */
public class GameLoadingManager {
    // 未设置错误
    public static final int ERROR_NOE = -1;
    // 参数错误
    public static final int ERROR_PARAMS_ERROR = 0;
    // 获取游戏信息失败
    public static final int ERROR_LOAD_APP_INFO_FAILED = 1;
    // cocos 核心库加载失败
    public static final int ERROR_LOAD_COCOS_CORE_FAILED = 2;
    // 下载游戏包失败
    public static final int ERROR_DOWNLOAD_PACKAGE_FAILED = 3;
    // 安装游戏包失败
    public static final int ERROR_INSTALL_PACKAGE_FAILED = 4;
    // 下载游戏插件失败
    public static final int ERROR_DOWNLOAD_PLUGIN_FAILED = 5;
    // 安装游戏插件失败
    public static final int ERROR_INSTALL_PLUGIN_FAILED = 6;
    // 网络不可用
    public static final int ERROR_NETWORK_UNAVAILABLE = 7;
    // sign info invalid
    public static final int ERROR_SIGN_INFO_INVALID = 8;
    // 游戏引擎最低版本检查失败
    public static final int ERROR_MIN_PLATFORM_VERSION = 9;
    // 游戏证书不存在
    public static final int ERROR_CERTIFICATE_NOT_FOUND = 10;
    // 存储空间不足
    public static final int ERROR_DOWNLOAD_NO_SPACE_LEFT = 11;

    // 显示引擎信息的最小时间
    public static final long MIN_TIME_SHOW_ENGINE_INFO = 200;

    private static final String LOG_TAG = "GameLoadingManager";
    private final Activity activity;
    private final GameLoadingListener listener;
    /**
     * Order matters: index 0 runs first, and each later index is executed only after the previous
     * stage calls onLoadFinish.
     */
    private final List<IGameLoadingStage> stages = new ArrayList<>();
    private final IGameLoadingStage.StageCallback stageCallback;
    private LoadingCallback loadingCallback;
    /**
     * Index into stages of the stage in progress. It is stages.size() after success and
     * Integer.MIN_VALUE after stop(), and both are outside the valid range.
     */
    private int currentStage = 0;
    /**
     * Kept from start() so that every later stage and onLoadingFinish receive the same bundle.
     */
    private Bundle optionBundle;

    public GameLoadingManager(
            Activity activity,
            GameLoadingListener listener,
            GameCountDownTimer gameCountDownTimer) {
        this.activity = activity;
        this.listener = listener;
        // Created before the stages because each stage is given this one callback to report into.
        stageCallback = new ManagerStageCallback();
        stages.add(new GameLoadingStageGetAppInfo(activity, stageCallback, listener, gameCountDownTimer));
        stages.add(new GameLoadingStageDownloadCore(activity, stageCallback));
        stages.add(new GameLoadingStageDownloadPackage(activity, stageCallback));
        stages.add(new GameLoadingStageDownloadPlugin(activity, stageCallback));
        stages.add(new GameLoadingStageLoadComplete(activity, stageCallback));
    }

    private boolean isValidStage(int stage) {
        return stage >= 0 && stage < stages.size();
    }

    /**
     * Cancels the stage in progress through stop() before dropping the stages. start() needs a
     * stage at index 0, so call it only before clear().
     */
    public void clear() {
        stop();
        if (stages.size() > 0) {
            stages.clear();
        }
    }

    public boolean isRunning() {
        return isValidStage(currentStage);
    }

    /**
     * Forwarded to every stage, not only the one in progress.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        for (int i = 0; i < stages.size(); i++) {
            IGameLoadingStage stage = stages.get(i);
            stage.onConfigurationChanged(newConfig);
        }
    }

    public void setLoadingCallback(LoadingCallback loadingCallback) {
        this.loadingCallback = loadingCallback;
    }

    public void start(Bundle optionBundle) {
        TimeCostMonitor.getInstance().start("8833000061", "1", "t4");
        HLog.info(LOG_TAG, "game loading start");
        if (loadingCallback != null) {
            loadingCallback.onStart();
        }
        // A restart first asks the stage in progress to cancel, and only then returns the index to
        // 0.
        if (isValidStage(currentStage)) {
            stages.get(currentStage).cancel();
        }
        currentStage = 0;
        this.optionBundle = optionBundle;
        // Reports STAGE_PREPARE to the UI before the first stage runs. LoadingCallback codes are
        // display stages, separate from list indices.
        stageCallback.onStartNewStage(LoadingCallback.STAGE_PREPARE);
        stages.get(currentStage).execute(optionBundle);
    }


    /**
     * Either cancels the stage in progress or, when none is in progress (finished or already
     * stopped), tells the LoadingCallback onStop.
     */
    public void stop() {
        HLog.ver(LOG_TAG, "stop loading");
        if (isValidStage(currentStage)) {
            stages.get(currentStage).cancel();
            HLog.debug(LOG_TAG, "loading canceled");
        } else {
            if (loadingCallback != null) {
                HLog.debug(LOG_TAG, "loading done");
                loadingCallback.onStop();
            } else {
                HLog.debug(LOG_TAG, "Unknown loading state");
            }
        }
        // MIN_VALUE keeps the index invalid even after onStageComplete increments it. For example,
        // a late onLoadFinish gives MIN_VALUE + 1, which fails isValidStage, so no further stage
        // runs.
        currentStage = Integer.MIN_VALUE;
    }

    public interface GameLoadingListener {
        void onLoadingFinish(Bundle optionBundle);

        void updateSettings();

        void onLoadingAbort();
    }

    /**
     * Receives UI-facing progress. The STAGE_ constants are display codes reported through
     * updateStage; for example, the core stage reports STAGE_INSTALL_CORE (5) while it sits at
     * list index 1.
     */
    public interface LoadingCallback {
        // preparing
        int STAGE_PREPARE = 0;
        // get app info
        int STAGE_GET_APP_INFO = 1;
        // splash ad
        int STAGE_SHOW_SPLASH_AD = 2;
        // start login
        int STAGE_START_LOGIN = 3;
        // load core
        int STAGE_LOAD_CORE = 4;
        // install core
        int STAGE_INSTALL_CORE = 5;
        // download package
        int STAGE_DOWNLOAD_PACKAGE = 6;
        // install package
        int STAGE_INSTALL_PACKAGE = 7;
        // download plugin
        int STAGE_DOWNLOAD_PLUGIN = 8;
        // install plugin
        int STAGE_INSTALL_PLUGIN = 9;
        // load complete
        int STAGE_LOAD_COMPLETE = 10;
        // finish login
        int STAGE_FINISH_LOGIN = 11;
        // finish splash ad
        int STAGE_FINISH_SPLASH_AD = 12;
        // load source
        int STAGE_LOAD_SOURCE = 13;

        @interface LoadingStage {
        }

        void onStart();

        void onStop();

        void onProgress(float percent);

        void onNotify(String message);

        void onFailed(
                @LoadingStage int stage, int errorCode, String errorMessage, Bundle data,
                IGameLoadingStage.CallBack callBack);

        void onComplete();

        void updateStage(@LoadingStage int stage);

        void showSplashAd();

        void hideSplashAd();
    }

    private class ManagerStageCallback implements IGameLoadingStage.StageCallback {
        public ManagerStageCallback() {
        }

        private void onStageComplete() {
            // With the five stages added in the constructor, index 4 is the last. currentStage is
            // then moved past it, so isRunning() is false after finishing.
            boolean lastStage = currentStage >= stages.size() - 1;
            if (lastStage) {
                currentStage = stages.size();
                HLog.debug(LOG_TAG, "loading finish");
                // Closes the timing opened in start() with the same key arguments; onLoadFailed
                // aborts it instead.
                TimeCostMonitor.getInstance().end("8833000061", "1", "t4");
                if (loadingCallback != null) {
                    loadingCallback.onComplete();
                }
                // The listener is called after the LoadingCallback and gets the bundle given to
                // start().
                listener.onLoadingFinish(optionBundle);
            } else {
                // Example: after the package stage (index 2) finishes, the index becomes 3 and the
                // plugin stage runs with the saved bundle.
                currentStage++;
                // Skips execution when stop() or clear() has moved the index out of range.
                if (isValidStage(currentStage)) {
                    stages.get(currentStage).execute(optionBundle);
                }
            }
        }

        @Override
        public void onStartNewStage(@LoadingCallback.LoadingStage int loadingStage) {

            HLog.debug(LOG_TAG, "onStartNewStage: " + loadingStage);
            if (loadingCallback != null) {
                loadingCallback.updateStage(loadingStage);
            }
        }

        @Override
        public void onLoadFinish() {
            onStageComplete();
        }

        @Override
        public void onLoadFailed(int errorCode, String message, IGameLoadingStage.CallBack callBack) {
            HLog.debug(LOG_TAG, "loading failed: " + message);
            TimeCostMonitor.getInstance().abort("8833000061", "1");
            if (loadingCallback != null) {
                loadingCallback.onFailed(currentStage, errorCode, message, null, callBack);
            }
        }

        @Override
        public void onLoadProgress(float percent) {
            if (loadingCallback != null) {
                loadingCallback.onProgress(percent);
            }
        }

        @Override
        public void updateSettings() {
            listener.updateSettings();
        }

        @Override
        public void showSplashAd() {
            if (loadingCallback != null) {
                loadingCallback.showSplashAd();
            }
        }

        @Override
        public void hideSplashAd() {
            if (loadingCallback != null) {
                loadingCallback.hideSplashAd();
            }
        }

        @Override
        public void onLoadTip(String message) {
            if (loadingCallback != null) {
                loadingCallback.onNotify(message);
            }
        }

        @Override
        public void exitGame() {
            // clear() cancels the stage in progress and empties the list before the listener
            // learns that loading was aborted.
            clear();
            listener.onLoadingAbort();
        }
    }

}

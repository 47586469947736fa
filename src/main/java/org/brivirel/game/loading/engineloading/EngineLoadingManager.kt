/*
 * Runs the engine's loading stages one after another: fetching app info, showing the splash ad
 * and, unless the environment disables login, login. start hands the option bundle to the first
 * stage on the scheduled executor. Every stage reports back through the same LoadingStageCallback,
 * whose onLoadFinish runs the next stage with that same bundle. The stages also share one
 * ObservableBoolean, which the app-info stage sets once app data is settled. Failures are only
 * logged, while exitGame forwards an abort to the loading listener.
 */
package org.brivirel.game.loading.engineloading

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import androidx.databinding.ObservableBoolean
import com.hihonor.gameengine.common.environment.EnvironmentUtil
import com.hihonor.gameengine.common.executors.Executors
import com.hihonor.gameengine.hastatistics.timetacker.TimeCostMonitor
import org.brivirel.account.game.countdown.GameCountDownTimer
import org.brivirel.game.loading.GameLoadingManager
import org.brivirel.game.loading.IGameLoadingStage
import org.brivirel.game.loading.login.GameLoadingStageStartLogin
import org.brivirel.game.loading.splashad.GameLoadingStageShowSplashAd
import org.brivirel.log.HLog

/**
 * 引擎加载管理：按顺序执行各个加载阶段（获取应用信息、开屏广告、登录），
 * 每个阶段完成后进入下一个阶段，直至最后一个阶段。
 */
class EngineLoadingManager constructor(
    activity: Activity,
    loadingListener: GameLoadingManager.GameLoadingListener,
    gameCountDownTimer: GameCountDownTimer?
) {
    /**
     * Stages in execution order. The list holds two or three entries depending on whether login is
     * enabled, so index 0 always exists when start runs.
     */
    private val stages: MutableList<IGameLoadingStage> = ArrayList<IGameLoadingStage>()
    private var activity: Activity? = null
    private var stageCallback: IGameLoadingStage.StageCallback? = null
    private var loadingListener: GameLoadingManager.GameLoadingListener? = null
    /**
     * Index of the stage currently running. Only advanceStage moves it, and it never goes past the
     * last index.
     */
    private var currentStageIndex = 0
    /**
     * Stored by start so that every later stage receives the same bundle the first one got.
     */
    private var gameOptionBundle: Bundle? = null

    init {
        this.activity = activity
        this.stageCallback = LoadingStageCallback()
        this.loadingListener = loadingListener
        val isLoginEnable = !EnvironmentUtil.isLoginDisabled()
        // A single flag instance handed to every stage; EngineLoadingStageGetAppInfo sets it to
        // true, and the other stages hold the same object.
        val getAppInfoResult = ObservableBoolean(false)

        stages.add(EngineLoadingStageGetAppInfo(this.activity, stageCallback, getAppInfoResult))
        stages.add(GameLoadingStageShowSplashAd(this.activity, stageCallback, getAppInfoResult))
        //登录未被禁用时才加入登录阶段
        if (isLoginEnable) {
            stages.add(
                GameLoadingStageStartLogin(
                    this.activity,
                    stageCallback,
                    getAppInfoResult,
                    gameCountDownTimer
                )
            )
        }
    }

    /**
     * 判断当前的游戏资源加载阶段是否合法
     */
    private fun isValidStageIndex(stageIndex: Int): Boolean {
        // Half-open range: with three stages the valid indices are 0, 1 and 2.
        return stageIndex in 0..<stages.size
    }

    /**
     * 配置发生变化时通知各个加载阶段
     */
    fun onConfigurationChanged(newConfig: Configuration?) {
        // Forwards the change to every stage, including ones already finished or not yet started.
        for (i in stages.indices) {
            stages[i].onConfigurationChanged(newConfig)
        }
    }

    /**
     * 开始执行游戏资源的加载
     *
     */
    fun start(gameOptionBundle: Bundle) {
        // Work is posted to the scheduled executor, so start returns before the first stage runs,
        // and the bundle is assigned on that executor's thread.
        Executors.scheduled().execute { ->
            HLog.info(TAG, "engine loading start")
            this.gameOptionBundle = gameOptionBundle
            stages.get(0).execute(this.gameOptionBundle)
        }
    }

    /**
     * 游戏资源加载的阶段回调
     */
    inner class LoadingStageCallback : IGameLoadingStage.StageCallback {
        /**
         * Only logs the message. Neither error nor callBack is used, and no further stage is
         * started from here.
         */
        override fun onLoadFailed(error: Int, msg: String, callBack: IGameLoadingStage.CallBack?) {
            HLog.debug(TAG, "loading failed: $msg")
        }

        override fun onStartNewStage(loadingStage: Int) {
        }

        override fun onLoadProgress(percent: Float) {
        }

        override fun onLoadTip(tip: String) {
        }

        override fun updateSettings() {
        }

        override fun showSplashAd() {
            HLog.info(TAG, "showSplashAd: enter")
            // Starts a timing sample that hideSplashAd closes with the same three arguments, so
            // the pair measures the time between the two calls.
            TimeCostMonitor.getInstance()
                .start("8833000061", "1", "t5")
        }

        override fun hideSplashAd() {
            HLog.info(TAG, "hideSplashAd: enter")
            TimeCostMonitor.getInstance()
                .end("8833000061", "1", "t5")
        }

        override fun exitGame() {
            HLog.info(TAG, "exitGame: enter")
            if (loadingListener != null) {
                loadingListener!!.onLoadingAbort()
            }
        }

        /**
         * 加载中的下一个阶段的跳转
         */
        fun advanceStage() {
            // Example with three stages: finishing stage 0 runs stage 1, finishing stage 1 runs
            // stage 2, and a further onLoadFinish at index 2 only logs that loading is done. With
            // login disabled, the last index is 1.
            if (currentStageIndex >= stages.size - 1) {
                //已经是最后一个阶段了
                HLog.debug(TAG, "loading finish")
                return
            }
            currentStageIndex++
            if (isValidStageIndex(currentStageIndex)) {
                val stage = stages.get(currentStageIndex)
                stage.execute(gameOptionBundle)
            }
        }

        override fun onLoadFinish() {
            advanceStage()
        }
    }

    companion object {
        private const val TAG = "EngineLoadingManager"
    }
}

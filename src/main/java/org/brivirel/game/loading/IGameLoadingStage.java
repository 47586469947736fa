/*
 * Contract for one step of the game loading flow: a stage is started with execute and stopped with
 * cancel. It reports back through StageCallback, which covers progress, tips, stage changes,
 * finish, errors, splash ads, settings and exit. CallBack is the listener type passed along with
 * onLoadFailed.
 */
package org.brivirel.game.loading;

import android.content.res.Configuration;
import android.os.Bundle;

/**
 * name: 游戏加载阶段
 * des: 定义加载流程各阶段抽象方法
 */
public interface IGameLoadingStage {
    /**
     * 开始执行该阶段
     */
    void execute(Bundle arg);

    /**
     * 取消该阶段
     */
    void cancel();

    /**
     * Optional hook; stages that ignore configuration changes inherit this empty body.
     */
    default void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * stage回调，例如各阶段完成，错误等
     */
    interface StageCallback {
        /**
         * 当前阶段加载完成
         */
        void onLoadFinish();

        /**
         * 统一进度
         */
        void onLoadProgress(float progress);

        /**
         * 加载提示
         */
        void onLoadTip(String tip);

        /**
         * 出现错误
         */
        void onLoadFailed(int errorCode, String errorMsg, CallBack listener);

        /**
         * 广告
         */
        void showSplashAd();

        /**
         * Counterpart of showSplashAd.
         */
        void hideSplashAd();

        /**
         * 退出游戏
         */
        void exitGame();

        /**
         * 更新兼容性设置
         */
        void updateSettings();

        /**
         * 改变当前loading
         */
        void onStartNewStage(@GameLoadingManager.LoadingCallback.LoadingStage int stage);
    }

    interface CallBack {
        void onCallBack(Bundle arg);
    }

}

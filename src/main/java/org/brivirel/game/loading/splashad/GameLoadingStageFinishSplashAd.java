/*
 * Holds loading back until the splash ad is done. execute reports stage 12, then on the UI
 * executor checks the shared finishShowSplashAd flag. If the flag is already true, it posts
 * callback.onLoadFinish at once. Otherwise it adds a change listener that posts onLoadFinish once
 * the flag reads true. The flag comes in through the constructor and is set by code outside this
 * class.
 */
package org.brivirel.game.loading.splashad;

import android.os.Bundle;

import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;

import com.hihonor.gameengine.common.executors.Executors;

import org.brivirel.game.loading.IGameLoadingStage;
import org.brivirel.log.HLog;

/**
 * 功能描述：等待开屏广告结束后再通知加载完成。
 */
public class GameLoadingStageFinishSplashAd implements IGameLoadingStage {
    private final static String                      TAG = "GameLoadingStageFinishSplashAd";
    private final        StageCallback               callback;
    private final        ObservableBoolean           finishShowSplashAd;

    public GameLoadingStageFinishSplashAd(StageCallback callback,
                                          ObservableBoolean finishShowSplashAd) {
        this.callback = callback;
        this.finishShowSplashAd = finishShowSplashAd;
    }

    private void waitForSplashAdDisappeared() {
        HLog.info(TAG, "waitForSplashAdDisappeared: enter");
        // The value is checked first because the listener only reacts to later changes, so a flag
        // set before this stage ran would otherwise never finish loading.
        if (finishShowSplashAd.get()) {
            HLog.info(TAG, "waitForSplashAdDisappeared: finish");
            finishShowSplashAd();
            return;
        } else {
            finishShowSplashAd.addOnPropertyChangedCallback(
                    new Observable.OnPropertyChangedCallback() {
                        @Override
                        public void onPropertyChanged(Observable sender, int propertyId) {
                            HLog.info(TAG, "waitForSplashAdDisappeared.onPropertyChanged: enter");
                            // Property callbacks fire on any change, including a change to false,
                            // so the value is read again before finishing.
                            if (finishShowSplashAd.get()) {
                                HLog.info(TAG, "waitForSplashAdDisappeared.onPropertyChanged: finish");
                                finishShowSplashAd();
                            }
                        }
                    });
        }
        HLog.info(TAG, "waitForSplashAdDisappeared: end");
    }

    private void finishShowSplashAd() {
        HLog.info(TAG, "finishShowSplashAd: enter");
        // onLoadFinish is posted to the UI executor rather than called inline, so the listener
        // path and the direct path both report on the same executor.
        Executors.ui().execute(callback::onLoadFinish);
        HLog.info(TAG, "finishShowSplashAd: end");
    }

    @Override
    public void cancel() {
        // Only logs; a listener already added to the flag is not removed here.
        HLog.err(TAG, "cancel");
    }

    @Override
    public void execute(Bundle bundle) {
        HLog.info(TAG, "execute: enter");
        callback.onStartNewStage(12);

        // The check and the listener registration run on the UI executor, not on the caller's
        // thread.
        Executors.ui().execute(this::waitForSplashAdDisappeared);
        HLog.info(TAG, "execute: end");
    }

}

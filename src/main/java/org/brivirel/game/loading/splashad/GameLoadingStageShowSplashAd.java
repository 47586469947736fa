/*
 * Shows a splash ad while the loading page is up, without holding loading back. execute reports
 * stage 2, calls onLoadFinish right away, and then waits on the UI executor for appInfoResult
 * before trying to show the ad. The ad unit id is taken from the launch bundle, then the
 * environment, then the app item. Only the app item id is limited by a FrequencyControl built from
 * the app's splash config. Every path that shows no ad, plus ad close, ad error and any exception,
 * ends in onSplashAdFinished, which marks the ad as done in the shared runtime state.
 */
package org.brivirel.game.loading.splashad;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;

import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.common.environment.EnvironmentUtil;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.config.FrequencyControl;
import com.hihonor.gameengine.upgrade.EngineUpgradeHelper;
import com.hihonor.pkiauth.pki.response.appconfig.FrequencyConfigBean;
import com.hihonor.quickgame.R;

import org.brivirel.bridge.Response;
import org.brivirel.features.ad.impl.SplashAdInstance;
import org.brivirel.game.DisplayController;
import org.brivirel.game.GameRuntime;
import org.brivirel.game.loading.IGameLoadingStage;
import org.brivirel.installapp.AppConfigHelper;
import org.brivirel.log.HLog;
import org.json.JSONException;

/**
 * 功能描述：在显示loading页面时展示开屏广告
 */
public class GameLoadingStageShowSplashAd implements IGameLoadingStage {
    private final static String TAG = "StageShowSplashAd";
    /**
     * Key under which FrequencyControl checks and counts splash ad shows.
     */
    private final static String FREQUENCY_CONTROL_KEY      = "frequencyControl_splash_ad";
    private final         StageCallback    stageCallback;
    private final         Activity         activity;
    private final         ObservableBoolean appInfoResult;
    /**
     * Set once by initFrequencyControl and left null when the app item or its splash frequency
     * config is missing. A null value makes startShowSplash skip the ad.
     */
    private               FrequencyControl frequencyControl;

    public GameLoadingStageShowSplashAd(Activity activity, StageCallback stageCallback,
                                        ObservableBoolean appInfoResult) {
        this.activity = activity;
        this.stageCallback = stageCallback;
        this.appInfoResult = appInfoResult;
    }

    private void doShowSplashAd(String splashAdUnitId) {
        HLog.info(TAG, "doShowSplashAd: enter");

        SplashAdInstance splashAdInstance = SplashAdInstance.create(activity,
                R.id.ll_container_splash_ad, splashAdUnitId);

        // With no ad instance the stage still finishes, so the code waiting on the finish state is
        // not left hanging.
        if (splashAdInstance == null) {
            HLog.err(TAG, "doShowSplashAd: splashAdInstance is null");
            finishShowSplashAd();
            return;
        }

        DisplayController.getInstance().setSplashAdInstance(splashAdInstance);
        splashAdInstance.addOnShowCallback(new SplashAdInstance.NativeCallback() {
            @Override
            public void callback(Response response) {
                HLog.info(TAG, "setOnShowCallback: response=" + response);
                Executors.ui().execute(stageCallback::showSplashAd);

                // Read into a local so a single value is used for both the null check and the
                // call. A show is counted only when the response code is 0 and a limiter exists,
                // so debug and environment ids are never counted.
                FrequencyControl fc = frequencyControl;
                if (fc != null && response.getCode() == 0) {
                    fc.onShow(FREQUENCY_CONTROL_KEY);
                }
            }
        });
        splashAdInstance.addOnCloseCallback(new SplashAdInstance.NativeCallback() {
            @Override
            public void callback(Response response) {
                HLog.info(TAG, "setOnCloseCallback: response=" + response);
                // Close and error take the same path: finish, hide the ad view, release the
                // instance, then preload another ad for the same unit id.
                doHideSplashAd(splashAdInstance);

                SplashAdInstance.preload(splashAdUnitId);
            }
        });
        splashAdInstance.addOnErrorCallback(new SplashAdInstance.NativeCallback() {
            @Override
            public void callback(Response response) {
                HLog.err(TAG, "setOnErrorCallback: response=" + response);
                doHideSplashAd(splashAdInstance);

                SplashAdInstance.preload(splashAdUnitId);
            }
        });
        splashAdInstance.show();
        HLog.info(TAG, "doShowSplashAd: end");
    }

    @Override
    public void cancel() {
        HLog.err(TAG, "cancel");
    }

    @Override
    public void execute(Bundle bundle) {
        HLog.info(TAG, "execute: enter");
        stageCallback.onStartNewStage(2);

        HLog.info(TAG, "call stageCallback.onLoadFinish()");
        // onLoadFinish is reported before any ad decision, so the game does not wait for the ad.
        stageCallback.onLoadFinish();

        Executors.ui().execute(new Runnable() {
            @Override
            public void run() {
                // If the app info is already available, the ad is tried now. Otherwise the first
                // change notification on appInfoResult triggers the try.
                if (appInfoResult.get()) {
                    HLog.info(TAG, "getAppInfoResult.get: true");
                    tryShowSplashAd(bundle);
                } else {
                    appInfoResult.addOnPropertyChangedCallback(
                            new Observable.OnPropertyChangedCallback() {
                                @Override
                                public void onPropertyChanged(Observable sender, int propertyId) {
                                    HLog.info(TAG, "waitForGetAppInfoResult.onPropertyChanged: enter");
                                    tryShowSplashAd(bundle);
                                }
                            });
                }
            }
        });
        HLog.info(TAG, "execute: end");
    }

    private void tryShowSplashAd(Bundle bundle) {
        // Any exception, including JSONException from the frequency check, falls back to
        // finishing, so a failed ad attempt does not block the splash state.
        try {
            showSplashAd(bundle);
        } catch (Exception e) {
            HLog.err(TAG, "invokeShowSplashAd error", e);
            finishShowSplashAd();
        }
    }

    private void showSplashAd(Bundle bundle) throws JSONException {
        HLog.info(TAG, "showSplashAd: enter");
        Pair<String, Boolean> pair = getSplashAdUnitId(bundle);
        String splashAdUnitId = pair.first;
        Boolean isShowCountLimitEnabled = pair.second;
        if (TextUtils.isEmpty(splashAdUnitId)) {
            HLog.info(TAG, "showSplashAd: splashAdUnitId is empty");
            finishShowSplashAd();
            return;
        }

        HLog.info(TAG, "showSplashAd: isShowCountLimitEnabled=" + isShowCountLimitEnabled);
        // A false flag means a debug or environment id, which is shown without any frequency
        // limit.
        if (!isShowCountLimitEnabled) {
            doShowSplashAd(splashAdUnitId);
            return;
        }

        initFrequencyControl(GameRuntime.getInstance().getAppItem());
        startShowSplash(splashAdUnitId);
    }

    private void startShowSplash(String splashAdUnitId) throws JSONException {
        FrequencyControl frequencyControl = this.frequencyControl;
        HLog.info(TAG, "startShowSplash: enter");

        // Example: an app item with no splash frequency config leaves frequencyControl null, so
        // this takes the else branch and finishes without an ad.
        if (frequencyControl != null && frequencyControl.canShow(FREQUENCY_CONTROL_KEY)) {
            HLog.info(TAG, "frequencyControl.canShow: true");
            doShowSplashAd(splashAdUnitId);
        } else {
            HLog.info(TAG, "frequencyControl.canShow: false");
            finishShowSplashAd();
        }
    }

    /**
     * Returns the ad unit id and whether the show count limit applies. A non-empty bundle extra
     * wins, then the environment id (both unlimited), then the app item id (limited). An empty id
     * means no ad.
     */
    private Pair<String, Boolean> getSplashAdUnitId(Bundle bundle) {
        if (bundle != null) {
            String debugSplashAdUnitId = bundle.getString("EXTRA_SPLASH_AD_UNIT_ID");
            HLog.info(TAG, "getSplashAdUnitId: debugSplashAdUnitId=" + debugSplashAdUnitId);
            if (!TextUtils.isEmpty(debugSplashAdUnitId)) {
                return new Pair<>(debugSplashAdUnitId, false);
            }
        }
        String localSplashAdUnitId = EnvironmentUtil.getSplashAdUnitId();
        if (!TextUtils.isEmpty(localSplashAdUnitId)) {
            HLog.info(TAG, "getSplashAdUnitId: localSplashAdUnitId=" + localSplashAdUnitId);
            return new Pair<>(localSplashAdUnitId, false);
        }

        AppItem app = GameRuntime.getInstance().getAppItem();
        if (app == null) {
            HLog.err(TAG, "getSplashAdUnitId: appItem is null");
            // The empty id makes showSplashAd finish right away, before the limit flag is read.
            return new Pair<>("", true);
        }
        HLog.info(TAG, "getSplashAdUnitId: remoteSplashAdUnitId=" + app.getSplashAdUnitId());
        String splashAdUnitId = app.getSplashAdUnitId();
        // A cached app item blanks its id, so no splash ad is shown for it.
        if (app.isCached()) {
            HLog.info(TAG, "appItem isCached is true, do not show splash ad");
            splashAdUnitId = "";
        }
        return new Pair<>(splashAdUnitId, true);
    }

    private void finishShowSplashAd() {
        HLog.info(TAG, "finishShowSplashAd: enter");
        Executors.ui().execute(this::onSplashAdFinished);
        HLog.info(TAG, "finishShowSplashAd: end");
    }

    private void onSplashAdFinished() {
        // Runs on the UI executor. It marks the display controller, runs the post-splash upgrade
        // check, tries the launch dialog, and finally publishes SHOW_FINISH on the runtime's
        // shared splash result.
        DisplayController.getInstance().setSplashAdFinished(true);
        EngineUpgradeHelper.instance().checkAfterShowSplashAd(activity);
        AppConfigHelper.Companion.getInstance().tryShowLaunchDialog();
        GameRuntime.getInstance().getSplashAdShowResult().set(
                SplashAdShowState.SHOW_FINISH);
    }

    private void doHideSplashAd(SplashAdInstance splashAdInstance) {
        HLog.info(TAG, "hideSplashAd: enter");
        // Finishing is scheduled before the hide request. The ad instance is released after both
        // have been handed to the UI executor.
        finishShowSplashAd();
        Executors.ui().execute(stageCallback::hideSplashAd);

        splashAdInstance.release();
        HLog.info(TAG, "hideSplashAd: end");
    }

    private void initFrequencyControl(AppItem appItem) {
        // The first limiter built is kept, so repeat calls do not replace it or reset its counts.
        if (frequencyControl != null) {
            return;
        }
        if (appItem == null) {
            return;
        }

        FrequencyConfigBean appConfigBean = appItem.getSplashAdFrequencyConfig();
        if (appConfigBean == null) {
            return;
        }
        frequencyControl = new FrequencyControl(appConfigBean);
    }

}

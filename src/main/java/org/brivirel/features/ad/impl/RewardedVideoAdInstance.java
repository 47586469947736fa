/*
 * Loads and shows a rewarded video ad through the Honor ad SDK, with the AdInstance base class
 * calling doLoad, doShow, doHide and doDestroy. A load builds an AdSlot and retries failed SDK
 * requests on the IO executor while shouldRetryForAdSdkError accepts the code and the retry budget
 * lasts. A show asked for before an ad exists sets pendingShow and starts a load, and
 * handleLoadSuccess calls show once the ad arrives. Showing claims the full-screen slot in
 * DisplayController, and clearShowingState gives it back on impression failure, video error or
 * close. Closing destroys the instance, clearing the ad so the next show loads a fresh one.
 */
package org.brivirel.features.ad.impl;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.adsdk.base.api.reward.RewardAdLoadListener;
import com.hihonor.adsdk.base.api.reward.RewardExpressAd;
import com.hihonor.adsdk.reward.RewardAdLoad;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.foldable.FoldableScreenManager;
import com.hihonor.mms.ads.ipc.bean.AdSlot;
import com.hihonor.mms.ads.ipc.bean.RewardItem;

import java.util.UUID;

import org.brivirel.bridge.Callback;
import org.brivirel.common.utils.AdUtil;
import org.brivirel.common.utils.RewardPointListener;
import org.brivirel.game.DisplayController;
import org.brivirel.game.GameLauncherActivity;
import org.brivirel.log.HLog;

import unnamed.LogHelper;

/**
 * 激励视频广告实例
 */
public class RewardedVideoAdInstance extends AdInstance {
    private static final String TAG = "RewardedVideoAdInstance";

    /**
     * Null until handleLoadSuccess stores an ad and again after doDestroy; doShow and doDestroy
     * copy it to a local first so a concurrent clear cannot null it mid-use.
     */
    @Nullable private volatile RewardExpressAd rewardExpressAd;
    /**
     * Set for the whole time an SDK request is in flight, so a second load call returns instead of
     * starting a parallel request.
     */
    private volatile boolean loading;
    /**
     * True only while this instance holds the full-screen slot it claimed in doShow.
     */
    private volatile boolean showing;
    /**
     * Means show() must run as soon as the load in progress succeeds; cleared on final load
     * failure, on a null ad and on destroy.
     */
    private volatile boolean pendingShow;
    /**
     * Reset when the ad opens and set by onRewarded, then passed to onClose so the close reports
     * whether this showing earned a reward.
     */
    private volatile boolean rewarded;

    /**
     * One listener object kept in a field so register and unregister calls receive the same
     * instance.
     */
    private final RewardPointListener rewardPointListener = this::onRewardPointOnIOThread;

    public RewardedVideoAdInstance(String featureName, @NonNull Activity activity,
                                   @NonNull String adUnitId) {
        super(featureName, activity, adUnitId, EngineAdType.REWARDED_VIDEO);
    }

    @Override
    public void doLoad() {
        if (TextUtils.isEmpty(getAdUnitId())) {
            HLog.err(TAG, "doLoad: adUnitId is empty");
            // An empty unit id fails at once, with no start event and no SDK request.
            onError(ERROR_AD_UNIT_ID_INVALID, "ad unit id is empty");
        } else if (rewardExpressAd != null) {
            HLog.warn(TAG, "doLoad: rewardExpressAd isn't null");
            // An ad is already held, so it is reported loaded again instead of fetching another.
            onLoadCalledOnIOThread();
        } else {
            HLog.info(TAG, "doLoad: start");
            reportAdStartLoadEvent();
            // With a budget of 3, requests run with counts 3, 2 and 1; after the third failure
            // retryOrFail computes 0 and reports the error, so at most 3 requests are made.
            loadAdWithRetry(getRetryCountForAdSdkError());
        }
    }

    @Override
    public void doShow() {
        HLog.info(TAG, "doShow: adUnitId=" + getAdUnitId());
        RewardExpressAd ad = rewardExpressAd;
        if (ad == null) {
            HLog.info(TAG, "doShow: rewardAd is null, prepare to load and show");
            // The ad is missing, so the show is deferred: handleLoadSuccess sees this flag and
            // calls show() again once an ad is stored.
            pendingShow = true;
            load();
        } else if (!DisplayController.getInstance().isSplashAdFinished()) {
            HLog.err(TAG, "show: splash ad is not finished");
            // Full-screen ads wait until the splash ad has finished.
            onErrorCalledOnIOThread(ERROR_AD_SHOW_FORBIDDEN, "splash ad is not finished");
        } else if (!FoldableScreenManager.getInstance().isVerticalInwardFoldableDevice()
                && !DisplayController.getInstance().canAndSetShowingFullscreenAd()) {
            // 不是内折叠，然后不允许展示更多的全屏广告视频
            HLog.warn(TAG, "doShow: not allowed to show more than one full screen AD");
            // On devices other than vertical inward foldables canAndSetShowingFullscreenAd both
            // tests and claims the slot, so reaching the later branches means the slot is now held
            // and must be given back on any failure.
            onErrorCalledOnIOThread(ERROR_AD_SHOW_FORBIDDEN, "not allowed to show more than one full screen AD");
        } else {
            Activity activity = getActivity();
            if (activity instanceof GameLauncherActivity) {
                GameLauncherActivity gameLauncherActivity = (GameLauncherActivity) activity;
                if (!gameLauncherActivity.isGameActivityResume()) {
                    HLog.warn(TAG, "doShow: not allowed to show in unResume state");
                    if (!FoldableScreenManager.getInstance().isVerticalInwardFoldableDevice()) {
                        // Only non-foldable devices claimed the slot above, so only they release
                        // it; showing is still false here, so clearShowingState would not do it.
                        DisplayController.getInstance().setShowingFullscreenAd(false);
                    }
                    onErrorCalledOnIOThread(ERROR_AD_SHOW_FORBIDDEN, "not allowed to show in unResume state");
                    return;
                }
            }
            // Set before showAd so clearShowingState releases the slot on impression failure,
            // video error or close.
            showing = true;
            showAd(ad);
        }
    }

    @Override
    public void doHide() {
        HLog.info(TAG, "doHide: enter");
    }

    @Override
    public void doDestroy() {
        HLog.info(TAG, "doDestroy: enter");
        RewardExpressAd ad = rewardExpressAd;
        loading = false;
        showing = false;
        pendingShow = false;
        // Fields are cleared before the SDK release so later calls treat the instance as empty.
        rewardExpressAd = null;
        AdUtil.unregisterRewardPointListener(rewardPointListener);
        if (ad != null) {
            // The SDK ad is released on the UI executor using the local copy, since the field is
            // already null.
            Executors.ui().execute(() -> ad.release());
        }
    }

    @Override
    public boolean shouldMockAutoClose() {
        return true;
    }

    @Override
    public boolean isMockMode() {
        return false;
    }

    @Override
    public boolean isViewDisplayMode() {
        return false;
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        // The load-side impression callback is what reports a successful show to the caller.
        onShowCalledOnIOThread();
    }

    @Override
    public void onAdImpressionFailed(int errCode, String errMsg) {
        clearShowingState();
        super.onAdImpressionFailed(errCode, errMsg);
    }

    @Override
    public void onAdClosed() {
        clearShowingState();
        // Release destroys the instance, dropping the ad and the reward-point listener, so a later
        // show triggers a fresh load.
        release();
        super.onAdClosed();
    }

    @Override
    public void release() {
        HLog.info(TAG, "release: enter");
        destroy();
    }

    private void clearShowingState() {
        // The guard makes release happen once, whichever of impression failure, video error or
        // close comes first.
        if (showing) {
            showing = false;
            DisplayController.getInstance().setShowingFullscreenAd(false);
        }
    }

    @Override
    public void onClose() {
        onClose(rewarded);
    }

    private void loadAdWithRetry(int retryCount) {
        LogHelper.infoWithInt("doLoad: retryCount=", retryCount, TAG);
        // Reached only with a zero or negative starting budget, since retryOrFail never retries
        // with a count below 1.
        if (retryCount <= 0) {
            HLog.info(TAG, "doLoad: no need to retry");
            reportAdLoadFailedEvent(ERROR_INTERNAL, "no need to retry");
            return;
        }
        // A call while a request is in flight is dropped; a pendingShow it set is served by the
        // running request's result.
        if (loading) {
            HLog.warn(TAG, "doLoad: is loading");
            return;
        }

        HLog.info(TAG, "doLoad: begin");
        loading = true;
        final String adUnitId = getAdUnitId();
        HLog.info(TAG, "doLoad: adUnitId=" + adUnitId);
        AdSlot adSlot =
                new AdSlot.Builder()
                        .setSlotId(adUnitId)
                        .setAdContext(AdUtil.getAdContext())
                        .setTimeOutMillis(TIMEOUT_PULL_AD_MILLIS)
                        .build();
        RewardAdLoadListener loadListener =
                new RewardAdLoadListener() {
                    @Override
                    public void onFailed(String code, String msg) {
                        handleLoadFailed(code, msg, retryCount);
                    }

                    @Override
                    public void onLoadSuccess(RewardExpressAd rewardExpressAd) {
                        // The trace id is the SDK request id when present, otherwise a random
                        // UUID, so even a null-ad failure report carries an id.
                        if (rewardExpressAd != null) {
                            String requestId = rewardExpressAd.getRequestId();
                            if (TextUtils.isEmpty(requestId)) {
                                setAdTraceId(UUID.randomUUID().toString());
                            } else {
                                setAdTraceId(requestId);
                            }
                        } else {
                            setAdTraceId(UUID.randomUUID().toString());
                        }
                        handleLoadSuccess(rewardExpressAd);
                    }
                };
        RewardAdLoad rewardAdLoad =
                new RewardAdLoad.Builder().setAdSlot(adSlot).setRewardAdLoadListener(loadListener)
                        .build();
        rewardAdLoad.loadAd();
        HLog.info(TAG, "doLoad: end");
    }

    private void handleLoadFailed(String code, String msg, final int retryCount) {
        HLog.err(TAG, "handleLoadFailed: code=" + code);
        HLog.debug(TAG, "handleLoadFailed: errorMsg=" + msg);
        // Cleared before scheduling the retry so the loading guard in loadAdWithRetry lets the
        // next attempt through.
        loading = false;
        // The retry or final error runs as a separate task on the IO executor, off the SDK
        // callback.
        Executors.io().execute(() -> {
            retryOrFail(retryCount, code, msg);
        });
    }

    private void retryOrFail(int retryCount, String code, String msg) {
        int newRetryCount = retryCount - 1;
        if (shouldRetryForAdSdkError(code) && newRetryCount > 0) {
            loadAdWithRetry(newRetryCount);
        } else {
            // A failed load drops the deferred show so a later successful load does not pop up an
            // ad nobody is waiting for.
            pendingShow = false;
            handleAdSdkLoadError(code, msg);
        }
    }

    private void handleLoadSuccess(@Nullable RewardExpressAd rewardExpressAd) {
        HLog.info(TAG, "handleLoadSuccess: enter");
        loading = false;
        if (rewardExpressAd == null) {
            HLog.err(TAG, "handleLoadSuccess: rewardExpressAd is null");
            pendingShow = false;
            onErrorCalledOnIOThread(ERROR_AD_CONTENT_INVALID, "ad content is null");
            reportAdLoadFailedEvent(ERROR_AD_CONTENT_INVALID, "ad content is null");
        } else {
            onLoadCalledOnIOThread();
            reportAdLoadSuccessEvent(rewardExpressAd.getRequestId());
            // This instance receives the ad's impression, click and close events from the SDK.
            rewardExpressAd.setAdListener(this);
            this.rewardExpressAd = rewardExpressAd;
            if (this.pendingShow) {
                HLog.info(TAG, "handleLoadSuccess: show");
                // Cleared before show() so the re-entry into doShow, which now finds the ad,
                // cannot loop.
                this.pendingShow = false;
                show();
            }
        }
    }

    private void showAd(@NonNull final RewardExpressAd ad) {
        ad.show(getActivity(), new RewardExpressAd.RewardAdStatusListener() {
            @Override
            public void onRewardAdOpened() {
                HLog.info(TAG, "AdStatusListener.onRewardAdOpened: enter");
                // Reset at open so a reward from an earlier showing is not carried into this one.
                rewarded = false;
                onRewardEvent("8833010020", ad);
            }

            @Override
            public void onRewardAdClosed(boolean isEnd) {
                LogHelper.infoWithBoolean("AdStatusListener.onRewardAdClosed: enter", isEnd, TAG);
                onRewardEvent("8833010022", ad);
            }

            @Override
            public void onVideoError(int errorCode) {
                HLog.err(TAG, "AdStatusListener.onVideoError: errorCode=" + errorCode);
                // A video error frees the full-screen slot right away.
                clearShowingState();
                onRewardEvent("8833010021", ad, String.valueOf(errorCode));
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                HLog.info(TAG, "AdStatusListener.onRewarded: rewardItem=" + rewardItem);
                rewarded = true;
                onRewardEvent("8833010023", ad);
                // The reward is reported immediately; onClose later repeats it through the
                // rewarded flag.
                onRewardCalledOnIOThread();
            }
        });
    }

    @Override
    public void addOnRewardPointCallback(Callback callback) {
        super.addOnRewardPointCallback(callback);
        // Registered when a reward-point callback is added and unregistered on removal and in
        // doDestroy.
        AdUtil.registerRewardPointListener(rewardPointListener);
    }

    @Override
    public void removeOnRewardPointCallback(Callback callback) {
        super.removeOnRewardPointCallback(callback);
        AdUtil.unregisterRewardPointListener(rewardPointListener);
    }

    @Override
    public boolean shouldMockRewarded() {
        return true;
    }
}

/*
 * Loads a full-screen interstitial ad from the ad SDK, retrying on SDK errors, and shows it only
 * when no other full-screen ad is showing. doLoad starts loadAdWithRetry, whose SDK listener sets
 * a trace id and hands the result to handleLoadSuccess or handleLoadFailed. Failures are retried
 * on the IO executor until the budget runs out. A loaded ad is stored with this instance as its
 * listener, and a show requested before loading is deferred through showPending. doShow checks the
 * splash ad, the full-screen flag in DisplayController and the activity's resume state before
 * showing. Impression and close callbacks then update that flag and GuestModeManager, and closing
 * destroys the instance.
 */
package org.brivirel.features.ad.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.hihonor.adsdk.base.api.interstitial.InterstitialAdLoadListener;
import com.hihonor.adsdk.base.api.interstitial.InterstitialExpressAd;
import com.hihonor.adsdk.interstitial.InterstitialAdLoad;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.foldable.FoldableScreenManager;
import com.hihonor.mms.ads.ipc.bean.AdSlot;

import java.util.UUID;

import org.brivirel.bridge.Callback;
import org.brivirel.common.utils.AdUtil;
import org.brivirel.common.utils.RewardPointListener;
import org.brivirel.game.DisplayController;
import org.brivirel.game.GameLauncherActivity;
import org.brivirel.game.loading.guest.GuestModeManager;
import org.brivirel.log.HLog;

public class InterstitialAdInstance extends AdInstance {
    private static final String LOG_TAG = "InterstitialAdInstance";
    /**
     * True while this instance holds the full-screen flag in DisplayController;
     * resetFullscreenShowing clears the flag there only when this is set.
     */
    private volatile boolean fullscreenShowing;
    private volatile boolean isLoading;
    private volatile InterstitialExpressAd interstitialExpressAd;
    private volatile boolean showPending;
    /**
     * One listener object is kept so that the same reference is passed to both the register and
     * unregister calls.
     */
    private final RewardPointListener rewardPointListener =
            this::onRewardPointOnIOThread;

    public InterstitialAdInstance(String featureName, Activity activity, String adUnitId) {
        super(featureName, activity, adUnitId, EngineAdType.INTERSTITIAL);
    }

    @Override
    public void doLoad() {
        if (TextUtils.isEmpty(getAdUnitId())) {
            HLog.err(LOG_TAG, "doLoad: adUnitId is empty");
            onError(ERROR_AD_UNIT_ID_INVALID, "ad unit id is empty");
            return;
        }
        InterstitialExpressAd interstitialAd = interstitialExpressAd;
        if (interstitialAd != null) {
            HLog.warn(LOG_TAG, "doLoad: interstitialExpressAd isn't null");
            onLoadCalledOnIOThread();
            return;
        }
        HLog.info(LOG_TAG, "doLoad: start");
        reportAdStartLoadEvent();
        loadAdWithRetry(getRetryCountForAdSdkError());
    }

    private void loadAdWithRetry(int retryCount) {
        HLog.info(LOG_TAG, "doLoad: retryCount=" + retryCount);
        if (retryCount <= 0) {
            HLog.info(LOG_TAG, "doLoad: no need to retry");
            reportAdLoadFailedEvent(ERROR_INTERNAL, "no need to retry");
            return;
        }
        if (isLoading) {
            HLog.warn(LOG_TAG, "doLoad: is loading");
            return;
        }
        HLog.info(LOG_TAG, "doLoad: begin");
        isLoading = true;

        String adUnitId = getAdUnitId();
        HLog.info(LOG_TAG, "doLoad: adUnitId=" + adUnitId);
        AdSlot adSlot =
                new AdSlot.Builder()
                        .setSlotId(adUnitId)
                        .setAdContext(AdUtil.getAdContext()).setTimeOutMillis(TIMEOUT_PULL_AD_MILLIS)
                        .build();
        InterstitialAdLoadListener listener =
                new InterstitialAdLoadListener() {
                    @Override
                    public void onAdLoaded(InterstitialExpressAd interstitialExpressAd) {
                        // The SDK request id becomes the trace id when present; a null ad or an
                        // empty id gets a random UUID, so a trace id exists even when
                        // handleLoadSuccess then reports a null result as an error.
                        if (interstitialExpressAd != null) {
                            String requestId = interstitialExpressAd.getRequestId();
                            if (TextUtils.isEmpty(requestId)) {
                                setAdTraceId(UUID.randomUUID().toString());
                            } else {
                                setAdTraceId(requestId);
                            }
                        } else {
                            setAdTraceId(UUID.randomUUID().toString());
                        }

                        dispatchLoadSuccess(InterstitialAdInstance.this, interstitialExpressAd);
                    }

                    @Override
                    public void onFailed(String adSdkErrCode, String adSdkErrMsg) {
                        dispatchLoadFailed(InterstitialAdInstance.this, adSdkErrCode, adSdkErrMsg, retryCount);
                    }
                };
        InterstitialAdLoad adLoad =
                new InterstitialAdLoad.Builder()
                        .setAdSlot(adSlot)
                        .setInterstitialAdLoadListener(listener)
                        .build();
        adLoad.loadAd();
        HLog.info(LOG_TAG, "doLoad: end");
    }

    private void resetFullscreenShowing() {
        // Because the field is cleared here, a second call, such as a close after a failed
        // impression, does not set the DisplayController flag to false again.
        if (fullscreenShowing) {
            fullscreenShowing = false;
            DisplayController.getInstance().setShowingFullscreenAd(false);
        }
    }

    @Override
    public void addOnRewardPointCallback(Callback callback) {
        super.addOnRewardPointCallback(callback);
        // The AdUtil listener registration follows callback registration, and doDestroy
        // unregisters it as well.
        AdUtil.registerRewardPointListener(rewardPointListener);
    }

    @Override
    public void removeOnRewardPointCallback(Callback callback) {
        super.removeOnRewardPointCallback(callback);
        AdUtil.unregisterRewardPointListener(rewardPointListener);
    }

    public static void dispatchLoadSuccess(
            InterstitialAdInstance instance, InterstitialExpressAd interstitialExpressAd) {
        instance.handleLoadSuccess(interstitialExpressAd);
    }

    private void handleLoadSuccess(InterstitialExpressAd interstitialAd) {
        HLog.info(LOG_TAG, "handleLoadSuccess: enter");
        // Cleared before the null check so a null result does not block later loads; for null,
        // showPending is also dropped so no later load shows by itself.
        isLoading = false;
        if (interstitialAd == null) {
            HLog.err(LOG_TAG, "handleLoadSuccess: interstitialExpressAd is null");
            showPending = false;
            onErrorCalledOnIOThread(ERROR_AD_CONTENT_INVALID, "ad content is null");
            reportAdLoadFailedEvent(ERROR_AD_CONTENT_INVALID, "ad content is null");
            return;
        }
        onLoadCalledOnIOThread();
        reportAdLoadSuccessEvent(interstitialAd.getRequestId());
        interstitialAd.setAdListener(this);
        // Stored before the pending show runs, because doShow with a null ad would defer again and
        // call load() instead of showing.
        interstitialExpressAd = interstitialAd;

        if (showPending) {
            HLog.info(LOG_TAG, "handleLoadSuccess: show");
            showPending = false;
            show();
        }
    }

    public static void dispatchLoadFailed(
            InterstitialAdInstance instance, String adSdkErrCode, String adSdkErrMsg, int retryCount) {
        instance.handleLoadFailed(adSdkErrCode, adSdkErrMsg, retryCount);
    }

    private void handleLoadFailed(String adSdkErrCode, String adSdkErrMsg, int retryCount) {
        HLog.err(LOG_TAG, "handleLoadFailed: code=" + adSdkErrCode);
        HLog.debug(LOG_TAG, "handleLoadFailed: errorMsg=" + adSdkErrMsg);
        isLoading = false;
        // isLoading is cleared before the retry decision is posted to the IO executor, so the
        // retry's loadAdWithRetry is not rejected as already loading.
        Executors.io().execute(() -> retryOrReportError(retryCount, adSdkErrCode, adSdkErrMsg));
    }

    private void retryOrReportError(int retryCount, String adSdkErrCode, String adSdkErrMsg) {
        // With a budget of 2, the first failure gives 1 and retries once; the second gives 0 and
        // reports the error through handleAdSdkLoadError, as does any non-retryable code.
        int newRetryCount = retryCount - 1;
        if (shouldRetryForAdSdkError(adSdkErrCode) && newRetryCount > 0) {
            loadAdWithRetry(newRetryCount);
        } else {
            showPending = false;
            handleAdSdkLoadError(adSdkErrCode, adSdkErrMsg);
        }
    }

    @Override
    public void doDestroy() {
        HLog.info(LOG_TAG, "doDestroy: enter");
        // The ad is snapshotted and the field cleared before its release is posted to the UI
        // thread.
        InterstitialExpressAd interstitialAd = interstitialExpressAd;
        isLoading = false;
        fullscreenShowing = false;
        showPending = false;
        interstitialExpressAd = null;
        AdUtil.unregisterRewardPointListener(rewardPointListener);
        if (interstitialAd != null) {
            Executors.ui().execute(() -> interstitialAd.release());
        }
    }

    @Override
    public void onAdClosed() {
        // The full-screen flag is freed first, then the instance is destroyed via release() before
        // the base close handling, and GuestModeManager.onGameStart runs last.
        resetFullscreenShowing();
        release();
        super.onAdClosed();
        GuestModeManager.getInstance().onGameStart(getActivity(), false);
    }

    @Override
    public void onAdImpression() {
        // An impression also counts as the show and calls GuestModeManager.onGameStop, which
        // onAdClosed pairs with onGameStart.
        super.onAdImpression();
        onShowCalledOnIOThread();
        GuestModeManager.getInstance().onGameStop(getActivity());
    }

    @Override
    public void onAdImpressionFailed(int errCode, String errorMsg) {
        // A failed impression gives back the full-screen flag before the base handling runs.
        resetFullscreenShowing();
        super.onAdImpressionFailed(errCode, errorMsg);
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public void release() {
        HLog.info(LOG_TAG, "release: enter");
        destroy();
    }

    @Override
    public boolean isViewDisplayMode() {
        return false;
    }

    @Override
    public boolean shouldMockAutoClose() {
        return true;
    }

    @Override
    public void doHide() {
        HLog.info(LOG_TAG, "doHide: enter");
        // Do nothing
    }

    @Override
    public void doShow() {
        HLog.info(LOG_TAG, "doShow: " + "adUnitId=" + getAdUnitId());
        InterstitialExpressAd interstitialAd = interstitialExpressAd;
        // Without a loaded ad, the show is deferred until handleLoadSuccess calls show().
        if (interstitialAd == null) {
            HLog.info(LOG_TAG, "doShow: interstitialAd is null, prepare to load and show");

            showPending = true;
            load();
            return;
        }
        // The checks run in order: splash finished, then the full-screen flag, then the resumed
        // activity; each failure reports ERROR_AD_SHOW_FORBIDDEN.
        if (!DisplayController.getInstance().isSplashAdFinished()) {
            HLog.err(LOG_TAG, "show: splash ad is not finished");
            onErrorCalledOnIOThread(
                    ERROR_AD_SHOW_FORBIDDEN, "splash ad is not finished");
            return;
        }
        // 折叠屏支持
        if (!FoldableScreenManager.getInstance().isVerticalInwardFoldableDevice()) {
            // A true result is followed by fullscreenShowing = true, so resetFullscreenShowing can
            // later call setShowingFullscreenAd(false).
            if (!DisplayController.getInstance().canAndSetShowingFullscreenAd()) {
                HLog.warn(LOG_TAG, "doShow: " + "not allowed to show more than one full screen AD");
                onErrorCalledOnIOThread(
                        ERROR_AD_SHOW_FORBIDDEN,
                        "not allowed to show more than one full screen AD");
                return;
            }
            fullscreenShowing = true;
        }
        Activity currentActivity = getActivity();
        if (currentActivity instanceof GameLauncherActivity) {
            // The flag may already be held, so a paused GameLauncherActivity must give it back
            // through resetFullscreenShowing before the error; activities of other types skip this
            // check.
            if (!((GameLauncherActivity) currentActivity).isGameActivityResume()) {
                HLog.warn(LOG_TAG, "doShow: not allowed to show in unResume state");
                resetFullscreenShowing();
                onErrorCalledOnIOThread(
                        ERROR_AD_SHOW_FORBIDDEN,
                        "not allowed to show in unResume state");
                return;
            }
        }
        fullscreenShowing = true;
        interstitialAd.show(currentActivity);
    }
}

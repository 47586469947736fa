/*
 * Loads, shows and tears down one express banner ad from the imported ad SDK for a single ad unit.
 * doLoad starts an SDK request through loadWithRetry. The SDK callback goes through
 * notifyLoadSuccess or notifyLoadFailed into handleLoadSuccess, which stores the ad, or into
 * handleLoadFailed, which retries on the IO executor until the count runs out. doShow displays the
 * stored ad's view, or sets showPending and calls load() so the show happens once an ad arrives.
 * doDestroy bumps loadGeneration so that success callbacks from earlier requests drop their ad,
 * and it releases the held ad on the UI executor.
 */
package org.brivirel.features.ad.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.hihonor.adsdk.banner.api.BannerAdLoad;
import com.hihonor.adsdk.base.api.banner.BannerAdLoadListener;
import com.hihonor.adsdk.base.api.banner.BannerExpressAd;
import com.hihonor.adsdk.base.bean.DislikeInfo;
import com.hihonor.adsdk.base.callback.DislikeItemClickListener;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.mms.ads.ipc.bean.AdSlot;

import java.util.UUID;

import org.brivirel.bridge.Callback;
import org.brivirel.common.utils.AdUtil;
import org.brivirel.common.utils.RewardPointListener;
import org.brivirel.log.HLog;

public class BannerAdInstance extends AdInstance {
    private static final String TAG = "BannerAdInstance";

    /**
     * The loaded ad, set only in handleLoadSuccess and cleared in doDestroy. When it is non-null,
     * doShow displays the ad without loading again. Volatile because executor tasks and callbacks
     * read and write it.
     */
    private volatile BannerExpressAd bannerAd;
    /**
     * True while an SDK request is in flight. loadWithRetry refuses to start another while it is
     * set, and handleLoadSuccess, handleLoadFailed and doDestroy all clear it.
     */
    private volatile boolean loading;
    /**
     * Set when a show is asked for before any ad exists. handleLoadSuccess consumes it to call
     * show(); a final failure or doDestroy clears it.
     */
    private volatile boolean showPending;
    /**
     * Bumped on every destroy. Each request captures the value at start, and a success callback
     * whose captured value differs releases its ad instead of keeping it.
     */
    private volatile int loadGeneration;

    /**
     * Stored once because every evaluation of a method reference creates a new object, and
     * register and unregister must receive the same instance.
     */
    private final RewardPointListener rewardPointListener = this::onRewardPointOnIOThread;

    public BannerAdInstance(
            String featureName, Activity activity, String adUnitId, Style style) {
        super(featureName, activity, adUnitId, EngineAdType.BANNER, style);
    }

    @Override
    public boolean isViewDisplayMode() {
        return true;
    }

    @Override
    public boolean shouldMockAutoClose() {
        return false;
    }

    @Override
    public void doLoad() {
        if (TextUtils.isEmpty(getAdUnitId())) {
            HLog.err(TAG, "doLoad: adUnitId is empty");
            onError(ERROR_AD_UNIT_ID_INVALID, "ad unit id is empty");
            return;
        }

        // An ad that is already held is reported as loaded again, without a new SDK request.
        if (bannerAd != null) {
            HLog.warn(TAG, "doLoad: bannerExpressAd isn't null");
            onLoadCalledOnIOThread();
            return;
        }

        HLog.info(TAG, "doLoad: start");
        reportAdStartLoadEvent();
        // Starts the first attempt with the full retry budget; for a budget of 3, at most three
        // SDK requests are made before the error is reported.
        loadWithRetry(getRetryCountForAdSdkError());
    }

    @Override
    public void doShow() {
        HLog.info(TAG, "doShow: adUnitId=" + getAdUnitId());
        BannerExpressAd ad = bannerAd;
        if (ad == null) {
            HLog.info(TAG, "doShow: bannerAd is null, prepare to load and show");
            showPending = true;
            load();
        } else {
            showBannerAd(ad);
        }
    }

    @Override
    public void doHide() {
        HLog.info(TAG, "doHide: enter");
        hideView();
    }

    @Override
    public void doDestroy() {
        HLog.info(TAG, "doDestroy: enter");
        removeView();
        BannerExpressAd oldAd = bannerAd;

        // The ad was copied into oldAd above because the field is cleared here and the release
        // lambda needs a final reference. The generation bump makes any request still in flight
        // discard its result.
        loadGeneration++;
        loading = false;
        showPending = false;
        bannerAd = null;

        AdUtil.unregisterRewardPointListener(rewardPointListener);

        if (oldAd != null) {
            // Detaching the dislike listener keeps a late dislike click from removing views or
            // reporting events for this destroyed instance.
            oldAd.setDislikeClickListener(null);
            // The SDK ad is released on the UI executor, not on the calling thread.
            Executors.ui().execute(() -> oldAd.release());
        }
    }

    private void loadWithRetry(int retryCount) {
        HLog.info(TAG, "doLoad: retryCount=" + retryCount);
        // Reached only when doLoad passes a budget of zero or less, since retryOrFail stops before
        // passing 0. It records a failure event but calls no error callback.
        if (retryCount <= 0) {
            HLog.info(TAG, "doLoad: no need to retry");
            reportAdLoadFailedEvent(ERROR_INTERNAL, "no need to retry");
            return;
        }
        // A second load while a request is running is dropped, so a show requested during loading
        // depends on showPending instead.
        if (loading) {
            HLog.warn(TAG, "doLoad: is loading");
            return;
        }
        HLog.info(TAG, "doLoad: begin");
        loading = true;
        // Snapshot compared in onLoadSuccess to detect a destroy that happened while the request
        // was running.
        final int generation = loadGeneration;

        String adUnitId = getAdUnitId();
        HLog.info(TAG, "doLoad: adUnitId=" + adUnitId);
        AdSlot adSlot =
                new AdSlot.Builder()
                        .setSlotId(adUnitId)
                        .setAdContext(AdUtil.getAdContext())
                        .setTimeOutMillis(TIMEOUT_PULL_AD_MILLIS)
                        .build();
        BannerAdLoadListener callback =
                new BannerAdLoadListener() {

                    @Override
                    public void onLoadSuccess(BannerExpressAd bannerExpressAd) {
                        if (generation != loadGeneration) {
                            HLog.warn(TAG, "onLoadSuccess: instance destroyed, dropping ad");
                            if (bannerExpressAd != null) {
                                Executors.ui().execute(() -> bannerExpressAd.release());
                            }
                            return;
                        }

                        // The trace id is the SDK request id when present, otherwise a fresh
                        // random UUID, including when the ad itself is null.
                        if (bannerExpressAd != null) {
                            String requestId = bannerExpressAd.getRequestId();
                            if (TextUtils.isEmpty(requestId)) {
                                setAdTraceId(UUID.randomUUID().toString());
                            } else {
                                setAdTraceId(requestId);
                            }
                        } else {
                            setAdTraceId(UUID.randomUUID().toString());
                        }
                        notifyLoadSuccess(BannerAdInstance.this, bannerExpressAd);
                    }

                    @Override
                    public void onFailed(String errCode, String errMsg) {
                        // Passes the budget this attempt started with; retryOrFail decrements it
                        // before deciding.
                        notifyLoadFailed(BannerAdInstance.this, errCode, errMsg, retryCount);
                    }
                };
        BannerAdLoad bannerAdLoad =
                new BannerAdLoad.Builder()
                        .setAdSlot(adSlot)
                        .setBannerAdLoadListener(callback)
                        .build();
        bannerAdLoad.loadAd();
        HLog.info(TAG, "doLoad: end");
    }

    /**
     * Public static entry points that forward SDK results to the private handlers of the given
     * instance.
     */
    public static void notifyLoadSuccess(
            BannerAdInstance adInstance, BannerExpressAd bannerExpressAd) {
        adInstance.handleLoadSuccess(bannerExpressAd);
    }

    public static void notifyLoadFailed(
            BannerAdInstance adInstance, String errCode, String errMsg, int retryCount) {
        adInstance.handleLoadFailed(errCode, errMsg, retryCount);
    }

    private void handleLoadFailed(String errCode, String errMsg, int retryCount) {
        HLog.err(TAG, "handleLoadFailed: code=" + errCode);
        HLog.debug(TAG, "handleLoadFailed: errorMsg=" + errMsg);
        // Cleared before the retry is posted; otherwise the retry's loadWithRetry would hit the
        // loading guard and stop.
        loading = false;
        Executors.io().execute(() -> retryOrFail(retryCount, errCode, errMsg));
    }

    // Retries with one attempt fewer while the SDK error is retryable, otherwise reports the error.
    private void retryOrFail(int retryCount, String errCode, String errMsg) {
        // Example: with a budget of 3, the first failure leaves 2 and retries, and the second
        // leaves 1 and retries. The third failure leaves 0, so the error is reported even if it is
        // retryable.
        retryCount -= 1;
        if (shouldRetryForAdSdkError(errCode) && retryCount > 0) {
            loadWithRetry(retryCount);
            return;
        }
        // Dropped on final failure so that a later, separate load does not show an ad nobody is
        // waiting for.
        showPending = false;
        handleAdSdkLoadError(errCode, errMsg);
    }

    private void handleLoadSuccess(BannerExpressAd bannerExpressAd) {
        HLog.info(TAG, "handleLoadSuccess: enter");
        // Cleared first so that even a null result frees the instance for the next load.
        loading = false;
        if (bannerExpressAd == null) {
            HLog.err(TAG, "handleLoadSuccess: bannerExpressAd is null");
            onErrorCalledOnIOThread(ERROR_AD_CONTENT_INVALID, "ad content is null");
            reportAdLoadFailedEvent(ERROR_AD_CONTENT_INVALID, "ad content is null");
            return;
        }
        onLoadCalledOnIOThread();
        reportAdLoadSuccessEvent(bannerExpressAd.getRequestId());
        // The instance itself receives the ad's events.
        bannerExpressAd.setAdListener(this);

        // Stored before show() so that any path reading bannerAd finds the ad rather than setting
        // showPending and loading again.
        bannerAd = bannerExpressAd;

        if (showPending) {
            HLog.info(TAG, "handleLoadSuccess: show");
            // Cleared before show() so the pending request is served exactly once.
            showPending = false;
            show();
        }
    }

    private void showBannerAd(BannerExpressAd bannerExpressAd) {
        View adView = bannerExpressAd.getExpressAdView();
        // A loaded ad without a view is reported as invalid content, and nothing is shown.
        if (adView == null) {
            HLog.err(TAG, "showView: adView is null");
            onErrorCalledOnIOThread(ERROR_AD_CONTENT_INVALID, "ad view is null");
            return;
        }

        bannerExpressAd.setDislikeClickListener(
                new DislikeItemClickListener() {
                    @Override
                    public void onCancel() {
                        HLog.info(TAG, "onCancel: called");
                    }

                    @Override
                    public void onFeedItemClick(int position, @Nullable DislikeInfo dislikeInfo, @Nullable View view) {
                        HLog.info(TAG, "onFeedItemClick: i=" + position);
                        // A dislike choice removes the banner view, then reports the dislike with
                        // the ad's request id.
                        BannerAdInstance.this.removeView();
                        BannerAdInstance.this.onAdDislikeItemClickEvent(bannerExpressAd.getRequestId(), dislikeInfo);

                    }

                    @Override
                    public void onShow() {
                        HLog.info(TAG, "onShow: called");
                    }
                });

        showView(adView);
    }

    @Override
    public void onAdClosed() {
        // Tears the instance down through release() before the close is passed on to the base
        // class.
        release();
        super.onAdClosed();
    }

    @Override
    public void release() {
        HLog.info(TAG, "release: enter");
        destroy();
    }

    @Override
    public void addOnRewardPointCallback(Callback callback) {
        super.addOnRewardPointCallback(callback);
        // Reward point events reach this instance only while callbacks are added; the listener is
        // unregistered again on removal and in doDestroy.
        AdUtil.registerRewardPointListener(rewardPointListener);
    }

    @Override
    public void removeOnRewardPointCallback(Callback callback) {
        super.removeOnRewardPointCallback(callback);
        AdUtil.unregisterRewardPointListener(rewardPointListener);
    }
}

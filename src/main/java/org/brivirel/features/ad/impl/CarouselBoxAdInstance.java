/*
 * Loads, shows and tears down one carousel box ad view from the imported ad SDK for a single ad
 * unit. The vertical and whiteBackground flags fixed at construction shape every request's AdSlot.
 * doLoad starts a request through loadWithRetry. The SDK result reaches handleLoadSuccess, which
 * wires the view's listener and stores it, or handleLoadFailed, which retries on the IO executor
 * until the budget runs out. doShow shows the stored view, or marks showPending and calls load().
 * doDestroy bumps loadGeneration so stale success callbacks release their view, and it frees the
 * held view on the UI executor.
 */
package org.brivirel.features.ad.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.hihonor.adsdk.box.BoxAdListener;
import com.hihonor.adsdk.box.BoxAdView;
import com.hihonor.adsdk.box.base.BoxAdLoadListener;
import com.hihonor.adsdk.box.carousel.BoxCarouselBannerAdLoad;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.mms.ads.ipc.bean.AdSlot;

import java.util.UUID;

import org.brivirel.common.utils.AdUtil;
import org.brivirel.log.HLog;

public class CarouselBoxAdInstance extends AdInstance {
    private static final String TAG = "CarouselBoxAdInstance";

    /**
     * Fixed per instance and applied to every AdSlot this instance builds, including retries.
     */
    private final boolean vertical;
    private final boolean whiteBackground;

    /**
     * True while an SDK request runs; loadWithRetry rejects new requests until a result path or
     * doDestroy clears it.
     */
    private volatile boolean loading;
    /**
     * Records a show requested before a view existed, so handleLoadSuccess can show it once
     * loaded.
     */
    private volatile boolean showPending;
    /**
     * Bumped by doDestroy; each request captures it and compares it again on success.
     */
    private volatile int loadGeneration;
    /**
     * The loaded carousel view; non-null means doShow can display it without loading.
     */
    private volatile BoxAdView boxAdView;

    public CarouselBoxAdInstance(
            String featureName,
            Activity activity,
            String adUnitId,
            Style style,
            boolean vertical,
            boolean whiteBackground) {
        super(featureName, activity, adUnitId, EngineAdType.CAROUSEL_BOX, style);
        this.vertical = vertical;
        this.whiteBackground = whiteBackground;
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

        // An already loaded view is reported as loaded again, and no request is made.
        if (boxAdView != null) {
            HLog.warn(TAG, "doLoad: boxAdView isn't null");
            onLoadCalledOnIOThread();
            return;
        }

        HLog.info(TAG, "doLoad: start");
        reportAdStartLoadEvent();
        loadWithRetry(getRetryCountForAdSdkError());
    }

    @Override
    public void doShow() {
        HLog.info(TAG, "doShow: adUnitId=" + getAdUnitId());
        BoxAdView view = boxAdView;
        if (view == null) {
            HLog.info(TAG, "doShow: adView is null, prepare to load and show");
            showPending = true;
            load();
        } else {
            showView(view);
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

        // Held locally because the field is nulled below, and the UI task still needs the old
        // view.
        BoxAdView oldAdView = boxAdView;

        // Makes any request still running take the stale branch in onAdLoaded and release its
        // view.
        loadGeneration++;
        loading = false;
        showPending = false;
        boxAdView = null;

        if (oldAdView != null) {
            Executors.ui().execute(() -> oldAdView.release());
        }
    }

    private void loadWithRetry(int retryCount) {
        HLog.info(TAG, "doLoad: retryCount=" + retryCount);
        // Only a non-positive initial budget reaches this branch. It records a failure event
        // without an error callback.
        if (retryCount <= 0) {
            HLog.info(TAG, "doLoad: no need to retry");
            reportAdLoadFailedEvent(ERROR_INTERNAL, "no need to retry");
            return;
        }
        // Drops overlapping load calls while a request is running.
        if (loading) {
            HLog.warn(TAG, "doLoad: is loading");
            return;
        }
        HLog.info(TAG, "doLoad: begin");
        loading = true;
        // Snapshot of the generation, checked when the view arrives.
        final int generation = loadGeneration;

        String adUnitId = getAdUnitId();
        HLog.info(TAG, "doLoad: adUnitId=" + adUnitId);
        // Orientation: 0 when vertical, 1 otherwise; background: 0 when white, 1 otherwise.
        AdSlot adSlot =
                new AdSlot.Builder()
                        .setSlotId(adUnitId)
                        .setOrientation(vertical ? 0 : 1)
                        .setBackgroundColor(whiteBackground ? 0 : 1)
                        .setAdContext(AdUtil.getAdContext())
                        .setTimeOutMillis(TIMEOUT_PULL_AD_MILLIS)
                        .build();
        BoxAdLoadListener callback =
                new BoxAdLoadListener() {

                    @Override
                    public void onFailed(String errCode, String errMsg) {
                        // Carries this attempt's starting budget; retryOrFail decrements it.
                        notifyLoadFailed(CarouselBoxAdInstance.this, errCode, errMsg, retryCount);
                    }

                    @Override
                    public void onAdLoaded(BoxAdView boxAdView) {
                        // A mismatch means the instance was destroyed after this request began, so
                        // the view is released on the UI executor and not kept.
                        if (generation != loadGeneration) {
                            HLog.warn(TAG, "onAdLoaded: instance destroyed, dropping view");
                            if (boxAdView != null) {
                                Executors.ui().execute(() -> boxAdView.release());
                            }
                            return;
                        }
                        // A random UUID serves as trace id for each successful load.
                        setAdTraceId(UUID.randomUUID().toString());
                        notifyLoadSuccess(CarouselBoxAdInstance.this, boxAdView);
                    }
                };

        BoxCarouselBannerAdLoad carouselBannerAdLoad =
                new BoxCarouselBannerAdLoad.Builder()
                        .setAdSlot(adSlot)
                        .setBoxAdLoadListener(callback)
                        .build();
        carouselBannerAdLoad.loadAd();
        HLog.info(TAG, "doLoad: end");
    }

    public static void notifyLoadSuccess(
            CarouselBoxAdInstance adInstance, BoxAdView boxAdView) {
        adInstance.handleLoadSuccess(boxAdView);
    }

    public static void notifyLoadFailed(
            CarouselBoxAdInstance adInstance, String errCode, String errMsg, int retryCount) {
        adInstance.handleLoadFailed(errCode, errMsg, retryCount);
    }

    private void handleLoadFailed(String errCode, String errMsg, int retryCount) {
        HLog.err(TAG, "handleLoadFailed: code=" + errCode);
        HLog.debug(TAG, "handleLoadFailed: errorMsg=" + errMsg);
        // Cleared before posting the retry; otherwise the retry would be rejected by the loading
        // guard.
        loading = false;
        Executors.io().execute(() -> retryOrFail(retryCount, errCode, errMsg));
    }

    // Retries with one attempt fewer while the SDK error is retryable, otherwise reports the error.
    private void retryOrFail(int retryCount, String errCode, String errMsg) {
        // Example: with a budget of 3 and a retryable error every time, the remaining count goes
        // 2, then 1, then 0, and the third failure is reported.
        retryCount -= 1;
        if (shouldRetryForAdSdkError(errCode) && retryCount > 0) {
            loadWithRetry(retryCount);
            return;
        }
        // A final failure cancels a waiting show so a later load does not display the view
        // unasked.
        showPending = false;
        handleAdSdkLoadError(errCode, errMsg);
    }

    private void handleLoadSuccess(BoxAdView boxAdView) {
        HLog.info(TAG, "handleLoadSuccess: enter");
        // Cleared before the null check so a null view does not block future loads.
        loading = false;
        if (boxAdView == null) {
            HLog.err(TAG, "handleLoadSuccess: boxAdView is null");
            onErrorCalledOnIOThread(ERROR_AD_CONTENT_INVALID, "ad view is null");
            reportAdLoadFailedEvent(ERROR_AD_CONTENT_INVALID, "ad view is null");
            return;
        }
        onLoadCalledOnIOThread();
        reportAdLoadSuccessEvent(null);
        boxAdView.setAdListener(
                new BoxAdListener() {

                    @Override
                    public void onAdClicked() {
                        HLog.info(TAG, "BoxAdView.onAdClicked: called");
                        CarouselBoxAdInstance.this.onAdClicked();
                    }

                    // Only logged; teardown is driven by onClose.
                    @Override
                    public void onAdClosed() {
                        HLog.info(TAG, "BoxAdView.onAdClosed: called");
                    }

                    @Override
                    public void onAdImpression() {
                        HLog.info(TAG, "BoxAdView.onAdImpression: called");
                        CarouselBoxAdInstance.this.onAdImpression();
                    }

                    @Override
                    public void onAdImpressionFailed(int errCode, String errMsg) {
                        HLog.info(
                                TAG,
                                "BoxAdView.onAdImpressionFailed: errCode=" + errCode + ", errMsg=" + errMsg);
                        CarouselBoxAdInstance.this.onAdImpressionFailed(errCode, errMsg);
                    }

                    @Override
                    public void onClose() {
                        HLog.info(TAG, "BoxAdView.onClose: called");
                        // Routes the close to this class's onAdClosed, which releases the instance
                        // first.
                        CarouselBoxAdInstance.this.onAdClosed();
                    }
                });

        // Assigned after the listener is attached and before show(), so display paths that read
        // the field see the ready view.
        this.boxAdView = boxAdView;

        if (showPending) {
            HLog.info(TAG, "handleLoadSuccess: show");
            showPending = false;
            show();
        }
    }

    @Override
    public void onAdClosed() {
        // Destroys the instance through release() before the base class handles the close.
        release();
        super.onAdClosed();
    }

    @Override
    public void release() {
        HLog.info(TAG, "release: enter");
        destroy();
    }
}

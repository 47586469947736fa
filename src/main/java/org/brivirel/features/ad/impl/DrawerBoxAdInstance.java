/*
 * Loads a drawer-style box ad from the ad SDK and shows it as a view inside the activity, retrying
 * on SDK errors. doLoad builds an AdSlot and sends the request through loadAdWithRetry, and the
 * SDK's listener routes each result to handleLoadSuccess or handleLoadFailed. Failures are retried
 * on the IO executor until the retry budget runs out. A loaded BoxAdView is stored, and its
 * listener forwards clicks, impressions and close events to the instance. doShow either shows the
 * stored view or marks a pending show and loads first. doDestroy bumps a generation counter so
 * that views arriving after teardown are released instead of kept.
 */
package org.brivirel.features.ad.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.hihonor.adsdk.box.BoxAdListener;
import com.hihonor.adsdk.box.BoxAdView;
import com.hihonor.adsdk.box.base.BoxAdLoadListener;
import com.hihonor.adsdk.box.drawer.BoxDrawerAdLoad;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.mms.ads.ipc.bean.AdSlot;

import java.util.UUID;

import org.brivirel.common.utils.AdUtil;
import org.brivirel.log.HLog;

public class DrawerBoxAdInstance extends AdInstance {
    private static final String LOG_TAG = "DrawerBoxAdInstance";

    private final boolean whiteBackground;

    /**
     * Set while an SDK request is outstanding; loadAdWithRetry ignores new attempts while it is
     * true, and both load results clear it.
     */
    private volatile boolean isLoading;
    private volatile BoxAdView adView;
    /**
     * Records a show requested before any view was loaded; handleLoadSuccess consumes it, while a
     * final load failure or doDestroy clears it.
     */
    private volatile boolean showPending;
    /**
     * Incremented only by doDestroy; each request captures the value at start, and a mismatch in
     * onAdLoaded marks that result as stale.
     */
    private volatile int loadGeneration;

    public DrawerBoxAdInstance(String featureName, Activity activity, String adUnitId,
                               Style style, boolean whiteBackground) {
        super(featureName, activity, adUnitId, EngineAdType.DRAWER_BOX, style);
        this.whiteBackground = whiteBackground;
    }

    @Override
    public void doLoad() {
        if (TextUtils.isEmpty(getAdUnitId())) {
            HLog.err(LOG_TAG, "doLoad: adUnitId is empty");
            onError(ERROR_AD_UNIT_ID_INVALID, "ad unit id is empty");
            return;
        }
        // An already loaded view is reported as a successful load at once, without a new SDK
        // request.
        BoxAdView boxAdView = adView;
        if (boxAdView != null) {
            HLog.warn(LOG_TAG, "doLoad: boxAdView isn't null");
            onLoadCalledOnIOThread();
            return;
        }
        HLog.info(LOG_TAG, "doLoad: start");
        reportAdStartLoadEvent();
        loadAdWithRetry(getRetryCountForAdSdkError());
    }

    private void loadAdWithRetry(int retryCount) {
        HLog.info(LOG_TAG, "doLoad: retryCount=" + retryCount);
        // Only the first call can get here, when getRetryCountForAdSdkError is not positive, since
        // retryOrReportError passes only values above zero; then no request is sent and only a
        // failed-load event is reported.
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
        final int generation = loadGeneration;

        String adUnitId = getAdUnitId();
        HLog.info(LOG_TAG, "doLoad: adUnitId=" + adUnitId);
        AdSlot adSlot =
                new AdSlot.Builder()
                        .setSlotId(adUnitId)
                        .setBackgroundColor(whiteBackground ? 0 : 1)
                        .setAdContext(AdUtil.getAdContext()).setTimeOutMillis(TIMEOUT_PULL_AD_MILLIS)
                        .build();
        BoxAdLoadListener boxAdLoadListener =
                new BoxAdLoadListener() {
                    @Override
                    public void onAdLoaded(BoxAdView boxAdView) {
                        // A destroy between the request and this callback changed loadGeneration,
                        // so the late view is released on the UI thread and never stored.
                        if (generation != loadGeneration) {
                            HLog.warn(LOG_TAG, "onAdLoaded: instance destroyed, dropping view");
                            if (boxAdView != null) {
                                Executors.ui().execute(() -> boxAdView.release());
                            }
                            return;
                        }
                        setAdTraceId(UUID.randomUUID().toString());
                        dispatchLoadSuccess(DrawerBoxAdInstance.this, boxAdView);
                    }

                    @Override
                    public void onFailed(String adSdkErrCode, String adSdkErrMsg) {
                        dispatchLoadFailed(DrawerBoxAdInstance.this, adSdkErrCode, adSdkErrMsg, retryCount);
                    }
                };
        BoxDrawerAdLoad adLoad =
                new BoxDrawerAdLoad.Builder()
                        .setAdSlot(adSlot)
                        .setBoxAdLoadListener(boxAdLoadListener)
                        .build();
        adLoad.loadAd();
        HLog.info(LOG_TAG, "doLoad: end");
    }

    public static void dispatchLoadSuccess(DrawerBoxAdInstance instance, BoxAdView boxAdView) {
        instance.handleLoadSuccess(boxAdView);
    }

    private void handleLoadSuccess(BoxAdView boxAdView) {
        HLog.info(LOG_TAG, "handleLoadSuccess: enter");
        isLoading = false;
        if (boxAdView == null) {
            HLog.err(LOG_TAG, "handleLoadSuccess: boxAdView is null");
            onErrorCalledOnIOThread(ERROR_AD_CONTENT_INVALID, "ad view is null");
            reportAdLoadFailedEvent(ERROR_AD_CONTENT_INVALID, "ad view is null");
            return;
        }
        onLoadCalledOnIOThread();
        reportAdLoadSuccessEvent(null);
        // The listener is attached before the view is published in adView; onClose, not
        // onAdClosed, is what triggers the instance's close handling.
        boxAdView.setAdListener(
                new BoxAdListener() {
                    @Override
                    public void onAdClicked() {
                        HLog.info(LOG_TAG, "BoxAdView.onAdClicked: called");
                        DrawerBoxAdInstance.this.onAdClicked();
                    }

                    @Override
                    public void onAdClosed() {
                        HLog.info(LOG_TAG, "BoxAdView.onAdClosed: called");
                    }

                    @Override
                    public void onAdImpression() {
                        HLog.info(LOG_TAG, "BoxAdView.onAdImpression: called");
                        DrawerBoxAdInstance.this.onAdImpression();
                    }

                    @Override
                    public void onAdImpressionFailed(int errCode, String errorMsg) {
                        HLog.info(LOG_TAG, "BoxAdView.onAdImpressionFailed: errCode="
                                + errCode + ", errMsg=" + errorMsg);
                        DrawerBoxAdInstance.this.onAdImpressionFailed(errCode, errorMsg);
                    }

                    @Override
                    public void onClose() {
                        HLog.info(LOG_TAG, "BoxAdView.onClose: called");
                        DrawerBoxAdInstance.this.onAdClosed();
                    }
                });
        // Stored before the pending show runs: doShow with a null adView would set showPending
        // again and call load() instead of showing.
        adView = boxAdView;
        if (showPending) {
            HLog.info(LOG_TAG, "handleLoadSuccess: show");
            showPending = false;
            show();
        }
    }

    public static void dispatchLoadFailed(DrawerBoxAdInstance instance, String adSdkErrCode,
                                          String adSdkErrMsg, int retryCount) {
        instance.handleLoadFailed(adSdkErrCode, adSdkErrMsg, retryCount);
    }

    private void handleLoadFailed(String adSdkErrCode, String adSdkErrMsg, int retryCount) {
        HLog.err(LOG_TAG, "handleLoadFailed: code=" + adSdkErrCode);
        HLog.debug(LOG_TAG, "handleLoadFailed: errorMsg=" + adSdkErrMsg);
        isLoading = false;
        // isLoading is cleared before the retry decision is posted to the IO executor, so a retry
        // is not rejected as already loading.
        Executors.io().execute(() -> retryOrReportError(retryCount, adSdkErrCode, adSdkErrMsg));
    }

    private void retryOrReportError(int retryCount, String adSdkErrCode, String adSdkErrMsg) {
        // Example with a budget of 3: failures move it to 2 and 1, each retried, and the third
        // failure gives 0, which reports the error, so at most three requests are made; a
        // non-retryable code reports at once.
        int newRetryCount = retryCount - 1;
        if (shouldRetryForAdSdkError(adSdkErrCode) && newRetryCount > 0) {
            loadAdWithRetry(newRetryCount);
        } else {
            // Clearing showPending keeps a later successful load from showing automatically after
            // this failure.
            showPending = false;
            handleAdSdkLoadError(adSdkErrCode, adSdkErrMsg);
        }
    }

    @Override
    public void doDestroy() {
        HLog.info(LOG_TAG, "doDestroy: enter");
        // The adView snapshot lets the view's release run on the UI thread after the field is
        // already null.
        removeView();
        BoxAdView boxAdView = adView;
        loadGeneration++;
        isLoading = false;
        showPending = false;
        adView = null;
        if (boxAdView != null) {
            Executors.ui().execute(() -> boxAdView.release());
        }
    }

    @Override
    public void onAdClosed() {
        // A closed drawer is destroyed through release(), so the next doShow finds adView null and
        // loads again.
        release();
        super.onAdClosed();
    }

    @Override
    public void release() {
        HLog.info(LOG_TAG, "release: enter");
        destroy();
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
    public void doHide() {
        HLog.info(LOG_TAG, "doHide: enter");
        BoxAdView boxAdView = adView;
        if (boxAdView != null) {
            // Without a loaded view, hiding does nothing.
            Executors.ui().execute(() -> boxAdView.hideBoxDrawer());
        }
    }

    @Override
    public void doShow() {
        HLog.info(LOG_TAG, "doShow: " + "adUnitId=" + getAdUnitId());
        BoxAdView boxAdView = adView;
        // The show is deferred: showPending is set and load() started, and handleLoadSuccess calls
        // show() once a view arrives.
        if (boxAdView == null) {
            HLog.info(LOG_TAG, "doShow: adView is null, prepare to load and show");
            showPending = true;
            load();
            return;
        }
        showView(boxAdView);
    }
}

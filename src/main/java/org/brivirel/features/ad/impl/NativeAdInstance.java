/*
 * Loads one picture-text express ad from the Honor ad SDK and displays it as a view inside the
 * game's layout. doLoad checks the unit id, reports the load start and enters loadWithRetry, which
 * builds a one-ad template slot; the SDK answers through the static dispatch methods into
 * handleLoadSuccess or handleLoadFailed. A failed load is retried from the IO executor while the
 * SDK error is retryable and attempts remain. doShow renders the stored ad, or sets showWhenLoaded
 * and calls load() so that handleLoadSuccess calls show() once the ad is stored. doDestroy
 * increments loadGeneration so that a response to an earlier request releases its ads instead of
 * storing them.
 */
package org.brivirel.features.ad.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.hihonor.adsdk.base.api.BaseExpressAd;
import com.hihonor.adsdk.base.api.feed.PictureTextAdLoadListener;
import com.hihonor.adsdk.base.api.feed.PictureTextExpressAd;
import com.hihonor.adsdk.base.bean.DislikeInfo;
import com.hihonor.adsdk.base.callback.DislikeItemClickListener;
import com.hihonor.adsdk.picturetextad.PictureTextAdLoad;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.mms.ads.ipc.bean.AdSlot;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;

import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import org.brivirel.bridge.Callback;
import org.brivirel.common.utils.AdUtil;
import org.brivirel.common.utils.RewardPointListener;
import org.brivirel.log.HLog;

import unnamed.LogHelper;

public class NativeAdInstance extends AdInstance {

    private static final String TAG = "NativeAdInstance";

    /**
     * Kept in a field because each evaluation of a method reference may produce a new object, and
     * AdUtil's register and unregister calls must receive this same instance.
     */
    private final RewardPointListener rewardPointListener = this::onRewardPointOnIOThread;
    /**
     * The loaded ad. It is null until handleLoadSuccess stores one and null again after doDestroy;
     * doLoad treats a non-null value as already loaded.
     */
    private volatile PictureTextExpressAd pictureTextAd;
    /**
     * True while an SDK request is outstanding. loadWithRetry returns with no callback or report
     * while it is set, and both handleLoad methods and doDestroy clear it.
     */
    private volatile boolean isLoading;
    /**
     * Set by doShow when nothing is loaded yet. handleLoadSuccess consumes it, and it is cleared
     * when retries give up or the instance is destroyed.
     */
    private volatile boolean showWhenLoaded;
    /**
     * Each request's listener captures this value; doDestroy increments it, so a listener whose
     * captured value differs knows its instance was destroyed.
     */
    private volatile int loadGeneration;

    public NativeAdInstance(
            String featureName, Activity activity, String adUnitId, Style style) {
        super(featureName, activity, adUnitId, EngineAdType.NATIVE, style);
    }

    @Override
    public void doShow() {
        HLog.info(TAG, LogHelper.startMessage("doShow: adUnitId=").append(getAdUnitId()).toString());
        // Read once into a local because doDestroy may null the volatile field between the check
        // and renderAdView.
        PictureTextExpressAd ad = pictureTextAd;
        if (ad == null) {
            HLog.info(TAG, "doShow: pictureTextAd is null, prepare to load and show");
            showWhenLoaded = true;
            load();
            return;
        }
        renderAdView(ad);
    }

    /**
     * Uses the SDK's prebuilt view, and a null view is reported as invalid content with nothing
     * shown. The dislike listener is attached before showView, so a dislike choice removes the
     * view and reports the event with this ad's request id.
     */
    private void renderAdView(PictureTextExpressAd ad) {
        View adView = ad.getExpressAdView();
        if (adView == null) {
            HLog.err(TAG, "showView: adView is null");
            onErrorCalledOnIOThread(ERROR_AD_CONTENT_INVALID, "ad view is null");
            return;
        }
        ad.setDislikeClickListener(new DislikeItemClickListener() {
            @Override
            public void onFeedItemClick(int position, @Nullable DislikeInfo dislikeInfo,
                                        @Nullable View view) {
                LogHelper.logValue("onFeedItemClick: i=", position, TAG);
                removeView();
                onAdDislikeItemClickEvent(ad.getRequestId(), dislikeInfo);
            }

            @Override
            public void onCancel() {
                HLog.info(TAG, "onCancel: called");
            }

            @Override
            public void onShow() {
                HLog.info(TAG, "onShow: called");
            }
        });
        showView(adView);
    }

    @Override
    public void doLoad() {
        if (TextUtils.isEmpty(getAdUnitId())) {
            HLog.err(TAG, "doLoad: adUnitId is empty");
            onError(ERROR_AD_UNIT_ID_INVALID, "ad unit id is empty");
            return;
        }
        // An already loaded ad is reported as loaded again without a new SDK request.
        if (pictureTextAd != null) {
            HLog.warn(TAG, "doLoad: pictureTextExpressAd isn't null");
            onLoadCalledOnIOThread();
            return;
        }
        HLog.info(TAG, "doLoad: start");
        reportAdStartLoadEvent();
        loadWithRetry(getRetryCountForAdSdkError());
    }

    /**
     * retryCount is the number of attempts still allowed, including this one. At 0 or less, only a
     * load-failed event is reported and no error callback is raised.
     */
    private void loadWithRetry(int retryCount) {
        LogHelper.logValue("doLoad: retryCount=", retryCount, TAG);
        if (retryCount <= 0) {
            HLog.info(TAG, "doLoad: no need to retry");
            reportAdLoadFailedEvent(ERROR_INTERNAL, "no need to retry");
            return;
        }
        if (isLoading) {
            HLog.warn(TAG, "doLoad: is loading");
            return;
        }
        HLog.info(TAG, "doLoad: begin");
        isLoading = true;
        // Snapshot compared in onAdLoaded; if doDestroy increments the field between the request
        // and its callback, the two values differ.
        final int generation = loadGeneration;
        String adUnitId = getAdUnitId();
        HLog.info(TAG, "doLoad: adUnitId=" + adUnitId);
        AdSlot slot =
                new AdSlot.Builder()
                        .setSlotId(adUnitId)
                        .setAdContext(AdUtil.getAdContext())
                        .setAdCount(1)
                        .setTimeOutMillis(TIMEOUT_PULL_AD_MILLIS)
                        .setRenderType(TEMPLATE_RENDER_TYPE)
                        .build();
        PictureTextAdLoadListener listener =
                new PictureTextAdLoadListener() {
                    @Override
                    public void onAdLoaded(List<PictureTextExpressAd> list) {
                        // Stale response: the ads are released on the UI executor, as doDestroy
                        // does, and nothing is stored.
                        if (generation != loadGeneration) {
                            HLog.warn(TAG, "onAdLoaded: instance destroyed, dropping ads");
                            if (list != null) {
                                list.stream().filter(Objects::nonNull)
                                        .forEach(ad -> Executors.ui().execute(ad::release));
                            }
                            return;
                        }
                        String requestIds = null;
                        // Request ids are joined with underscores and nulls are skipped, so ids a,
                        // null, b give a_b. If no id remains or the list is null, a random UUID
                        // becomes the trace id, while the joined value (or null) is still passed
                        // to the success report.
                        if (list != null) {
                            requestIds =
                                    list.stream()
                                            .map(BaseExpressAd::getRequestId)
                                            .filter(Objects::nonNull)
                                            .collect(Collectors.joining("_"));
                            if (TextUtils.isEmpty(requestIds)) {
                                setAdTraceId(UUID.randomUUID().toString());
                            } else {
                                setAdTraceId(requestIds);
                            }
                        } else {
                            setAdTraceId(UUID.randomUUID().toString());
                        }
                        dispatchLoadSuccess(NativeAdInstance.this, list, requestIds);
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        // retryCount is the budget this attempt started with, so each failure
                        // counts down from its own attempt.
                        dispatchLoadFailed(NativeAdInstance.this, code, msg, retryCount);
                    }
                };
        PictureTextAdLoad load =
                new PictureTextAdLoad.Builder()
                        .setAdSlot(slot)
                        .setPictureTextAdLoadListener(listener)
                        .build();
        load.loadAd();
        HLog.info(TAG, "doLoad: end");
    }

    public static void dispatchLoadSuccess(NativeAdInstance instance, List<PictureTextExpressAd> list, String traceId) {
        instance.handleLoadSuccess(list, traceId);
    }

    public static void dispatchLoadFailed(NativeAdInstance instance, String code, String msg, int retryCount) {
        instance.handleLoadFailed(code, msg, retryCount);
    }

    private void handleLoadFailed(String code, String msg, int retryCount) {
        HLog.err(TAG, "handleLoadFailed: code=" + code);
        HLog.debug(TAG, "handleLoadFailed: errorMsg=" + msg);
        isLoading = false;
        // The retry runs on the IO executor, not inside the SDK callback. isLoading is cleared
        // first so that the retry's loadWithRetry is not refused as already loading.
        Executors.io().execute(() -> retryOrFail(retryCount, code, msg));
    }

    /**
     * Retries only for codes that shouldRetryForAdSdkError accepts and while attempts remain.
     * Starting from 3, failures lead to loadWithRetry(2), then loadWithRetry(1), and the third
     * failure gives up, for 3 attempts in total. Giving up cancels any pending show before the SDK
     * error is handled.
     */
    private void retryOrFail(int retryCount, String code, String msg) {
        int retryNext = retryCount - 1;
        if (shouldRetryForAdSdkError(code) && retryNext > 0) {
            loadWithRetry(retryNext);
        } else {
            showWhenLoaded = false;
            handleAdSdkLoadError(code, msg);
        }
    }

    @Override
    public void addOnRewardPointCallback(Callback callback) {
        super.addOnRewardPointCallback(callback);
        // Registers the shared listener each time a callback is added. Removing any callback
        // unregisters it, and doDestroy also unregisters it.
        AdUtil.registerRewardPointListener(rewardPointListener);
    }

    @Override
    public void removeOnRewardPointCallback(Callback callback) {
        super.removeOnRewardPointCallback(callback);
        AdUtil.unregisterRewardPointListener(rewardPointListener);
    }

    private void handleLoadSuccess(List<PictureTextExpressAd> list,
                                   String traceId) {
        isLoading = false;
        // A null or empty list, or a null first element, is reported both to the error callback
        // and as a load-failed event. Only the first ad is used, matching the slot's count of one.
        if (list == null || list.isEmpty()) {
            HLog.err(TAG, "handleLoadSuccess: adList is null");
            onErrorCalledOnIOThread(ERROR_AD_CONTENT_INVALID, "ad list is null");
            reportAdLoadFailedEvent(ERROR_AD_CONTENT_INVALID, "ad list is null");
            return;
        }
        HLog.info(TAG, LogHelper.startMessage("handleLoadSuccess: adList.size=").append(list.size()).toString());
        PictureTextExpressAd ad = list.get(0);
        if (ad == null) {
            HLog.err(TAG, "handleLoadSuccess: ad is null");
            onErrorCalledOnIOThread(ERROR_AD_CONTENT_INVALID, "ad content is null");
            reportAdLoadFailedEvent(ERROR_AD_CONTENT_INVALID, "ad content is null");
            return;
        }
        // The ad is stored after the load notification and the success report. The pending show
        // runs last, once pictureTextAd is set, so doShow renders the ad instead of loading again.
        onLoadCalledOnIOThread();
        reportAdLoadSuccessEvent(traceId);
        ad.setAdListener(this);
        pictureTextAd = ad;
        if (showWhenLoaded) {
            HLog.info(TAG, "handleLoadSuccess: show");
            showWhenLoaded = false;
            show();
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
        // Taken into a local before the field is cleared so it can still be released. Its dislike
        // listener, which refers to this instance, is detached first, and release is posted to the
        // UI executor.
        PictureTextExpressAd ad = pictureTextAd;
        loadGeneration++;
        isLoading = false;
        showWhenLoaded = false;
        pictureTextAd = null;
        AdUtil.unregisterRewardPointListener(rewardPointListener);
        if (ad != null) {
            ad.setDislikeClickListener(null);
            Executors.ui().execute(() -> ad.release());
        }
    }

    @Override
    public boolean isViewDisplayMode() {
        return true;
    }

    /**
     * Width follows the device's column grid. More than 8 columns (e.g. 12) gives the width of 6
     * columns; 4 or fewer gives the full screen width; 5 to 8 gives the width of 4 columns.
     */
    @Override
    public int getDefaultViewWidth() {
        HwColumnSystem hwColumnSystem = new HwColumnSystem(getActivity());
        int totalColumnCount = hwColumnSystem.getTotalColumnCount();
        if (totalColumnCount > 8) {
            return (int) hwColumnSystem.getColumnWidth(6);
        } else if (totalColumnCount <= 4) {
            return getScreenWidth();
        } else {
            return (int) hwColumnSystem.getColumnWidth(4);
        }
    }

    @Override
    public boolean shouldMockAutoClose() {
        return false;
    }

    @Override
    public boolean isSupportCustomBackground() {
        return true;
    }

    @Override
    public int getColumnCountForMinViewWidth() {
        return 2;
    }

    /**
     * release() calls destroy() before the base close handling, so closing the ad also tears this
     * instance down.
     */
    @Override
    public void onAdClosed() {
        release();
        super.onAdClosed();
    }

    @Override
    public void release() {
        HLog.info(TAG, "release: enter");
        destroy();
    }
}

package org.brivirel.features.ad.impl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.api.splash.SplashAdLoadListener;
import com.hihonor.adsdk.base.api.splash.SplashExpressAd;
import com.hihonor.adsdk.base.bean.DislikeInfo;
import com.hihonor.adsdk.base.callback.DislikeItemClickListener;
import com.hihonor.adsdk.splash.SplashAdLoad;
import com.hihonor.gameengine.AppStatisticsManager;
import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.utils.ImageUtil;
import com.hihonor.mms.ads.ipc.bean.AdSlot;
import com.hihonor.quickgame.R;

import java.lang.ref.WeakReference;
import java.util.UUID;

import org.brivirel.bridge.Callback;
import org.brivirel.bridge.Response;
import org.brivirel.common.utils.AdUtil;
import org.brivirel.game.GameRuntime;
import org.brivirel.log.HLog;

import unnamed.LogHelper;

/**
 * 开屏广告实例
 */
public class SplashAdInstance extends AdInstance {
    private static final String TAG = "SplashAdInstance";

    /**
     * Null until a load succeeds and again after doDestroy; readers copy it to a local before use.
     */
    @Nullable private volatile SplashExpressAd splashExpressAd;
    /**
     * Blocks a second SDK request while one is in flight.
     */
    private volatile boolean loading;
    /**
     * Means show() must run when the current load succeeds; cleared when that happens and on
     * destroy.
     */
    private volatile boolean pendingShow;
    /**
     * Weak so this instance does not keep the view alive; getSplashAdView returns null before any
     * show or once the view is collected.
     */
    private WeakReference<View> splashViewRef = null;

    private SplashAdInstance(Activity activity, int viewContainerId, String adUnitId) {
        super("SplashAdFeature", activity, adUnitId, EngineAdType.SPLASH);
    }

    @Override
    public void doLoad() {
        HLog.info(TAG, "doLoad: enter");
        String adUnitId = getAdUnitId();
        // The cache count is only logged; a normal load always asks the SDK to prefer its cache.
        int cachedCount = HnAds.get().getAdManager().getAdCacheCount(adUnitId);
        LogHelper.infoWithInt("doLoad: cachedCount=", cachedCount, TAG);
        loadWithType(LOAD_TYPE_PREFER_CACHE);
    }

    private void loadWithType(int loadType) {
        if (TextUtils.isEmpty(getAdUnitId())) {
            HLog.err(TAG, "doLoad: adUnitId is empty");
            onError(ERROR_AD_UNIT_ID_INVALID, "ad unit id is empty");
        } else if (splashExpressAd != null) {
            HLog.warn(TAG, "doLoad: splashExpressAd isn't null");
            // An ad is already held, so it is reported loaded instead of fetching another.
            onLoadCalledOnIOThread();
        } else {
            HLog.info(TAG, "doLoad: start");
            // Start reporting runs on the IO executor and reads loadType only when the task runs.
            reportLoadStartAsync();
            loadWithRetry(loadType, getRetryCountForAdSdkError());
        }
    }

    @Override
    public void doShow() {
        HLog.info(TAG, "doShow: adUnitId=" + getAdUnitId());
        SplashExpressAd ad = splashExpressAd;
        if (ad == null) {
            HLog.info(TAG, "doShow: splashAd is null, prepare to load and show");
            // Deferred show: handleLoadSuccess calls show() again once the ad is stored.
            pendingShow = true;
            load();
        } else {
            showSplashView(ad);
        }
    }

    @Override
    public void doHide() {
        HLog.info(TAG, "doHide: enter");
        // Hiding keeps the loaded ad; only doDestroy removes the view and releases the ad.
        hideView();
    }

    @Override
    public void doDestroy() {
        HLog.info(TAG, "doDestroy: enter");
        // The view is taken down before the ad reference is dropped and the SDK object is released
        // on the UI executor.
        removeView();
        SplashExpressAd ad = splashExpressAd;
        loading = false;
        pendingShow = false;
        splashExpressAd = null;
        if (ad != null) {
            // The dislike listener is detached so a released ad cannot call back into removeView
            // here.
            ad.setDislikeClickListener(null);
            Executors.ui().execute(() -> ad.release());
        }
    }

    @Override
    public boolean shouldMockAutoClose() {
        return true;
    }

    @Override
    public boolean isViewDisplayMode() {
        return true;
    }

    @Override
    public void onAdClosed() {
        // A close destroys the instance, so the next show loads a new ad.
        release();
        super.onAdClosed();
    }

    @Override
    public void release() {
        HLog.info(TAG, "release: enter");
        destroy();
    }

    private void loadWithRetry(int loadType, int retryCount) {
        HLog.info(TAG, "doLoad: loadType=" + loadType + ", retryCount=" + retryCount);
        // Stored before the budget check, so every report and retry of this attempt sees the right
        // type; retries pass it back unchanged.
        this.loadType = loadType;
        // Budget example: with 3, requests run with counts 3, 2 and 1, and retryOrFail stops when
        // the next count would be 0; this branch runs only for a zero or negative start.
        if (retryCount <= 0) {
            HLog.info(TAG, "doLoad: no need to retry");
            reportAdLoadFailedEvent(ERROR_INTERNAL, "no need to retry");
            return;
        }
        // A concurrent call is dropped; its pendingShow is served by the running request.
        if (loading) {
            HLog.warn(TAG, "doLoad: is loading");
            return;
        }

        HLog.info(TAG, "doLoad: begin");
        // Cleared in both handleLoadFailed and handleLoadSuccess.
        loading = true;
        final String adUnitId = getAdUnitId();
        HLog.info(TAG, "doLoad: adUnitId=" + adUnitId);
        AdSlot adSlot =
                new AdSlot.Builder()
                        .setSlotId(adUnitId)
                        .setAdContext(AdUtil.getAdContext())
                        .setLoadType(loadType)
                        .setTimeOutMillis(TIMEOUT_PULL_SPLASH_AD_MILLIS)
                        .build();
        SplashAdLoadListener loadListener =
                new SplashAdLoadListener() {
                    @Override
                    public void onFailed(String code, String msg) {
                        handleLoadFailed(code, msg, retryCount);
                    }

                    @Override
                    public void onLoadSuccess(SplashExpressAd splashExpressAd) {
                        // Trace id is the SDK request id when present, otherwise a random UUID,
                        // including when the ad is null.
                        if (splashExpressAd != null) {
                            String requestId = splashExpressAd.getRequestId();
                            if (TextUtils.isEmpty(requestId)) {
                                setAdTraceId(UUID.randomUUID().toString());
                            } else {
                                setAdTraceId(requestId);
                            }
                        } else {
                            setAdTraceId(UUID.randomUUID().toString());
                        }
                        handleLoadSuccess(splashExpressAd);
                    }
                };
        SplashAdLoad splashAdLoad =
                new SplashAdLoad.Builder()
                        .setAdSlot(adSlot)
                        .setSplashAdLoadListener(loadListener)
                        .build();
        splashAdLoad.loadAd();
        HLog.info(TAG, "doLoad: end");
    }

    private void handleLoadFailed(String code, String msg, final int retryCount) {
        HLog.err(TAG, "handleLoadFailed: code=" + code);
        HLog.debug(TAG, "handleLoadFailed: errorMsg=" + msg);
        // Cleared before scheduling so the retry passes the loading guard.
        loading = false;
        Executors.io().execute(() -> {
            retryOrFail(retryCount, code, msg);
        });
    }

    private void retryOrFail(int retryCount, String code, String msg) {
        int newRetryCount = retryCount - 1;
        if (shouldRetryForAdSdkError(code) && newRetryCount > 0) {
            // The retry keeps the stored load type, so a preload stays a preload across attempts.
            loadWithRetry(loadType, newRetryCount);
        } else {
            handleAdSdkLoadError(code, msg);
        }
    }

    private void handleLoadSuccess(SplashExpressAd splashExpressAd) {
        HLog.info(TAG, "handleLoadSuccess: enter");
        loading = false;
        // Only preloads log the cache count, to show what the preload added.
        if (loadType == LOAD_TYPE_PRELOAD) {
            // 预缓存加载时打印当前缓存数量
            int cachedCount = HnAds.get().getAdManager().getAdCacheCount(getAdUnitId());
            LogHelper.infoWithInt("handleLoadSuccess: cachedCount=", cachedCount, TAG);
        }

        if (splashExpressAd == null) {
            HLog.err(TAG, "handleLoadSuccess: splashExpressAd is null");
            onErrorCalledOnIOThread(ERROR_AD_CONTENT_INVALID, "ad content is null");
            reportAdLoadFailedEvent(ERROR_AD_CONTENT_INVALID, "ad content is null");
        } else {
            onLoadCalledOnIOThread();
            reportLoadSuccessAsync(splashExpressAd.getRequestId());
            // This instance receives the ad's skip, click and close events.
            splashExpressAd.setAdListener(this);
            this.splashExpressAd = splashExpressAd;
            if (this.pendingShow) {
                HLog.info(TAG, "handleLoadSuccess: show");
                // Cleared before show() so the re-entry into doShow, which now finds the ad, does
                // not loop.
                this.pendingShow = false;
                show();
            }
        }
    }

    private void reportLoadSuccessAsync(String requestId) {
        Executors.io().execute(() -> {
            reportPreloadResult(requestId);
        });
    }

    private void reportPreloadResult(String requestId) {
        // A preload sends a preload-result event with fixed values; a normal load sends the
        // regular load-success event with the request id.
        if (loadType == LOAD_TYPE_PRELOAD) {
            AppStatisticsManager.getDefault()
                    .recordAdPreLoadResultEvent(getAdUnitId(), EngineAdType.SPLASH.getValue(),
                            "0", "0", "");
        } else {
            reportAdLoadSuccessEvent(requestId);
        }
    }

    private void reportLoadStartAsync() {
        Executors.io().execute(() -> {
            reportLoadStart();
        });
    }

    private void reportLoadStart() {
        // Preloads send a separate load event instead of the regular start event.
        if (loadType == LOAD_TYPE_PRELOAD) {
            AppStatisticsManager.getDefault()
                    .recordAdLoadEvent("8833010044", getAdUnitId(),
                            EngineAdType.SPLASH.getValue());
        } else {
            reportAdStartLoadEvent();
        }
    }

    @Override
    public void onAdSkip(int type) {
        super.onAdSkip(type);
        // A skip ends the ad through the same close path as a normal close.
        onCloseCalledOnIOThread();
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        // A click also ends the splash ad.
        onCloseCalledOnIOThread();
    }

    private void showSplashView(final SplashExpressAd splashAd) {
        final View adView = splashAd.getExpressAdView();
        if (adView == null) {
            HLog.err(TAG, "showView: adView is null");
            // Without a view nothing can be shown, so the show fails with a content error.
            onErrorCalledOnIOThread(ERROR_AD_CONTENT_INVALID, "ad view is null");
            return;
        }
        DislikeItemClickListener listener =
                new DislikeItemClickListener() {
                    @Override
                    public void onShow() {
                        HLog.info(TAG, "onShow: called");
                    }

                    @Override
                    public void onFeedItemClick(int position, @Nullable DislikeInfo dislikeInfo,
                                                @Nullable View view) {
                        LogHelper.infoWithInt("onFeedItemClick: i=", position, TAG);
                        // Choosing a dislike reason takes the view down at once and reports the
                        // reason with the ad's request id.
                        removeView();
                        onAdDislikeItemClickEvent(splashAd.getRequestId(), dislikeInfo);
                    }

                    @Override
                    public void onCancel() {
                        HLog.info(TAG, "onCancel: called");
                    }
                };

        splashAd.setDislikeClickListener(listener);
        setupGameInfo(splashAd);
        // The reference is set before showView so getSplashAdView can return the view from then
        // on.
        splashViewRef = new WeakReference<>(adView);
        showView(adView);
    }

    private void setupGameInfo(SplashExpressAd splashAd) {
        AppItem appItem = GameRuntime.getInstance().getAppItem();
        // Without an AppItem the ad keeps its own branding and only a warning is logged.
        if (appItem != null) {
            String appName = appItem.getAppName();
            if (!TextUtils.isEmpty(appName)) {
                splashAd.setMediaNameString(appName);
            } else {
                HLog.warn(TAG, "setupGameInfo: appName is empty");
            }

            // The bundled launcher icon is set first; setupGameIcon may later supply a server
            // bitmap asynchronously.
            splashAd.setLogoResId(R.mipmap.ic_launcher);
            String iconUrl = appItem.getServerIconUrl();
            if (!TextUtils.isEmpty(iconUrl)) {
                setupGameIcon(splashAd, iconUrl);
            } else {
                HLog.warn(TAG, "setupGameInfo: iconUrl is empty");
            }

            String copyright = appItem.getBriefDesc();
            if (!TextUtils.isEmpty(copyright)) {
                splashAd.setMediaCopyrightString(copyright);
            } else {
                HLog.warn(TAG, "setupGameInfo: copyright is empty");
            }
        } else {
            HLog.warn(TAG, "setupGameInfo: appItem is null");
        }
    }

    private void setupGameIcon(SplashExpressAd splashAd, String url) {
        // The icon loads asynchronously, so it may arrive after the view is shown; a null bitmap
        // is ignored.
        ImageUtil.loadBitmapForUri(
                url,
                new ImageUtil.BaseImageObserver() {

                    @Override
                    public void onFinalImageSet(Bitmap bitmap) {
                        HLog.info(TAG, "setupGameIcon: bitmap=" + bitmap);
                        if (bitmap != null) {
                            splashAd.setLogoView(bitmap);
                        }
                    }

                    @Override
                    public void onFailed() {
                        HLog.err(TAG, "setupGameIcon: fail");
                    }
                });
    }

    /**
     * 开屏广告预缓存
     */
    public static void preload(String adUnitId) {
        HLog.info(TAG, "Class.preload: enter");
        // The instance has no activity and a container id of -1; it only fills the SDK cache and
        // is never shown.
        SplashAdInstance instance = create(null, -1, adUnitId);
        if (instance != null) {
            instance.preloadAd();
        }
    }

    private void preloadAd() {
        HLog.info(TAG, "preload: enter");
        String adUnitId = getAdUnitId();
        int cachedCount = HnAds.get().getAdManager().getAdCacheCount(adUnitId);
        // One cached ad is enough, so a preload runs only when the cache is empty.
        if (cachedCount > 0) {
            LogHelper.infoWithInt("preload: no need, cachedCount=", cachedCount, TAG);
        } else {
            LogHelper.infoWithInt("preload: execute, cachedCount=", cachedCount, TAG);
            loadWithType(LOAD_TYPE_PRELOAD);
        }
    }

    public static SplashAdInstance create(Activity activity, int viewContainerId, String adUnitId) {
        // Returns null while the ad SDK is uninitialised, so every caller must check for null.
        if (!AdUtil.isInit()) {
            HLog.err(TAG, "Class.create: ad sdk not init");
            return null;
        }
        return new SplashAdInstance(activity, viewContainerId, adUnitId);
    }

    public View getSplashAdView() {
        if (splashViewRef != null) {
            return splashViewRef.get();
        }
        return null;
    }

    /**
     * A Callback built with all four constructor arguments null; subclasses supply only
     * callback(Response).
     */
    public abstract static class NativeCallback extends Callback {
        public NativeCallback() {
            super(null, null, null, null);
        }

        @Override
        public abstract void callback(Response response);
    }
}

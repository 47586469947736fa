/*
 * Loads and shows a full-screen portal box ad from the Honor ad SDK. doLoad reports the load start
 * and enters loadWithRetry, which keeps a new BoxPortalAdLoad in boxPortalAdLoad; results come
 * back through the static dispatch methods, and failures are retried from the IO executor while
 * the SDK error is retryable. doShow needs both the loader and a non-empty ad list; otherwise it
 * sets showWhenLoaded and starts a load whose success calls show(). Before showing, it requires a
 * finished splash ad, claims DisplayController's single full-screen slot except on vertical inward
 * foldables, and requires a resumed game activity. fullscreenShowing records the claim so that
 * closing the ad or a failed impression gives it back.
 */
package org.brivirel.features.ad.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.hihonor.adsdk.base.api.BaseExpressAd;
import com.hihonor.adsdk.box.base.BoxExpressAd;
import com.hihonor.adsdk.box.portal.BoxPortalAdLoad;
import com.hihonor.adsdk.box.portal.BoxPortalAdLoadListener;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.foldable.FoldableScreenManager;
import com.hihonor.mms.ads.ipc.bean.AdSlot;

import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import org.brivirel.common.utils.AdUtil;
import org.brivirel.game.DisplayController;
import org.brivirel.game.GameLauncherActivity;
import org.brivirel.game.loading.guest.GuestModeManager;
import org.brivirel.log.HLog;

import unnamed.LogHelper;

public class PortalBoxAdInstance extends AdInstance {

    private static final String TAG = "PortalBoxAdInstance";

    /**
     * The loader whose showAd displays the ads. Each loadWithRetry call replaces it, and doDestroy
     * releases it on the UI executor.
     */
    private volatile BoxPortalAdLoad boxPortalAdLoad;
    /**
     * Ads from the last successful load. doLoad treats a non-empty list as loaded, and doShow will
     * not show without it.
     */
    private volatile List<BoxExpressAd> boxExpressAdList;
    private volatile boolean isLoading;
    /**
     * True from showAd until resetFullscreenShowing; it marks that this instance must clear
     * DisplayController's showing-fullscreen flag when the ad ends.
     */
    private volatile boolean fullscreenShowing;
    /**
     * Set by doShow when nothing is loaded. It is consumed on load success and cleared when
     * retries give up or on destroy.
     */
    private volatile boolean showWhenLoaded;

    public PortalBoxAdInstance(String featureName,
                               Activity activity,
                               String adUnitId) {
        super(featureName, activity, adUnitId, EngineAdType.PORTAL_BOX);
    }

    @Override
    public void doShow() {
        HLog.info(TAG, LogHelper.startMessage("doShow: adUnitId=").append(getAdUnitId()).toString());
        BoxPortalAdLoad load = boxPortalAdLoad;
        List<BoxExpressAd> list = boxExpressAdList;
        // The fields are read into locals once because doDestroy may null them from another
        // thread.
        if (load == null || list == null || list.isEmpty()) {
            HLog.info(TAG, "doShow: boxAdList is null, prepare to load and show");
            showWhenLoaded = true;
            load();
            return;
        }
        // The gates run in this order, and any failure reports ERROR_AD_SHOW_FORBIDDEN: splash
        // finished, then the full-screen claim (skipped on vertical inward foldables), then the
        // resume check.
        if (!DisplayController.getInstance().isSplashAdFinished()) {
            HLog.err(TAG, "show: splash ad is not finished");
            onErrorCalledOnIOThread(ERROR_AD_SHOW_FORBIDDEN, "splash ad is not finished");
            return;
        }
        if (!FoldableScreenManager.getInstance().isVerticalInwardFoldableDevice()
                && !DisplayController.getInstance().canAndSetShowingFullscreenAd()) {
            HLog.warn(TAG, "doShow: not allowed to show more than one full screen AD");
            onErrorCalledOnIOThread(ERROR_AD_SHOW_FORBIDDEN, "not allowed to show more than one full screen AD");
            return;
        }
        Activity activity = getActivity();
        // The claim is already taken at this point, so a refusal here clears the
        // showing-fullscreen flag again on the same devices where it was claimed.
        if (activity instanceof GameLauncherActivity
                && !((GameLauncherActivity) activity).isGameActivityResume()) {
            HLog.warn(TAG, "doShow: not allowed to show in unResume state");
            if (!FoldableScreenManager.getInstance().isVerticalInwardFoldableDevice()) {
                DisplayController.getInstance().setShowingFullscreenAd(false);
            }
            onErrorCalledOnIOThread(ERROR_AD_SHOW_FORBIDDEN, "not allowed to show in unResume state");
            return;
        }
        // Set before showAd so that any listener callback ending the ad finds a flag to reset.
        fullscreenShowing = true;
        load.showAd(activity, new BoxPortalAdLoad.BoxPortalListener() {

            @Override
            public void onAdClicked() {
                HLog.info(TAG, "doShow.onAdClicked: called");
                PortalBoxAdInstance.this.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                HLog.info(TAG, "doShow.onAdImpression: called");
                PortalBoxAdInstance.this.onAdImpression();
            }

            @Override
            public void onAdImpressionFailed(int code, String msg) {
                HLog.err(TAG, "doShow.onAdImpressionFailed: code=" + code + ", errMsg=" + msg);
                PortalBoxAdInstance.this.onAdImpressionFailed(code, msg);
            }

            @Override
            public void onCancel() {
                HLog.info(TAG, "doShow.onCancel: called");
                // A cancel is treated as a close, and GuestModeManager is told the game starts
                // again with false; onShow mirrors this with onGameStop.
                PortalBoxAdInstance.this.onAdClosed();
                GuestModeManager.getInstance().onGameStart(PortalBoxAdInstance.this.getActivity(), false);
            }

            @Override
            public void onShow() {
                HLog.info(TAG, "doShow.onShow: called");
                // onShow is posted to the IO executor rather than run inside the SDK callback.
                Executors.io().execute(PortalBoxAdInstance.this::onShow);
                GuestModeManager.getInstance().onGameStop(PortalBoxAdInstance.this.getActivity());
            }

            @Override
            public void onShowFail(int code, String msg) {
                HLog.err(TAG, "doShow.onShowFail: code=" + code + ", errMsg=" + msg);
                // A show failure goes through onAdClosed, so the full-screen flag is returned and
                // the instance destroyed.
                PortalBoxAdInstance.this.onAdClosed();
            }
        });
    }

    @Override
    public void doLoad() {
        if (TextUtils.isEmpty(getAdUnitId())) {
            HLog.err(TAG, "doLoad: adUnitId is empty");
            onError(ERROR_AD_UNIT_ID_INVALID, "ad unit id is empty");
            return;
        }
        List<BoxExpressAd> list = boxExpressAdList;
        // Only the ad list is checked here, although doShow also needs the loader.
        if (list != null && !list.isEmpty()) {
            HLog.warn(TAG, "doLoad: boxExpressAdList isn't null");
            onLoadCalledOnIOThread();
            return;
        }
        HLog.info(TAG, "doLoad: start");
        reportAdStartLoadEvent();
        loadWithRetry(getRetryCountForAdSdkError());
    }

    /**
     * retryCount is the number of attempts still allowed, including this one; at 0 or less, only a
     * load-failed event is reported. Unlike the native slot, this one sets no ad count or render
     * type.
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
        String adUnitId = getAdUnitId();
        HLog.info(TAG, "doLoad: adUnitId=" + adUnitId);
        AdSlot slot =
                new AdSlot.Builder()
                        .setSlotId(adUnitId)
                        .setAdContext(AdUtil.getAdContext())
                        .setTimeOutMillis(TIMEOUT_PULL_AD_MILLIS)
                        .build();
        BoxPortalAdLoadListener loadListener =
                new BoxPortalAdLoadListener() {
                    @Override
                    public void onAdLoaded(List<BoxExpressAd> list) {
                        String traceId = null;
                        // Non-null request ids are joined with underscores, e.g. a and b give a_b.
                        // With none, or a null list, a random UUID becomes the trace id, while the
                        // joined value (or null) goes to the success report.
                        if (list != null) {
                            traceId =
                                    list.stream()
                                            .map(BaseExpressAd::getRequestId)
                                            .filter(Objects::nonNull)
                                            .collect(Collectors.joining("_"));
                            if (TextUtils.isEmpty(traceId)) {
                                setAdTraceId(UUID.randomUUID().toString());
                            } else {
                                setAdTraceId(traceId);
                            }
                        } else {
                            setAdTraceId(UUID.randomUUID().toString());
                        }
                        dispatchLoadSuccess(PortalBoxAdInstance.this, list, traceId);
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        // retryCount is the budget this attempt started with.
                        dispatchLoadFailed(PortalBoxAdInstance.this, code, msg, retryCount);
                    }
                };
        // Stored in the field before loadAd so that doShow and doDestroy reach the loader of the
        // latest request.
        boxPortalAdLoad =
                new BoxPortalAdLoad.Builder()
                        .setAdSlot(slot)
                        .setBoxPortalAdLoadListener(loadListener)
                        .build();
        boxPortalAdLoad.loadAd();
        HLog.info(TAG, "doLoad: end");
    }

    public static void dispatchLoadSuccess(PortalBoxAdInstance instance, List<BoxExpressAd> list, String traceId) {
        instance.handleLoadSuccess(list, traceId);
    }

    public static void dispatchLoadFailed(PortalBoxAdInstance instance, String code, String msg, int retryCount) {
        instance.handleLoadFailed(code, msg, retryCount);
    }

    private void handleLoadFailed(String code, String errorMsg, int retryCount) {
        HLog.err(TAG, "handleLoadFailed: code=" + code);
        HLog.debug(TAG, "handleLoadFailed: errorMsg=" + errorMsg);
        isLoading = false;
        // isLoading is cleared before the retry is posted so the retry is not refused as already
        // loading.
        Executors.io().execute(() -> retryOrFail(retryCount, code, errorMsg));
    }

    /**
     * Starting from 2, a retryable failure leads to loadWithRetry(1), and the next failure gives
     * retryNext 0 and gives up, for 2 attempts in total. Giving up cancels any pending show.
     */
    private void retryOrFail(int retryCount, String code, String errorMsg) {
        int retryNext = retryCount - 1;
        if (shouldRetryForAdSdkError(code) && retryNext > 0) {
            loadWithRetry(retryNext);
        } else {
            showWhenLoaded = false;
            handleAdSdkLoadError(code, errorMsg);
        }
    }

    private void handleLoadSuccess(List<BoxExpressAd> list, String traceId) {
        HLog.info(TAG, "handleLoadSuccess: enter");
        isLoading = false;
        // Nothing is stored for a null or empty list; the failure is sent both to the error
        // callback and as a load-failed event.
        if (list == null || list.isEmpty()) {
            HLog.err(TAG, "handleLoadSuccess: boxExpressAdList is null");
            onErrorCalledOnIOThread(ERROR_AD_CONTENT_INVALID, "ad is null");
            reportAdLoadFailedEvent(ERROR_AD_CONTENT_INVALID, "ad is null");
            return;
        }
        // This is stored before the load callbacks run, so a show requested from the load callback
        // finds the loaded ad.
        boxExpressAdList = list;
        onLoadCalledOnIOThread();
        reportAdLoadSuccessEvent(traceId);
        // The pending show runs only after the list is stored and the load has been reported.
        if (showWhenLoaded) {
            HLog.info(TAG, "handleLoadSuccess: show");
            showWhenLoaded = false;
            show();
        }
    }

    @Override
    public void doHide() {
        HLog.info(TAG, "doHide: enter");
        // do nothing.
    }

    @Override
    public void doDestroy() {
        HLog.info(TAG, "doDestroy: enter");
        // The loader is kept in a local before the field is cleared so it can still be released on
        // the UI executor.
        BoxPortalAdLoad load = boxPortalAdLoad;
        isLoading = false;
        fullscreenShowing = false;
        showWhenLoaded = false;
        boxExpressAdList = null;
        boxPortalAdLoad = null;
        if (load != null) {
            Executors.ui().execute(() -> load.releaseAd());
        }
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
    public void onAdClosed() {
        // resetFullscreenShowing runs first because it acts only while fullscreenShowing is true,
        // and doDestroy sets that field to false without touching DisplayController. release()
        // then calls destroy().
        resetFullscreenShowing();
        release();
        super.onAdClosed();
    }

    @Override
    public void onAdImpression() {
        // An impression is also reported as a show through onShowCalledOnIOThread, after the base
        // handling.
        super.onAdImpression();
        onShowCalledOnIOThread();
    }

    @Override
    public void onAdImpressionFailed(int errCode, String errMsg) {
        // A failed impression gives back the full-screen flag but, unlike onAdClosed, does not
        // release the instance.
        resetFullscreenShowing();
        super.onAdImpressionFailed(errCode, errMsg);
    }

    @Override
    public void release() {
        HLog.info(TAG, "release: enter");
        destroy();
    }

    /**
     * Clears DisplayController's flag only while this instance holds the claim, so a close that
     * follows a failed impression does not clear it a second time.
     */
    private void resetFullscreenShowing() {
        if (fullscreenShowing) {
            fullscreenShowing = false;
            DisplayController.getInstance().setShowingFullscreenAd(false);
        }
    }
}

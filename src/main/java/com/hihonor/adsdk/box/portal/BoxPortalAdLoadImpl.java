/*
 * Turns an ad response into box-ad objects and starts their display. handleResponse wraps each
 * BaseAdInfo in a BoxExpressAdImpl and keeps it in boxAdList. It then posts the list to the load
 * listener, which hears about it only once, and reports load success. showAd registers a
 * ForwardingListener with BoxPortalCallbacks and launches BoxPortalActivity with boxAdList. The
 * cancel from that listener releases the ads. boxAdList is the state shared by handleResponse,
 * showAd and releaseAd.
 */
package com.hihonor.adsdk.box.portal;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.hihonor.adsdk.base.api.BaseAdLoader;
import com.hihonor.adsdk.base.bean.BaseAdInfoResp;
import com.hihonor.adsdk.box.base.BoxExpressAd;
import com.hihonor.adsdk.box.base.BoxExpressAdImpl;
import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.adsdk.common.thread.TaskExecutor;
import com.hihonor.adsdk.common.util.CollectionUtil;
import com.hihonor.adsdk.base.middleware.AdEventTracker;
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 盒卡广告位加载框架，提供预拉取广告及广告展示实现
 *
 */
public final class BoxPortalAdLoadImpl extends BaseAdLoader<BoxPortalAdLoadListener> {

    private static final String TAG = "BoxPortalAdLoadImpl";

    /**
     * Ads from the latest response. It is emptied on each new response and on release.
     */
    private final List<BoxExpressAdImpl> boxAdList = new ArrayList<>();

    @Override
    public int getAdType() {
        return 2;
    }

    @Override
    public boolean isBiddingEnabled() {
        return false;
    }

    @Override
    public boolean isSupportPreCache() {
        return false;
    }

    @Override
    public void handleResponse(@NonNull BaseAdInfoResp rsp) {
        // Clearing first keeps ads from an earlier response out of this batch.
        boxAdList.clear();
        List<BoxExpressAd> adList = new ArrayList<>();
        List<String> adIdList = new ArrayList<>();
        List<Integer> mediaBidModeList = new ArrayList<>();
        List<Boolean> createAdObjectList = new ArrayList<>();
        // The id, bid-mode and auto-open lists are filled in step with adList, so index i in each
        // refers to the same ad.
        for (BaseAdInfo baseAdInfo : rsp.getList()) {
            BoxExpressAdImpl expressAd = new BoxExpressAdImpl(baseAdInfo);
            boxAdList.add(expressAd);
            adList.add(expressAd);
            adIdList.add(baseAdInfo.getAdId());
            mediaBidModeList.add(baseAdInfo.getMediaBidMode());
            createAdObjectList.add(baseAdInfo.isAutoOpen());
        }
        dispatchAdLoaded(adList);
        reportAdLoadSuccess(rsp, adIdList,mediaBidModeList, createAdObjectList);
    }

    public void releaseAd() {
        AdLog.info(TAG,  "releaseAd called");
        for (BoxExpressAdImpl boxExpressAdImpl : boxAdList) {
            if (boxExpressAdImpl != null) {
                boxExpressAdImpl.release();
            }
        }
        boxAdList.clear();
        BoxPortalCallbacks.setListener(null);
    }

    private void dispatchAdLoaded(List<BoxExpressAd> list) {
        // Delivery is posted through TaskExecutor rather than made inside this call.
        TaskExecutor.post(() -> notifyAdLoaded(list));
    }

    /**
     * The listener is dropped after its first delivery, so a later response is not delivered to it
     * again.
     */
    private void notifyAdLoaded(List<BoxExpressAd> list) {
        if (this.adLoadListener != null) {
            this.adLoadListener.onAdLoaded(list);
            this.adLoadListener = null;
        }
    }

    /**
     * 展示广告
     *
     * @param activity 用于启动广告展示页的activity
     * @param listener 广告状态监听器
     */
    public void showAd(Activity activity, BoxPortalAdLoad.BoxPortalListener listener) {
        // The listener is registered before the empty check so that the 30005 failure still
        // reaches the caller. It replaces any listener from an earlier showAd.
        BoxPortalCallbacks.setListener(new ForwardingListener(listener));
        if (CollectionUtil.isEmpty(boxAdList)) {
            AdLog.info(TAG, "showAd, but boxPortalExpressAdImplList is null");
            BoxPortalCallbacks.notifyShowFailed(30005, "boxExpressAd is empty");
            return;
        }
        // Stage "0" is reported with the first ad's info just before the launch.
        reportLoadStage(boxAdList.get(0));
        BoxPortalActivity.launch(activity, boxAdList);
    }

    private void reportLoadStage(BoxExpressAdImpl boxAdImpl) {
        LinkedHashMap<String, String> extraMap = new LinkedHashMap<>();
        extraMap.put("type", "4");
        extraMap.put("stage", "0");
        AdEventTracker.create().setEventId("8817000056")
                .setAdInfo(boxAdImpl == null ? null : boxAdImpl.getAdInfo()).setExtra(extraMap)
                .build().report();
    }

    /**
     * Passes each event to the caller's listener and tolerates a null one. On cancel it releases
     * this loader's ads first.
     */
    public class ForwardingListener implements BoxPortalAdLoad.BoxPortalListener {

        private final BoxPortalAdLoad.BoxPortalListener delegate;

        private ForwardingListener(BoxPortalAdLoad.BoxPortalListener listener) {
            this.delegate = listener;
        }

        @Override
        public void onAdClicked() {
            if (delegate != null) {
                delegate.onAdClicked();
            }
        }

        @Override
        public void onAdImpression() {
            if (delegate != null) {
                delegate.onAdImpression();
            }
        }

        @Override
        public void onAdImpressionFailed(int errorCode, String msg) {
            if (delegate != null) {
                delegate.onAdImpressionFailed(errorCode, msg);
            }
        }

        @Override
        public void onShow() {
            if (delegate != null) {
                delegate.onShow();
            }
        }

        @Override
        public void onShowFail(int errorCode, String msg) {
            if (delegate != null) {
                delegate.onShowFail(errorCode, msg);
            }
        }

        @Override
        public void onCancel() {
            // Release runs before the caller's onCancel, so the caller sees the ads already freed.
            // Release also clears the listener in BoxPortalCallbacks.
            releaseAd();
            if (delegate != null) {
                delegate.onCancel();
            }
        }
    }
}

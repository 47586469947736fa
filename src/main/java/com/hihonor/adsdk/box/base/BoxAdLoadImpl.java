/*
 * Turns a load response into a single BoxAdView for box ads. handleResponse wraps each returned ad
 * info in a BoxExpressAdImpl and builds the view from the slot's orientation, background and box
 * style. It then hands the view to the listener on the UI thread and reports load success with
 * each ad's id, bid mode and auto-open flag. Pre-caching and bidding are both switched off.
 */
package com.hihonor.adsdk.box.base;

import androidx.annotation.NonNull;

import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.api.BaseAdLoader;
import com.hihonor.adsdk.base.bean.BaseAdInfoResp;
import com.hihonor.adsdk.box.BoxAdView;
import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.adsdk.common.thread.TaskExecutor;
import com.hihonor.mms.ads.ipc.bean.AdSlotWrap;
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;

import java.util.ArrayList;
import java.util.List;

public final class BoxAdLoadImpl extends BaseAdLoader<BoxAdLoadListener> {

    private static final String TAG = "BoxAdLoadImpl";

    private final List<BoxExpressAdImpl> expressAds = new ArrayList<>();

    @Override
    public boolean isSupportPreCache() {
        AdLog.i(TAG, "isSupportPreCache: false");
        return false;
    }

    @Override
    public boolean isBiddingEnabled() {
        return false;
    }

    @Override
    public void handleResponse(@NonNull BaseAdInfoResp resp) {
        // Drops ads from any earlier response so the view shows only this response's ads. The
        // three lists stay index-aligned with expressAds, one entry per ad.
        expressAds.clear();
        ArrayList<String> adIds = new ArrayList<>();
        ArrayList<Integer> mediaBidModes = new ArrayList<>();
        ArrayList<Boolean> isAutoOpens = new ArrayList<>();
        for (BaseAdInfo adInfo : resp.getList()) {
            BoxExpressAdImpl expressAd = new BoxExpressAdImpl(adInfo);
            expressAds.add(expressAd);
            adIds.add(adInfo.getAdId());
            mediaBidModes.add(adInfo.getMediaBidMode());
            isAutoOpens.add(adInfo.isAutoOpen());
        }
        deliverView(createAdView());
        reportAdLoadSuccess(resp, adIds, mediaBidModes, isAutoOpens);
    }

    private BoxAdView createAdView() {
        BoxAdView boxAdView = new BoxAdView(HnAds.get().getContext());
        // With no slot, the view keeps its default orientation and background, but showAds still
        // receives the style derived from the null slot.
        if (adSlot != null) {
            boxAdView.setOrientation(adSlot.getOrientation());
            boxAdView.setBackgroundColor(adSlot.getBackgroundColor());
        }
        boxAdView.showAds(expressAds, AdSlotWrap.getBoxStyle(adSlot));
        return boxAdView;
    }

    private void deliverView(BoxAdView adView) {
        TaskExecutor.runOnUiThread(() -> notifyAdLoaded(adView));
    }

    private void notifyAdLoaded(BoxAdView adView) {
        if (adLoadListener != null) {
            adLoadListener.onAdLoaded(adView);
            // Clearing the listener after the first callback means each listener receives at most
            // one onAdLoaded.
            adLoadListener = null;
        }
    }

    @Override
    public int getAdType() {
        return 2;
    }
}

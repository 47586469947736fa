// Part of the ad SDK stand-in: how a shown ad view reports to its listeners (impression once per ad,
// click, close through the dislike listener then the ad listener).
package com.hihonor.adsdk.base.widget.base;

import android.view.View;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.bean.DislikeInfo;
import com.hihonor.adsdk.base.callback.AdListener;
import com.hihonor.adsdk.base.callback.DislikeItemClickListener;
import com.hihonor.adsdk.base.exposure.AdExposureChecker;

final class AdEvents {
    private AdEvents() {
    }

    static AdListener listenerOf(AdListener own, BaseAd ad) {
        if (own != null) {
            return own;
        }
        return ad == null ? null : ad.getAdListener();
    }

    static void impression(AdListener listener, BaseAd ad) {
        if (ad != null && AdExposureChecker.markExposure(ad) && listener != null) {
            listener.onAdImpression();
        }
    }

    static void click(AdListener listener) {
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    static void close(AdListener listener, DislikeItemClickListener dislike, View view) {
        if (dislike != null) {
            dislike.onShow();
            dislike.onFeedItemClick(0, new DislikeInfo("1", "Not interested"), view);
        }
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}

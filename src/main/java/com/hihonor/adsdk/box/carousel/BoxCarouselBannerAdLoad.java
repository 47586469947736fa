/*
 * Builder-made entry point for loading a carousel banner of box ads. The Builder creates one
 * BoxAdLoadImpl up front and configures its slot and listener. build wraps that same loader, so
 * loadAd simply delegates to it. Set the slot and listener before calling loadAd.
 */
package com.hihonor.adsdk.box.carousel;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.hihonor.adsdk.box.base.BoxAdLoadImpl;
import com.hihonor.adsdk.box.base.BoxAdLoadListener;
import com.hihonor.adsdk.box.BoxAdLoadUtils;
import com.hihonor.mms.ads.ipc.bean.AdSlot;

@Keep
public final class BoxCarouselBannerAdLoad {

    private final BoxAdLoadImpl adLoad;

    private BoxCarouselBannerAdLoad(Builder builder) {
        this.adLoad = builder.adLoad;
    }

    public void loadAd() {
        adLoad.loadAd();
    }

    @Keep
    public static class Builder {

        private final BoxAdLoadImpl adLoad = new BoxAdLoadImpl();

        public Builder setAdSlot(@Nullable AdSlot adSlot) {
            // Forwards the slot, even a null one, together with the fixed style value 4.
            BoxAdLoadUtils.setAdSlotWithStyle(adLoad, adSlot, 4);
            return this;
        }

        public Builder setBoxAdLoadListener(BoxAdLoadListener adLoadListener) {
            adLoad.setAdLoadListener(adLoadListener);
            return this;
        }

        public BoxCarouselBannerAdLoad build() {
            return new BoxCarouselBannerAdLoad(this);
        }

    }
}

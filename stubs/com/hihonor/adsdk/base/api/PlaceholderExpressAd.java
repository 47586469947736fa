// Part of the ad SDK stand-in: a banner or picture-text (native) express ad over one placeholder ad of
// the local ad source; its view is a PlaceholderAdView bound to it.
package com.hihonor.adsdk.base.api;

import android.content.Context;
import android.view.View;

import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.api.banner.BannerExpressAd;
import com.hihonor.adsdk.base.api.feed.PictureTextExpressAd;
import com.hihonor.adsdk.base.callback.AdListener;
import com.hihonor.adsdk.base.callback.DislikeItemClickListener;
import com.hihonor.adsdk.base.widget.base.PlaceholderAdView;
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;

public class PlaceholderExpressAd extends BaseExpressAdImpl implements BannerExpressAd, PictureTextExpressAd {
    private PlaceholderAdView view;

    public PlaceholderExpressAd(BaseAdInfo info) {
        super(null, info);
    }

    protected PlaceholderAdView createView(Context context) {
        return new PlaceholderAdView(context);
    }

    @Override
    public View getExpressAdView() {
        if (view == null) {
            view = createView(HnAds.get().getContext());
            view.bindAd(this);
        }
        view.setAdListener(adListener);
        view.setDislikeItemClickListener(dislikeItemClickListener);
        return view;
    }

    @Override
    public void setAdListener(AdListener adListener) {
        super.setAdListener(adListener);
        if (view != null) {
            view.setAdListener(adListener);
        }
    }

    @Override
    public void setDislikeClickListener(DislikeItemClickListener listener) {
        super.setDislikeClickListener(listener);
        if (view != null) {
            view.setDislikeItemClickListener(listener);
        }
    }

    @Override
    public void release() {
        if (view != null) {
            view.release();
        }
        super.release();
    }
}

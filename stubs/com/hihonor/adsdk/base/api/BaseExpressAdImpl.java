// Stand-in for the Honor ad SDK's BaseExpressAdImpl: an express ad over one BaseAdInfo with the view that
// shows it; keeps the info, its images and tracking URLs, the listener and the winning price.
package com.hihonor.adsdk.base.api;

import android.view.View;

import com.hihonor.adsdk.base.callback.AdListener;
import com.hihonor.adsdk.base.callback.DislikeItemClickListener;
import com.hihonor.adsdk.base.widget.base.BaseAdView;
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;
import com.hihonor.mms.ads.ipc.bean.TrackUrl;

import java.util.List;

public class BaseExpressAdImpl extends BaseAdImpl implements BaseExpressAd {
    public BaseAdInfo baseAdInfo;
    public List<String> images;
    public TrackUrl trackUrl;
    public long winPrice;
    public DislikeItemClickListener dislikeItemClickListener;
    private BaseAdView expressView;

    public BaseExpressAdImpl(BaseAdView adView, BaseAdInfo baseAdInfo) {
        super(baseAdInfo);
        this.expressView = adView;
        this.baseAdInfo = baseAdInfo;
        if (baseAdInfo != null) {
            this.images = baseAdInfo.getImages();
            this.trackUrl = baseAdInfo.getTrackUrl();
            this.winPrice = baseAdInfo.getWinPrice();
        }
    }

    @Override
    public View getExpressAdView() {
        return expressView;
    }

    @Override
    public void setDislikeClickListener(DislikeItemClickListener listener) {
        this.dislikeItemClickListener = listener;
    }

    @Override
    public void release() {
        adListener = null;
        dislikeItemClickListener = null;
    }
}

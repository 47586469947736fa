// Stand-in for the Honor ad SDK's self-rendered picture-text ad: the media draws it itself inside a
// PictureTextAdRootView, so it has no view of its own; its getters give the placeholder ad's texts,
// images and app facts.
package com.hihonor.adsdk.picturetextad;

import android.view.View;

import com.hihonor.adsdk.base.api.BaseExpressAdImpl;
import com.hihonor.adsdk.base.api.feed.PictureTextExpressAd;
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;

public class PictureTextSelfExpressAdImpl extends BaseExpressAdImpl implements PictureTextExpressAd {
    public PictureTextSelfExpressAdImpl(BaseAdInfo info) {
        super(null, info);
    }

    @Override
    public View getExpressAdView() {
        return null;
    }
}

// Stand-in for the Honor ad SDK's BaseExpressAd: a loaded ad that renders itself as a view.
package com.hihonor.adsdk.base.api;

import android.view.View;

import com.hihonor.adsdk.base.callback.DislikeItemClickListener;

public interface BaseExpressAd extends BaseAd {
    View getExpressAdView();

    void setDislikeClickListener(DislikeItemClickListener listener);

    void release();
}

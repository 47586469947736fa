// Stand-in for the Honor ad SDK's factory of a box item's view: a BoxAdItemView bound to the ad.
package com.hihonor.adsdk.box.base;

import android.content.Context;

import com.hihonor.adsdk.base.api.BaseAd;

public final class ExpressAdViewFactory {
    private ExpressAdViewFactory() {
    }

    public static BoxAdItemView create(Context context, BaseAd ad) {
        if (context == null || ad == null) {
            return null;
        }
        BoxAdItemView view = new BoxAdItemView(context);
        view.setAd(ad);
        return view;
    }
}

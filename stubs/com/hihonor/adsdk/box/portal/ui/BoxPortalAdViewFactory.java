// Stand-in for the Honor ad SDK's factory of a portal item's view: a BoxPortalAdItemView bound to the ad.
// A template ad that reached the portal without a parcel round trip is first turned into the plain ad
// over its info (as its own getExpressAdView does), so that the item shows the info's name and logo.
package com.hihonor.adsdk.box.portal.ui;

import android.content.Context;
import android.view.View;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.api.BaseAdImpl;
import com.hihonor.adsdk.base.api.BaseTemplateExpressAdImpl;

public final class BoxPortalAdViewFactory {
    private BoxPortalAdViewFactory() {
    }

    public static View createAdView(Context context, BaseAdImpl ad) {
        if (context == null || ad == null) {
            return null;
        }
        BaseAd bound = ad;
        if (ad instanceof BaseTemplateExpressAdImpl) {
            BaseTemplateExpressAdImpl template = (BaseTemplateExpressAdImpl) ad;
            bound = template.createAdImpl(template.baseAdInfo);
        }
        BoxPortalAdItemView view = new BoxPortalAdItemView(context);
        view.setAd(bound);
        return view;
    }
}

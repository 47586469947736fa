// Stand-in for the Honor ad SDK's splash ad type: a view with the media's name, logo and copyright.
package com.hihonor.adsdk.base.api.splash;

import android.graphics.Bitmap;

import com.hihonor.adsdk.base.api.BaseExpressAd;

public interface SplashExpressAd extends BaseExpressAd {
    void setMediaNameString(String name);

    void setLogoResId(int resId);

    void setLogoView(Bitmap bitmap);

    void setMediaCopyrightString(String copyright);
}

/*
 * Final splash root view, kept through code shrinking by @Keep, that binds a SplashExpressAdImpl
 * to its base class a. startThirdPage passes its view and action type straight to the inherited
 * hnadsa.
 */
package com.hihonor.adsdk.splash.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;

import com.hihonor.adsdk.base.api.splash.SplashExpressAd;
import com.hihonor.adsdk.base.t.b.a;
import com.hihonor.adsdk.splash.SplashExpressAdImpl;

@Keep
public final class SplashAdRootView extends a<SplashExpressAdImpl> {
    public SplashAdRootView(Context context) {
        super(context);
    }

    public SplashAdRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void hnadsf() {
        hnadsk = false;
    }

    public void setAd(SplashExpressAd nativeAd) {
        // Any other SplashExpressAd implementation is ignored: nothing is bound and no layout is
        // requested.
        if (nativeAd instanceof SplashExpressAdImpl) {
            hnadsa((SplashExpressAdImpl) nativeAd);
            requestLayout();
        }
    }

    public void startThirdPage(View view, int actionType) {
        hnadsa(view, actionType);
    }
}

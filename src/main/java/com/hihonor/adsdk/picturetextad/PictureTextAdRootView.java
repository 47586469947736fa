package com.hihonor.adsdk.picturetextad;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;

import com.hihonor.adsdk.base.api.feed.PictureTextExpressAd;
import com.hihonor.adsdk.base.widget.base.AdRootView;
import com.hihonor.adsdk.common.log.AdLog;

import unnamed.LogHelper;

/**
 * The type Picture text ad root view.
 */
@Keep
public final class PictureTextAdRootView extends AdRootView<PictureTextSelfExpressAdImpl> {
    private static final String TAG = "PictureTextAdRootView";

    /**
     * Instantiates a new Picture text ad root view.
     *
     * @param context the context
     */
    public PictureTextAdRootView(Context context) {
        super(context);
    }

    /**
     * Instantiates a new Picture text ad root view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public PictureTextAdRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets ad.
     *
     * @param ad the ad
     */
    public void setAd(PictureTextExpressAd ad) {
        // Only PictureTextSelfExpressAdImpl can be bound. Null or any other type is logged with
        // its class name and ignored, and the current binding is left untouched.
        if (!(ad instanceof PictureTextSelfExpressAdImpl)) {
            AdLog.logWarn(TAG, LogHelper.newBuilder("setAd: The ad type is incorrect, expect PictureTextSelfExpressAdImpl "
                    + "type. Actual type: ").append(ad != null ? ad.getClass().getName() : "null").toString());
            return;
        }
        this.bindAd((PictureTextSelfExpressAdImpl) ad);
        // A layout pass is requested after binding so the view is measured again with the new ad
        // content.
        this.requestLayout();
    }
}

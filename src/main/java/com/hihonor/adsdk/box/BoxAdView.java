/*
 * Hosts one box ad layout at a time inside a frame and forwards ad events to one outside listener.
 * showAds picks a banner, drawer or carousel child by type, binds the given ads to it and routes
 * every ad's events through one shared internal listener. Orientation and background color are
 * only stored by their setters and take effect on the next showAds call, so they must be set
 * before it. release frees the held ads, resets the child, drops the listener and empties the
 * frame; closing the carousel triggers it after notifying the listener.
 */
package com.hihonor.adsdk.box;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.adsdk.base.api.BaseExpressAd;
import com.hihonor.adsdk.base.callback.AdListener;
import com.hihonor.adsdk.box.banner.BoxBannerAdView;
import com.hihonor.adsdk.box.base.BaseBoxAdView;
import com.hihonor.adsdk.box.base.BoxExpressAdImpl;
import com.hihonor.adsdk.box.carousel.BoxCarouselBannerAdView;
import com.hihonor.adsdk.box.drawer.BoxDrawerAdView;
import com.hihonor.adsdk.common.log.AdLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Box广告
 */
public class BoxAdView extends FrameLayout implements com.hihonor.adsdk.box.drawer.BoxDrawerController {
    private static final String TAG = "BoxAdView";

    private final List<BaseExpressAd> expressAds = new ArrayList<>();

    private final Context context;

    private BaseBoxAdView currentAdView;

    private int orientation = 0;

    private int backgroundColor = 0;

    private BoxAdListener adListener;

    public BoxAdView(Context context) {
        this(context, null);
    }

    public BoxAdView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoxAdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void showAds(@NonNull List<BoxExpressAdImpl> expressAds, int boxAdType) {
        // The previous layout is taken out first so it does not stay beside the new one.
        if (currentAdView != null) {
            removeView(currentAdView);
        }
        this.expressAds.clear();
        this.expressAds.addAll(expressAds);
        // 2: banner, 3: drawer, 4: carousel
        switch (boxAdType) {
            case 2:
                currentAdView = new BoxBannerAdView(context);
                break;
            case 3:
                currentAdView = new BoxDrawerAdView(context, orientation, backgroundColor);
                break;
            case 4:
                // Only the carousel gets the close listener, so closing it notifies the caller and
                // then releases this view.
                currentAdView = new BoxCarouselBannerAdView(context, orientation, backgroundColor);
                ((BoxCarouselBannerAdView) currentAdView).setBoxCloseListener(closeListener);
                break;
            default:
                AdLog.warn(TAG, "boxAdType is 0");
                break;
        }
        // Returns when no layout exists, as with an unknown type on the first call.
        if (currentAdView == null) {
            return;
        }
        // addView throws for a child that already has a parent, so any parent is cleared first.
        ViewParent parent = currentAdView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(currentAdView);
        }
        // Paints the child with the stored color, since the overridden setBackgroundColor never
        // paints this frame.
        currentAdView.setBackgroundColor(backgroundColor);
        // Each ad reports to the shared listener, so events reach whichever BoxAdListener is set
        // when they fire, or none after release.
        for (BoxExpressAdImpl expressAd : expressAds) {
            expressAd.setAdListener(expressAdListener);
        }
        currentAdView.bindAds(expressAds);
        addView(currentAdView);
    }

    /**
     * Checks adListener on each event because release may have set it to null.
     */
    private final AdListener expressAdListener = new AdListener() {
        @Override
        public void onAdClicked() {
            super.onAdClicked();
            AdLog.info(TAG, "onAdClicked");
            if (adListener != null){
                adListener.onAdClicked();
            }
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            AdLog.info(TAG, "onAdImpression");
            if (adListener != null){
                adListener.onAdImpression();
            }
        }

        @Override
        public void onAdImpressionFailed(int i, String s) {
            super.onAdImpressionFailed(i, s);
            if (adListener != null){
                adListener.onAdImpressionFailed(i, s);
            }
        }
    };

    @Override
    @Keep
    public void hideBoxDrawer() {
        if (currentAdView instanceof BoxDrawerAdView){
            ((BoxDrawerAdView) currentAdView).hideAdView();
        }
    }

    @Keep
    public void release(){
        for (BaseExpressAd expressAd : expressAds) {
            if (expressAd != null){
                expressAd.release();
            }
        }
        if (currentAdView != null){
            currentAdView.refresh();
        }
        adListener = null;
        this.removeAllViews();
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    @Keep
    public void setAdListener(BoxAdListener listener) {
        this.adListener = listener;
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    private final com.hihonor.adsdk.box.carousel.BoxCloseListener closeListener = new com.hihonor.adsdk.box.carousel.BoxCloseListener() {
        @Override
        public void onClose() {
            if (adListener != null) {
                adListener.onClose();
            }
            release();
        }
    };
}

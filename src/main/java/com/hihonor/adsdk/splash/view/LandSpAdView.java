/*
 * Landscape splash ad view that gives BaseSplashAdView its landscape layout, moves the splash
 * container down from the top and sizes the video player. setVideoPlayParam needs mBaseAd to carry
 * a video, and it should run after layout, because getWidth and getHeight are zero before it.
 */
package com.hihonor.adsdk.splash.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.adsdk.base.bean.Video;
import com.hihonor.adsdk.base.log.HiAdsLog;
import com.hihonor.adsdk.base.s.a0;
import com.hihonor.adsdk.splash.R;
import com.hihonor.adsdk.video.AdVideoSize;

public class LandSpAdView extends BaseSplashAdView {

    private static final String TAG = "LandSpAdView";

    public LandSpAdView(Context context) {
        super(context);
    }

    public LandSpAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LandSpAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getContentView() {
        return R.layout.honor_ads_view_splash_ad_land;
    }

    @Override
    public void setSplashLayoutParam() {
        // The cast requires mSplashLayout to sit in a RelativeLayout; the edited params are set
        // again so that the new top margin takes effect.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSplashLayout.getLayoutParams();
        params.topMargin = a0.hnadsg();
        HiAdsLog.i(TAG, "topMargin: " + params.topMargin);
        mSplashLayout.setLayoutParams(params);
    }

    @Override
    public void setVideoPlayParam() {
        Video video = mBaseAd.getVideo();
        AdVideoSize adVideoSize = new AdVideoSize(video.getVideoWidth(), video.getVideoHeight());
        int screenWidth = getWidth();
        int screenHeight = getHeight();
        HiAdsLog.i(TAG, "screenWidth: " + screenWidth + "screenHeight:" + screenHeight);
        // Takes the longer side whatever the orientation, so a 2340x1080 view and a 1080x2340 view
        // both give 2340.
        int validHeight = Math.max(screenWidth, screenHeight);
        // 1: landscape screen mode
        mAdPlayerView.setVideoViewSize(adVideoSize, 1, validHeight);
    }
}

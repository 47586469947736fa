package com.hihonor.adsdk.splash.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.bean.Video;
import com.hihonor.adsdk.base.log.HiAdsLog;
import com.hihonor.adsdk.base.s.a0;
import com.hihonor.adsdk.base.s.m;
import com.hihonor.adsdk.splash.R;
import com.hihonor.adsdk.video.AdVideoSize;

public class VerticalSpAdView extends BaseSplashAdView {

    private static final String TAG = "VerticalSpAdView";
    /**
     * Views of the leave-blank block, all assigned in initView; mAdsLeaveBlank is the container
     * whose visibility showAdsLeaveBlank switches on.
     */
    private LinearLayout mAdsLeaveBlank;
    private ImageView mAdsLeaveBlankIconImg;
    private FrameLayout mAdsLeaveBlankIconImageLayout;
    private TextView mAdsLeaveBlankMediaName;
    private TextView mAdsLeaveBlankMediaCopyright;
    private LinearLayout mAdsLeaveBlankTopLayout;

    public VerticalSpAdView(Context context) {
        super(context);
    }

    public VerticalSpAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSpAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Makes the copied icon visible whatever the template; showAdsLeaveBlank acts only for
     * template 4, but the media-name start margin is applied in every case.
     */
    private void handleSetLogo() {
        HiAdsLog.i(TAG, "handleSetLogo");
        mAdsLeaveBlankIconImg.setVisibility(VISIBLE);
        showAdsLeaveBlank();
        setAdsLeaveBlankMediaNameMarginStart();
    }

    private void handleSetLogoArea(View areaView) {
        // addView throws IllegalStateException if areaView already has a parent, so the same view
        // cannot be passed in twice.
        mAdsLeaveBlankIconImageLayout.addView(areaView);
        mAdsLeaveBlankIconImg.setVisibility(GONE);
        // The block is shown only if the frame is visible at this point; for example,
        // setLogoArea(view, GONE) adds the view but leaves the block and the name margin
        // unchanged.
        if (mAdsLeaveBlankIconImageLayout.getVisibility() == VISIBLE) {
            showAdsLeaveBlank();
            setAdsLeaveBlankMediaNameMarginStart();
        }
    }

    private void handleSetMediaCopyright() {
        HiAdsLog.i(TAG, "handleSetMediaCopyright");
        mAdsLeaveBlankMediaCopyright.setVisibility(VISIBLE);
        showAdsLeaveBlank();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mAdsLeaveBlankTopLayout.getLayoutParams();
        Context context = HnAds.get().getContext();
        // getDimension returns pixels as a float, and the cast truncates it, so 12.75 becomes 12.
        int bottomMarginValue = (int) context.getResources().getDimension(R.dimen.honor_ads_magic_dimens_text_vertical);
        HiAdsLog.i(TAG, "handleSetMediaCopyright bottomMarginValue = " + bottomMarginValue);
        layoutParams.bottomMargin = bottomMarginValue;
        mAdsLeaveBlankTopLayout.setLayoutParams(layoutParams);
    }

    private void handleSetMediaName() {
        HiAdsLog.i(TAG, "handleSetMediaName");
        mAdsLeaveBlankMediaName.setVisibility(VISIBLE);
        showAdsLeaveBlank();
    }

    /**
     * With no bound ad this returns false, so every setter takes the non-template-4 path and the
     * block is never shown.
     */
    private boolean isRenderTemplateFour() {
        if (mBaseAd == null) {
            HiAdsLog.i(TAG, "isRenderTemplateFour mBaseAd is null");
            return false;
        }
        int specTemplateType = mBaseAd.getAdSpecTemplateType();
        return specTemplateType == 4;
    }

    /**
     * Called only after a logo has been set, this applies the horizontal text dimension as the
     * media name's start margin; the cast requires the name's parent to be a LinearLayout.
     */
    private void setAdsLeaveBlankMediaNameMarginStart() {
        HiAdsLog.i(TAG, "setAdsLeaveBlankMediaNameMarginStart");
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mAdsLeaveBlankMediaName.getLayoutParams();
        Context context = HnAds.get().getContext();
        int marginStartValue = (int) context.getResources().getDimension(R.dimen.honor_ads_magic_dimens_text_horizontal);
        HiAdsLog.i(TAG, "setAdsLeaveBlankMediaNameMarginStart marginStartValue = " + marginStartValue);
        layoutParams.setMarginStart(marginStartValue);
        mAdsLeaveBlankMediaName.setLayoutParams(layoutParams);
    }

    private void showAdsLeaveBlank() {
        // Acts at most once while the block stays visible; an ad whose template is not 4 returns
        // early.
        if (!isRenderTemplateFour() || mAdsLeaveBlank.getVisibility() == VISIBLE) {
            return;
        }
        HiAdsLog.i(TAG, "showAdsLeaveBlank ads leave blank should show");
        mAdsLeaveBlank.setVisibility(VISIBLE);
        // Hiding the base icon and media-name views keeps the branding from showing in two places
        // at once.
        mIconImageView.setVisibility(GONE);
        mMediaNameView.setVisibility(GONE);
    }

    @Override
    public int getContentView() {
        return R.layout.honor_ads_view_splash_ad;
    }

    @Override
    public void initView() {
        // If the inflated layout lacks any of these ids, findViewById returns null and the setters
        // below fail.
        super.initView();
        mAdsLeaveBlank = findViewById(R.id.ads_leave_blank);
        mAdsLeaveBlankIconImg = findViewById(R.id.ads_leave_blank_icon_img);
        mAdsLeaveBlankMediaName = findViewById(R.id.ads_leave_blank_media_name);
        mAdsLeaveBlankMediaCopyright = findViewById(R.id.ads_leave_blank_media_copy_right);
        mAdsLeaveBlankIconImageLayout = findViewById(R.id.ads_leave_blank_icon_image_layout);
        mAdsLeaveBlankTopLayout = findViewById(R.id.ads_leave_blank_top_layout);
        // round the icon corners with a 4dp radius
        mAdsLeaveBlankIconImg.setOutlineProvider(new BaseSplashAdView.RoundViewOutlineProvider(m.hnadsa(getContext(),
                4.0F)));
        // Without clipping to the outline, the provider would only shape the outline, and the
        // image would still draw square corners.
        mAdsLeaveBlankIconImg.setClipToOutline(true);
    }

    @Override
    public void setLogoArea(View areaView) {
        HiAdsLog.i(TAG, "setLogoArea areaView");
        // For template 4 the area view goes only into the leave-blank frame, and the base logo
        // area is left unchanged.
        if (isRenderTemplateFour()) {
            handleSetLogoArea(areaView);
        } else {
            super.setLogoArea(areaView);
        }
    }

    @Override
    public void setLogoArea(View areaView, int visible) {
        HiAdsLog.i(TAG, "setLogoArea areaView,visible");
        if (isRenderTemplateFour()) {
            // Visibility is set before handleSetLogoArea so that its visibility check sees the
            // caller's value.
            mAdsLeaveBlankIconImageLayout.setVisibility(visible);
            handleSetLogoArea(areaView);
        } else {
            super.setLogoArea(areaView, visible);
        }
    }

    @Override
    public void setLogoResId(int resId) {
        HiAdsLog.i(TAG, "setLogoResId");
        super.setLogoResId(resId);
        mAdsLeaveBlankIconImg.setImageResource(resId);
        handleSetLogo();
    }

    @Override
    public void setLogoView(Bitmap bitmap) {
        HiAdsLog.i(TAG, "setLogoView");
        super.setLogoView(bitmap);
        mAdsLeaveBlankIconImg.setImageBitmap(bitmap);
        handleSetLogo();
    }

    @Override
    public void setMediaCopyrightResId(int resId) {
        HiAdsLog.i(TAG, "setMediaCopyrightResId");
        mAdsLeaveBlankMediaCopyright.setText(resId);
        handleSetMediaCopyright();
    }

    @Override
    public void setMediaCopyrightString(String mediaCopyright) {
        HiAdsLog.i(TAG, "setMediaCopyrightString");
        mAdsLeaveBlankMediaCopyright.setText(mediaCopyright);
        handleSetMediaCopyright();

    }

    @Override
    public void setMediaNameResId(int resId) {
        HiAdsLog.i(TAG, "setMediaNameResId");
        super.setMediaNameResId(resId);
        mAdsLeaveBlankMediaName.setText(resId);
        handleSetMediaName();
    }

    @Override
    public void setMediaNameString(String mediaName) {
        HiAdsLog.i(TAG, "setMediaNameString");
        super.setMediaNameString(mediaName);
        mAdsLeaveBlankMediaName.setText(mediaName);
        handleSetMediaName();
    }

    @Override
    public void setSplashLayoutParam() {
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
        // The longer side bounds the video, so a 1080x2340 view gives 2340; this also needs
        // mBaseAd to be bound with a video.
        int validHeight = Math.max(screenWidth, screenHeight);
        // 2: portrait screen mode
        mAdPlayerView.setVideoViewSize(adVideoSize, 2, validHeight);
    }
}

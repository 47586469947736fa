/*
 * Sizes a banner whose image keeps a 6:1 width-to-height ratio inside a centered container that is
 * one padding taller than the image. setAdSize only records the requested size. setLayoutSize
 * later clamps that size to minimums, decides whether height or width limits the layout against a
 * 1080:(180 + padding) design ratio, caps the width at the screen and writes the sizes to both
 * containers. The same pass decides whether the divider row is visible, and bindAd updates the
 * dividers only when it is. After layout, the company view is capped at half the container's
 * measured width.
 */
package com.hihonor.adsdk.banner.api;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hihonor.adsdk.banner.R;
import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.router.SixFactorUtil;
import com.hihonor.adsdk.base.widget.AutoScaleSizeRelativeLayout;
import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.adsdk.common.util.DensityUtil;
import com.hihonor.adsdk.common.util.FactorViewUtil;

import unnamed.LogHelper;

/**
 * 断插banner布局样式
 */
public class PictureBannerFourViewHolder extends PictureBannerViewHolder {
    private static final String TAG = "PictureBannerFourViewHolder";

    /**
     * 断插banner布局样式的宽度基准  1080
     */
    private static final int DESIGN_WIDTH = 1080;

    /**
     * 断插banner布局样式的高度基准  180
     */
    private static final int HEIGHT_OFFSET = 180;

    /**
     * 文案最小高度 100
     */
    private static final int MIN_TEXT_HEIGHT = 100;

    /**
     * the relative layout
     */
    private final RelativeLayout containerLayout;

    /**
     * image container
     */
    private final AutoScaleSizeRelativeLayout imageContainer;

    /**
     * 要素分栏
     */
    private final LinearLayout dividerContainer;

    /**
     * 设置最小宽度600;
     */
    private static final int MIN_BANNER_WIDTH = 600;

    /**
     * 容器宽度的50%
     */
    private static final double CONTAINER_WIDTH_RATIO = 0.5;

    /**
     * The Padding dp.
     */
    private static final int PADDING_DP = 16;

    /**
     * Set rl size setupWidth
     */
    private int setupWidth;

    /**
     * Set rl size setupHeight
     */
    private int setupHeight;

    public PictureBannerFourViewHolder(View view) {
        super(view);
        containerLayout = (RelativeLayout) view.findViewById(R.id.ads_banner_four_container);
        imageContainer = (AutoScaleSizeRelativeLayout) view.findViewById(R.id.ads_banner_ad);
        dividerContainer = view.findViewById(R.id.ads_banner_six);
    }

    @Override
    public void setAdSize(int width, int height) {
        AdLog.info(TAG, "setAdSize,width=%s,height=%s", width, height);
        // Only stores the size; nothing is laid out until setLayoutSize runs.
        setupWidth = width;
        setupHeight = height;
    }

    @Override
    public void setLayoutSize() {
        if (baseAd == null) {
            AdLog.info(TAG, "setLayoutSize,ad is null,return");
            return;
        }
        if (null == containerLayout) {
            AdLog.info(TAG, "setLayoutSize,BannerAdView is null,return");
            return;
        }
        // The returned value is the 16dp padding in px. The call also clamps setupWidth to at
        // least 600 and setupHeight to at least padding + 100, and sets the divider row's
        // visibility.
        int minBannerHeights = setupContainerAndGetPadding();
        int textHeight = HEIGHT_OFFSET + minBannerHeights;
        if (textHeight == 0 || setupHeight == 0) {
            AdLog.error(TAG, "get invalid textHeight or setupHeight");
            return;
        }
        // This is the design ratio of the whole banner. At density 3 the padding is 48 px,
        // textHeight is 228 and the ratio is about 4.74.
        float widthHeightRatio = (float) DESIGN_WIDTH / textHeight;
        int imgHeight;
        int tempWidth = setupWidth;
        int tempHeight = setupHeight;
        // A setup wider than the design ratio is limited by height: 1080x200 gives an image 152
        // high and a banner 912 wide and 200 high. Otherwise width limits: 1080x300 gives an image
        // 180 high and a banner 228 high.
        if ((float) setupWidth / setupHeight > widthHeightRatio) {
            imgHeight = setupHeight - minBannerHeights;
            tempWidth = imgHeight * 6;
        } else {
            imgHeight = setupWidth / 6;
            tempHeight = minBannerHeights + imgHeight;
        }
        // A width beyond the screen is capped at the screen width, then the banner height is
        // rederived from the design ratio and the image height from 6:1. With width 1200 on a 1080
        // screen at ratio 4.74, this gives 1080x227 with an image 180 high.
        if (tempWidth > DensityUtil.getScreenWidth(context)) {
            tempWidth = DensityUtil.getScreenWidth(context);
            tempHeight = (int) (tempWidth / widthHeightRatio);
            imgHeight = tempWidth / 6;
        }
        // 设置图片高度
        updateImageContainer(imgHeight, imgHeight * 6);
        // 设置骨架屏高度
        setBannerSize(tempWidth, tempHeight);
        // The image width is always six times its height. The company width cap is queued with
        // post so that it reads the container's measured width later on the main thread, after
        // these params were set, rather than now.
        AdLog.info(TAG, "final banner size : width = %s,height = %s", tempWidth, tempHeight);
        // 设置banner描述宽度为容器宽度的50%
        containerLayout.post(this::adjustCompanyWidth);
        if (imageContainer != null) {
            imageContainer.setRectCornerRadius(cornerRadius);
        }
    }

    @Override
    public void bindAd(BaseAd baseAd) {
        super.bindAd(baseAd);
        // updateDividers acts only when the divider row is visible, a state that setLayoutSize
        // sets through setupContainerAndGetPadding.
        updateDividers();
    }

    private void setBannerSize(int adWidth, int adHeight) {
        // The new params replace the container's old ones, so only its size and horizontal
        // centering remain.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(adWidth, adHeight);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        containerLayout.setGravity(Gravity.CENTER);
        containerLayout.setLayoutParams(params);
    }

    private void updateImageContainer(int imgHeight, int imgWidth) {
        AdLog.info(TAG, "updateImageContainer#imgHeight = %d,imgWidth = %d", imgHeight, imgWidth);
        ViewGroup.LayoutParams layoutParams = imageContainer.getLayoutParams();
        layoutParams.height = imgHeight;
        layoutParams.width = imgWidth;
        imageContainer.setLayoutParams(layoutParams);
    }

    private void updateDividers() {
        if (dividerContainer.getVisibility() != View.VISIBLE) {
            return;
        }
        View factorDividing1 = findView(R.id.factor_dividing_1);
        View factorDividing2 = findView(R.id.factor_dividing_2);
        View factorDividing3 = findView(R.id.factor_dividing_3);
        View factorDividing4 = findView(R.id.factor_dividing_4);
        FactorViewUtil.updateDividerVisibility(companyView, factorDividing1, textViewOne, factorDividing2,
                textViewTwo, factorDividing3, textViewThree, factorDividing4, textViewFour);
    }

    private void adjustCompanyWidth() {
        // Uses half the measured width, so 912 gives the company view a max width of 456. A
        // container not yet measured reads 0.
        int containerMeasuredWidth = containerLayout.getMeasuredWidth();
        AdLog.info(TAG, "renderCompanyView#containerMeasuredWidth = %d", containerMeasuredWidth);
        if (companyView != null) {
            companyView.setMaxWidth((int) (containerMeasuredWidth * CONTAINER_WIDTH_RATIO));
        }
    }

    private int setupContainerAndGetPadding() {
        // INVISIBLE rather than GONE, so the row still takes its space when six-factor info is not
        // shown.
        dividerContainer.setVisibility(SixFactorUtil.isShowSixFactor(baseAd) ? View.VISIBLE : View.INVISIBLE);
        AdLog.debug(TAG, "denasity " + context.getResources().getDisplayMetrics().density);
        int padding = DensityUtil.dip2px(context, PADDING_DP);
        int minBannerHeight = padding + MIN_TEXT_HEIGHT;
        // The clamped values stay in the fields, so later passes start from at least 600 wide and
        // padding + 100 high.
        setupWidth = Math.max(setupWidth, MIN_BANNER_WIDTH);
        setupHeight = Math.max(setupHeight, minBannerHeight);
        AdLog.info(TAG, LogHelper.concat("min banner height :", minBannerHeight));
        return padding;
    }
}

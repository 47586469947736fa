/*
 * Base view holder for picture-and-text banner ads that carry a download button; subclasses supply
 * only the vertical picture margin. The constructor looks up the child views, setAdSize records a
 * requested size, and bindData styles the flag and close views, binds the download button, then
 * sizes the layout and shows the brand text. setAdSize has to run before bindData, because the
 * sizing step reads the stored size. If it never runs, both stored values stay 0, the 0/0 ratio is
 * NaN, the 6:1 check fails and the banner and image get zero size.
 */
package com.hihonor.adsdk.banner.api;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hihonor.adsdk.banner.R;
import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.log.HiAdsLog;
import com.hihonor.adsdk.base.util.DisplayUtil;
import com.hihonor.adsdk.base.util.DrawableUtil;
import com.hihonor.adsdk.base.widget.base.AdFlagCloseView;
import com.hihonor.adsdk.base.widget.download.HnDownloadButton;

/**
 * 图文banner(带下载)父类
 *
 */
public abstract class PictureTextBannerBaseViewHolder extends BannerBaseViewHolder {

    /**
     * dp 2值
     */
    public static final int DP_VALUE = 2;

    private static final String TAG = "PictureTextBannerBaseViewHolder";

    /**
     * banner宽度基准值 单位：像素
     */
    private static final int BANNER_WIDTH_VALUE = 1080;

    /**
     * banner高度基准值 单位：像素
     */
    private static final int BANNER_HEIGHT_VALUE = 180;

    /**
     * 图片宽度基准值 单位：像素
     */
    private static final int IMAGE_WIDTH_VALUE = 225;

    /**
     * 图片高度基准值 单位：像素
     */
    private static final int IMAGE_HEIGHT_VALUE = 150;

    /**
     * 商标等标识控件
     */
    public final AdFlagCloseView mAdFlagView;

    /**
     * 广告品牌文字
     */
    public final TextView mBrandNameTextView;

    /**
     * banner 父布局
     */
    private final View mBannerAdView;

    /**
     * 展示下载的button
     */
    private final HnDownloadButton mDownLoadButton;

    /**
     * 广告的实际宽度
     */
    private int mSetupWidth;

    /**
     * 广告的实际高度
     */
    private int mSetupHeight;

    /**
     * banner+text外层布局宽度
     */
    private int mBannerWidth;

    /**
     * banner+text外层布局高度
     */
    private int mBannerHeight;

    /**
     * 图文banner(带下载)父类构造函数
     *
     * @param convertView OnCreateViewHolder得到的view
     */
    public PictureTextBannerBaseViewHolder(View convertView) {
        super(convertView);
        mBannerAdView = findView(R.id.hiad_banner_ad);
        mAdImageView = (ImageView) findView(R.id.ad_image);
        mCloseView = (AdFlagCloseView) findView(R.id.ad_close_view);
        mDownLoadButton = (HnDownloadButton) findView(R.id.ad_download);
        mAdFlagView = (AdFlagCloseView) findView(R.id.ad_flag_view);
        mBrandNameTextView = (TextView) findView(R.id.ad_brand_name);
    }

    /**
     * Derives the image size from the already computed banner height: the margin is taken off the
     * top and bottom, and the width is 1.5 times the height (3:2, like the 225x150 reference).
     * Example: banner height 180 and margin 15 give 150 high and 225 wide.
     */
    private void setImageViewSize() {
        ViewGroup.LayoutParams layoutImageParams = mAdImageView.getLayoutParams();
        float verticalMargin = getPictureVerticalMargin();
        HiAdsLog.i(TAG, "setImageViewSize,verticalMargin = %f", verticalMargin);
        int finalImageHeight = (int) (mBannerHeight - verticalMargin * 2f);
        int finalImageWidth = (int) (finalImageHeight * 1.5f);
        HiAdsLog.i(TAG, "final image size : width = %d,height = %d",
                finalImageWidth, finalImageHeight);
        layoutImageParams.width = finalImageWidth;
        layoutImageParams.height = finalImageHeight;
        mAdImageView.setLayoutParams(layoutImageParams);
    }

    /**
     * Fits the largest 6:1 box into the stored size. Example: 1200x180 has a ratio of about 6.67,
     * so the height stays 180 and the width becomes 1080. For 1080x240 the ratio is 4.5, so the
     * width stays 1080 and the height becomes 180.
     */
    private void setLayoutSize() {
        float realWidthFloat = mSetupWidth;
        float realHeightFloat = mSetupHeight;
        // 按宽高比 6:1 计算
        if (realWidthFloat / realHeightFloat > 6.0f) {
            mBannerHeight = mSetupHeight;
            mBannerWidth = (int) (mBannerHeight * 6.0f);
        } else {
            mBannerWidth = mSetupWidth;
            mBannerHeight = (int) (mBannerWidth / 6.0f);
        }
        HiAdsLog.i(TAG, "final banner size : width = %d,height = %d", mBannerWidth,
                mBannerHeight);
        ViewGroup.LayoutParams layoutParams = mBannerAdView.getLayoutParams();
        layoutParams.width = mBannerWidth;
        layoutParams.height = mBannerHeight;
        mBannerAdView.setLayoutParams(layoutParams);
        // The image size is set last because it is derived from mBannerHeight, which is assigned
        // above.
        setImageViewSize();
    }

    /**
     * 绑定数据
     *
     * @param ad {@link BaseAd}
     */
    @Override
    public void bindData(BaseAd ad) {
        // The superclass binding runs even for a null ad; only this class's own styling is
        // skipped.
        super.bindData(ad);
        if (ad == null) {
            HiAdsLog.i(TAG, "bindData,ad is null,return");
            return;
        }
        mBaseAd = ad;
        loadImage(mAdImageView, 0);

        // Uses a translucent white background in dark mode and a translucent black one otherwise,
        // with the same 0x33 alpha in both.
        int flagViewBgColor = DisplayUtil.isDarkMode() ? 0x33FFFFFF : 0x33000000;
        mAdFlagView.setBgColor(flagViewBgColor);
        mAdFlagView.setViewPadding(DisplayUtil.dp2px(DP_VALUE), 0,
                DisplayUtil.dp2px(DP_VALUE), 0);
        // An ad flag of 0 hides the flag view; any other value shows it. The close view below
        // follows the same rule with the close flag.
        mAdFlagView.setVisibility(ad.getAdFlag() == 0 ? View.GONE : View.VISIBLE);

        mCloseView.setBgColor(mContext.getResources().getColor(R.color.honor_ads_magic_button_default));
        mCloseView.setViewPadding(0, 0, 0, 0);
        Drawable closeDraw = DrawableUtil.getDrawable(mContext, R.drawable.honor_ads_icsvg_public_cancel_regular);
        mCloseView.setCloseIconDrawable(closeDraw);
        mCloseView.setVisibility(ad.getCloseFlag() == 0 ? View.GONE : View.VISIBLE);
        mDownLoadButton.setBaseAd(ad, 1);
        // Sizing runs after the views are styled and uses whatever setAdSize stored earlier.
        setLayoutSize();
        renderTextView();
    }

    public abstract float getPictureVerticalMargin();

    /**
     * Reads mBaseAd, so it relies on bindData having stored a non-null ad first. The brand view is
     * hidden when the brand is empty or null.
     */
    public void renderTextView() {
        if (mBrandNameTextView != null) {
            if (TextUtils.isEmpty(mBaseAd.getBrand())) {
                mBrandNameTextView.setVisibility(View.GONE);
            } else {
                mBrandNameTextView.setVisibility(View.VISIBLE);
                mBrandNameTextView.setText(mBaseAd.getBrand());
            }
        }
    }

    /**
     * 实际展示的图片宽高
     *
     * @param width  宽度
     * @param height 高度
     */
    @Override
    public void setAdSize(int width, int height) {
        HiAdsLog.i(TAG, "setAdSize : width = %d,height = %d", width, height);
        // Raises each dimension to at least 1080x180 px. Example: setAdSize(720, 120) stores
        // 1080x180, while 1440x200 is kept as given.
        mSetupWidth = Math.max(width, BANNER_WIDTH_VALUE);
        mSetupHeight = Math.max(height, BANNER_HEIGHT_VALUE);
    }

}

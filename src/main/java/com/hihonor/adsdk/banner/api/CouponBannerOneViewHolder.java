/*
 * Fills a coupon banner's views from the ad's coupon info and sizes the banner. bindAd hands the
 * ad to the parent, then sets the coupon value, description, valid-period text and logo, in that
 * order. Each init step returns quietly when its view is null, and the text getters fall back to
 * "" or "0" when the ad or its coupon info is null. setLayoutSize keeps the parent's sizing for
 * one template id and otherwise fits the banner into the setup size at a fixed 6:1 width-to-height
 * ratio.
 */
package com.hihonor.adsdk.banner.api;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.hihonor.adsdk.banner.R;
import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.net.glide.GlideLoadBuild;
import com.hihonor.adsdk.base.report.event.builder.BaseEventBeanBuilder;
import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.adsdk.common.util.ResourceUtil;
import com.hihonor.mms.ads.ipc.bean.CouponInfo;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.Objects;

public class CouponBannerOneViewHolder extends BannerViewHolder {

    /**
     * tag.
     */
    private static final String TAG = "CouponBannerOneViewHolder";

    private static final int MAX_RATIO_SIZE = 360;

    private static final int DEFAULT_COUPON_TIME = 60;

    /**
     * 1分钟60s.
     */
    public static final int SECONDS_PER_MINUTE = 60;

    /**
     * title of coupon.
     */
    public TextView couponDesView;

    /**
     * time of coupon.
     */
    public TextView couponValidDateView;

    /**
     * view of coupon.
     */
    public TextView couponValueView;

    /**
     * logoView of coupon.
     */
    public ImageView logoView;

    public CouponBannerOneViewHolder(View view) {
        super(view);
        couponDesView = view.findViewById(R.id.honor_ads_banner_coupon_des);
        couponValidDateView = view.findViewById(R.id.honor_ads_banner_coupon_valid_date);
        couponValueView = view.findViewById(R.id.honor_ads_banner_coupon_value);
        logoView = view.findViewById(R.id.ads_banner_logo);
        // The whole item view is clickable and tagged with click type 9, and taps go to
        // onViewClick.
        view.setOnClickListener(this::onViewClick);
        view.setTag(R.id.ad_common_click_type_tag, 9);

    }

    /**
     * Lets outside callers run the same click handler a tap on the item view would, for the given
     * holder and view.
     */
    public static void dispatchClick(CouponBannerOneViewHolder couponBannerOneViewHolder, View view) {
        couponBannerOneViewHolder.onViewClick(view);
    }

    @Override
    public void bindAd(BaseAd baseAd) {
        // The init steps below read baseAd and the view fields, so they run only after the parent
        // has bound the ad.
        super.bindAd(baseAd);
        initCouponValue();
        initCouponDes();
        initCouponValidDate();
        initLogoView();
    }

    @Override
    public void setLayoutSize() {
        if (null == baseAd) {
            return;
        }
        String templateId = baseAd.getTemplateId();
        // Only this template id keeps the parent's sizing; every other template gets the 6:1 fit
        // below.
        if (Objects.equals(templateId, "501060001")) {
            AdLog.info(TAG, "temple:  %s", baseAd.getTemplateId());
            super.setLayoutSize();
            return;
        }
        AdLog.info(TAG, "setLayoutSize : mSetupWidth = %s,mSetupHeight = %s", setupWidth, setupHeight);
        int tempWidth ;
        tempWidth = setupWidth;
        float ratio = 6.0f;
        // With setupHeight 0, both branches end in a 0x0 banner: a positive width gives Infinity
        // and takes the first branch, and a zero width gives NaN and takes the second.
        float tempRatio = tempWidth / (float) setupHeight;
        // A setup wider than 6:1 keeps the full height and trims the width, so 1200x100 gives
        // 600x100. Otherwise the width is kept and the height derived, so 600x200 gives 600x100,
        // truncated to int.
        if (tempRatio > ratio) {
            bannerHeight = setupHeight;
            tempWidth = (int) (ratio * setupHeight);
        } else {
            bannerHeight = (int) (tempWidth / ratio);
        }
        AdLog.info(TAG, "final banner size : width = %s,height = %s", tempWidth, bannerHeight);
        // bannerView's existing params are edited in place and then set back, so that the new size
        // is applied.
        ViewGroup.LayoutParams pictureBannerViewLP = bannerView.getLayoutParams();
        pictureBannerViewLP.width = tempWidth;
        pictureBannerViewLP.height = bannerHeight;
        bannerView.setLayoutParams(pictureBannerViewLP);
    }

    /**
     * get coupon des text
     *
     * @return string
     */
    public String getCouponDes() {
        if (Objects.isNull(baseAd)) {
            AdLog.info(TAG, "getCouponDes BaseAd is null");
            return "";
        }
        return ResourceUtil.getString(com.hihonor.adsdk.base.R.string.ads_coupon_desc_discount_des);
    }

    /**
     * 获取优惠券信息
     *
     * @return CouponInfo
     */
    @Nullable
    public final CouponInfo getCouponInfo() {
        if (baseAd == null) {
            return null;
        }
        return baseAd.getCouponInfo();
    }

    /**
     * get coupon time
     *
     * @return string duration
     */
    public final String getCouponTimeText() {
        String couponTime = "0";
        if (getCouponInfo() != null) {
            // Coupon time is divided by 60 and truncated, so 3600 shows "60" and 90 shows "1".
            // Missing coupon info shows "0".
            couponTime = String.valueOf((int) (getCouponInfo().getCouponTime() / SECONDS_PER_MINUTE));
        }
        return couponTime;
    }

    /**
     * get the valid text
     *
     * @return string
     */
    public String getCouponValidText() {
        if (Objects.isNull(baseAd)) {
            AdLog.info(TAG, "getCouponTimeByAdType BaseAd is null");
            return "";
        }
        // The minute count from getCouponTimeText is passed as the format argument of the string
        // resource.
        return ResourceUtil.getString(com.hihonor.adsdk.base.R.string.ads_coupon_valid_after_claim,
                getCouponTimeText());
    }

    /**
     * get couponValue
     *
     * @return string
     */
    public final String getCouponValueText() {
        String couponValue = "0";
        if (getCouponInfo() != null) {
            // Missing coupon info shows "0" rather than a formatted value.
            couponValue = formatCouponValue(getCouponInfo().getCouponValue());
        }
        return couponValue;

    }

    /**
     * set content of coupon des
     */
    public void initCouponDes() {
        AdLog.info(TAG, "initCouponDes");
        if (Objects.isNull(couponDesView)) {
            AdLog.info(TAG, "initCouponDes couponDes is null");
            return;
        }
        couponDesView.setText(getCouponDes());
    }

    /**
     * valid date of coupon
     */
    public void initCouponValidDate() {
        AdLog.info(TAG, "initCouponValidDate");
        if (Objects.isNull(couponValidDateView)) {
            AdLog.info(TAG, "initCouponValidDate couponValidDate is null");
            return;
        }
        couponValidDateView.setText(getCouponValidText());
    }

    /**
     * set the content of coupon value view
     */
    public void initCouponValue() {
        AdLog.info(TAG, "initCouponValueView");
        if (Objects.isNull(couponValueView)) {
            AdLog.info(TAG, "initCouponValueView couponValue is null");
            return;
        }
        couponValueView.setText(getCouponValueText());
    }

    /**
     * initialize logo of coupon
     */
    public void initLogoView() {
        AdLog.info(TAG, "initLogoView");
        if (Objects.isNull(logoView) || Objects.isNull(baseAd)) {
            AdLog.error(TAG, "baseAd or logo view is invalid,return");
            return;
        }

        String logoUrl = baseAd.getLogo();
        // The float corner radius is truncated to an int for the image loader, so 12.8 becomes 12.
        int radius = (int) cornerRadius;
        GlideLoadBuild.Builder builder = new GlideLoadBuild.Builder().setContext(context)
                .setNeedReport(true).setUrl(logoUrl)
                .setBaseEventBean(BaseEventBeanBuilder.build(baseAd))
                .setAdUnitId(baseAd.getAdUnitId()).setCornerRadius(radius)
                .setBaseAdInfo(baseAd.getAdInfo()).setImageView(logoView);
        // Common track URLs are attached only when the ad carries track URLs. The rest of the
        // builder is set up either way.
        if (baseAd.getTrackUrl() != null) {
            builder.setCommonTrackUrls(baseAd.getTrackUrl().getCommons());
        }
        builder.build().loadImage();
    }

    /**
     * 处理 后台下发的 Double型 优惠券数据
     * 如果是小数展示保存两位小数
     * 整数不展示后两位的0
     *
     * @param value 后台下发的优惠券面值
     * @return String 格式后的优惠券面值
     */
    private String formatCouponValue(double value) {
        AdLog.info(TAG, "getValueDoubleToString value is " + value);
        long longValue = (long) value;
        // Whole values print with no decimals, so 10.0 gives "10". Other values use "#.##", which
        // keeps up to two decimals and drops trailing zeros: 9.5 gives "9.5" and 9.456 gives
        // "9.46".
        if (value == longValue) {
            return String.format(Locale.ROOT, "%d", longValue);
        } else {
            // A DecimalFormat built from a pattern alone uses the default locale's symbols, so the
            // decimal separator can be a comma, unlike the Locale.ROOT whole-number branch.
            DecimalFormat format = new DecimalFormat("#.##");
            return format.format(value);
        }
    }
}

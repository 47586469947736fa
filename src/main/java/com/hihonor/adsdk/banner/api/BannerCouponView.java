/*
 * Banner-specific coupon view that supplies the banner coupon layout to the base coupon component
 * and, during initialization, tags itself with a fixed click-type value.
 */
package com.hihonor.adsdk.banner.api;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.adsdk.banner.R;
import com.hihonor.adsdk.base.widget.coupon.BaseCouponView;

/**
 * 横幅广告 券码组件样式
 *
 */
public class BannerCouponView extends BaseCouponView {

    public BannerCouponView(Context context) {
        super(context);
    }

    public BannerCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerCouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.honor_ads_banner_coupon_view;
    }

    @Override
    public void initView() {
        super.initView();
        // Runs after the base initialization and stores the integer 9 under the common click-type
        // tag key on this view.
        setTag(R.id.ad_common_click_type_tag, Integer.valueOf(9));
    }
}

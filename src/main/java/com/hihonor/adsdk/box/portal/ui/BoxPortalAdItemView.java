/*
 * Ad view for a box portal item that binds an ad and attaches a BoxPortalAdItemAdapter built from
 * it. initView does nothing, so the view's content comes from that adapter.
 */
package com.hihonor.adsdk.box.portal.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.widget.base.BaseAdView;

public class BoxPortalAdItemView extends BaseAdView<BaseAd> {
    public BoxPortalAdItemView(Context context) {
        this(context, null);
    }

    public BoxPortalAdItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoxPortalAdItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {

    }

    public void setAd(BaseAd ad) throws IllegalArgumentException {
        // The ad is bound on the base view before a new adapter for it is set.
        super.bindAd(ad);
        // 设置广告展示的适配器
        setAdapter(new BoxPortalAdItemAdapter(ad));
    }
}

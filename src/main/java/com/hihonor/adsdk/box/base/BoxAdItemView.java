/*
 * Shows one box ad as a list item. setAd binds the ad through the base view, then builds a
 * BoxAdItemAdapter for it and installs it with setAdapter. setItemSize and setBoxItemView only
 * pass a size on to that adapter, so they do nothing until setAd has run.
 */
package com.hihonor.adsdk.box.base;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.widget.base.BaseAdView;
import com.hihonor.adsdk.common.util.DensityUtil;

/**
 * 盒子广告-列表项
 */
public class BoxAdItemView extends BaseAdView<BaseAd> {
    private BoxAdItemAdapter boxAdapter;

    public BoxAdItemView(Context context) {
        this(context, null);
    }

    public BoxAdItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoxAdItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initView() {

    }

    /**
     * 设置宽高
     * @param width 宽
     * @param height 高
     */
    public void setItemSize(int width, int height){
        if (null != boxAdapter) {
            boxAdapter.setStyle(width, height);
        }
    }

    public void setAd(BaseAd ad) throws IllegalArgumentException {
        super.bindAd(ad);
        // A new adapter is made on each call, replacing any earlier one.
        boxAdapter = new BoxAdItemAdapter(ad);
        setAdapter(boxAdapter);
    }

    public void setBoxItemView(int style) {
        if (null != boxAdapter) {
            // The height is fixed at 52 dp converted to pixels, and the style value goes in the
            // width slot.
            boxAdapter.setStyle(style, DensityUtil.dip2px(context, 52.0F));
        }
    }
}

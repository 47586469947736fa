/*
 * Binds one ad to a single-item express view: onCreateViewHolder inflates the box item layout and
 * wraps it in a BoxAdViewHolder, and onBindViewHolder passes the ad with the current style and
 * padding to that holder. setStyle stores both values and asks the base adapter to rebind through
 * notifyDataChanged.
 */
package com.hihonor.adsdk.box.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.widget.express.BaseExpressAdapter;
import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.adsdk.picturetextad.R;

import unnamed.LogHelper;

/**
 * single ExpressView adapter
 */
public class BoxAdItemAdapter extends BaseExpressAdapter<BoxAdViewHolder> {

    private int style = 0;
    private int padding = 0;

    public BoxAdItemAdapter(BaseAd baseAd) {
        super(baseAd);
    }

    /**
     * support style
     *
     * @param style Style
     */
    public void setStyle(int style, int padding) {
        this.style = style;
        this.padding = padding;
        notifyDataChanged();
    }

    /**
     * Logs the exception and returns null instead of throwing when inflation fails. The null root
     * means the layout's root view gets no layout params generated from a parent.
     */
    @Nullable
    public View inflateView(@NonNull Context context) {
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            return inflater.inflate(getLayoutResId(), null);
        } catch (Exception e) {
            AdLog.e(getLogTag(), LogHelper.withException(e, LogHelper.newBuilder("onCreateView exception:")));
        }
        return null;
    }

    @Override
    public BoxAdViewHolder onCreateViewHolder(@NonNull Context context) {
        View view = inflateView(context);
        // A failed inflation yields a null holder rather than an exception.
        if (view == null) {
            return null;
        }

        return new BoxAdViewHolder(view);
    }

    public int getLayoutResId() {
        return R.layout.honor_ads_picture_text_box_item;
    }

    @Override
    public void onBindViewHolder(@NonNull BoxAdViewHolder holder) {
        AdLog.i(getLogTag(), "onBindDataToHolder");
        holder.bind(baseAd, style, padding);
    }

    public String getLogTag() {
        return "BoxAdapter";
    }
}

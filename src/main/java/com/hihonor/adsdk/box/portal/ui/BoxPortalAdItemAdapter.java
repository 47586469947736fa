/*
 * Builds and fills the view for a single picture-and-text box portal ad item. createView inflates
 * the layout named by getLayoutId, and onCreateViewHolder wraps it in a BoxPortalAdViewHolder.
 * onBindDataToHolder then hands the ad given to the constructor to that holder's bindData.
 */
package com.hihonor.adsdk.box.portal.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.widget.adapter.BaseAdAdapter;
import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.adsdk.picturetextad.R;

import unnamed.LogHelper;

public class BoxPortalAdItemAdapter extends BaseAdAdapter<BoxPortalAdViewHolder> {

    public BoxPortalAdItemAdapter(BaseAd baseAd) {
        super(baseAd);
    }

    /**
     * 创建viewHolder
     *
     * @return BoxPortalAdViewHolder
     */
    @Override
    public BoxPortalAdViewHolder onCreateViewHolder(@NonNull Context context) {
        // When inflation fails, the view is null and this method returns null instead of a holder.
        View view = createView(context);
        if (view == null) {
            return null;
        }
        return new BoxPortalAdViewHolder(view);
    }

    /**
     * 创建view
     *
     * @param context context
     * @return view
     */
    @Nullable
    public View createView(@NonNull Context context) {
        try {
            // Inflating with a null root leaves the item without a parent, so layout_ attributes
            // on the layout's root element are not applied. Any exception is logged under
            // getLogTag and turns into a null view.
            return LayoutInflater.from(context).inflate(getLayoutId(), null);
        } catch (Exception e) {
            AdLog.warn(getLogTag(),
                LogHelper.appendException(e, LogHelper.newBuilder("onCreateView exception:")));
            return null;
        }
    }

    /**
     * 获取创意对应的布局id
     *
     * @return 图片文字广告渲染布局id
     */
    public int getLayoutId() {
        return R.layout.honor_ads_picture_text_box_portal_item;
    }

    /**
     * 填充数据
     *
     * @param holder 创意view holder
     */
    @Override
    public void onBindDataToHolder(@NonNull BoxPortalAdViewHolder holder) {
        AdLog.info(getLogTag(), "onBindDataToHolder");
        holder.bindData(this.baseAd);
    }

    public String getLogTag() {
        return "BoxPortalAdapter";
    }
}

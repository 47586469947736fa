// Stand-in for the Honor ad SDK's ad adapter (the newer form of the express adapter): makes the one
// holder of an ad's view and binds the ad to it.
package com.hihonor.adsdk.base.widget.adapter;

import android.content.Context;
import android.view.View;

import com.hihonor.adsdk.base.api.BaseAd;

public abstract class BaseAdAdapter<VH extends BaseAdAdapter.ViewHolder> {
    public final BaseAd baseAd;
    private VH holder;

    public BaseAdAdapter(BaseAd baseAd) {
        this.baseAd = baseAd;
    }

    public abstract VH onCreateViewHolder(Context context);

    public abstract void onBindDataToHolder(VH holder);

    public View attach(Context context) {
        holder = onCreateViewHolder(context);
        if (holder == null) {
            return null;
        }
        onBindDataToHolder(holder);
        return holder.rootView;
    }

    public static class ViewHolder {
        public final View rootView;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
        }
    }
}

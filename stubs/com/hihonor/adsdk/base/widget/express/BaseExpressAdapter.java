// Stand-in for the Honor ad SDK's express adapter: makes the one holder of an ad's view and binds the ad
// to it again whenever notifyDataChanged is called.
package com.hihonor.adsdk.base.widget.express;

import android.content.Context;
import android.view.View;

import com.hihonor.adsdk.base.api.BaseAd;

public abstract class BaseExpressAdapter<VH extends BaseExpressAdapter.ViewHolder> {
    public final BaseAd baseAd;
    private VH holder;

    public BaseExpressAdapter(BaseAd baseAd) {
        this.baseAd = baseAd;
    }

    public abstract VH onCreateViewHolder(Context context);

    public abstract void onBindViewHolder(VH holder);

    public View attach(Context context) {
        holder = onCreateViewHolder(context);
        if (holder == null) {
            return null;
        }
        onBindViewHolder(holder);
        return holder.itemView;
    }

    public void notifyDataChanged() {
        if (holder != null) {
            onBindViewHolder(holder);
        }
    }

    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}

/*
 * Lists box portal ads in a RecyclerView. The adapter keeps its own copy of the ad list and
 * inflates one container row per ad. On bind, it asks BoxPortalAdViewFactory for the ad's view and
 * places that view as the row's only child. updateData replaces the list and notifies the
 * RecyclerView, while clear only empties the list.
 */
package com.hihonor.adsdk.box.portal.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.api.BaseAdImpl;
import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.adsdk.picturetextad.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@NBSInstrumented
public class BoxPortalRecyclerAdapter extends RecyclerView.Adapter {
    private static final String logTag = "BoxPortalRecyclerAdapter";
    /**
     * The constructor and updateData copy the caller's elements into this list, so later changes
     * to the caller's list do not reach it.
     */
    private final List<BaseAdImpl> ads = new ArrayList<>();

    public BoxPortalRecyclerAdapter(List<BaseAdImpl> list) {
        if (list != null) {
            this.ads.addAll(list);
        }
    }

    @NonNull
    @Override
    public BoxPortalViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(
            R.layout.honor_ads_picture_text_box_portal_recycler_item, viewGroup, false);
        return new BoxPortalViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return ads.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The row is tagged with its position for instrumentation. The cast below holds because
        // onCreateViewHolder only creates BoxPortalViewHolder instances.
        NBSActionInstrumentation.setRowTagForList(holder, position);
        bindViewHolder((BoxPortalViewHolder) holder, position);
    }

    public void bindViewHolder(@NonNull BoxPortalViewHolder holder, int position) {
        BaseAdImpl baseAdImpl = ads.get(position);
        BoxPortalViewHolder.bindAd(holder, baseAdImpl);

    }

    public void updateData(List<BaseAdImpl> list) {
        this.ads.clear();
        // A null list leaves the adapter empty.
        if (list != null) {
            this.ads.addAll(list);
        }
        AdLog.info(logTag , "BoxPortalAdapter updateData");
        notifyDataSetChanged();
    }

    public void clear() {
        if (!ads.isEmpty()) {
            this.ads.clear();
        }
    }

    public static class BoxPortalViewHolder extends RecyclerView.ViewHolder {

        public BoxPortalViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public static void bindAd(BoxPortalViewHolder holder, BaseAdImpl data) {
            holder.renderAd(data);
        }

        private void renderAd(BaseAdImpl baseAdImpl) {
            if (itemView instanceof ViewGroup) {
                // The ad view is created with the SDK's global context from HnAds rather than the
                // row's context.
                Context context = HnAds.get().getContext();
                View view = BoxPortalAdViewFactory.createAdView(context, baseAdImpl);
                if (Objects.isNull(view)) {
                    return;
                }
                ViewGroup viewRoot = (ViewGroup) itemView;
                // 先从原父布局中移除，再添加到当前条目
                ViewParent parent = view.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(view);
                }
                // Clearing the row drops any ad view left by an earlier bind of this recycled
                // holder. The new view fills the width and wraps its height.
                viewRoot.removeAllViews();
                viewRoot.addView(view, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }
}

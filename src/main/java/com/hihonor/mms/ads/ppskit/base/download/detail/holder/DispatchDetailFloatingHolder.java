/*
 * Floating-panel variant of the detail holder that adds a screenshot strip, a wrapping row of tags
 * and a scroll area. When auto download is allowed, loading and orientation changes set the
 * content's LinearLayout weight and, in landscape, cap the scroll area's height. bindData fills
 * the two lists from detailData and then hands off to the parent's binding. A list with no data is
 * hidden rather than left empty.
 */
package com.hihonor.mms.ads.ppskit.base.download.detail.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.adsdk.common.util.CollectionUtil;
import com.hihonor.adsdk.common.util.ObjectUtil;
import com.hihonor.adsdk.common.util.ScreenUtil2;
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;
import com.hihonor.mms.ads.ppskit.R;
import com.hihonor.mms.ads.ppskit.base.download.detail.DetailImageAdapter;
import com.hihonor.mms.ads.ppskit.base.download.detail.DetailLabelAdapter;

import java.util.Arrays;
import java.util.Collection;

/**
 * DispatchDetailFloatingHolder
 */
public class DispatchDetailFloatingHolder extends DetailHolder {
    private static final String TAG = "DispatchDetailFloatingHolder";

    public RecyclerView snapshotList;
    public RecyclerView labelList;
    public NestedScrollView scrollView;

    /**
     * Instantiates a new dispatch detail floating holder
     *
     * @param context the context
     * @param adInfo the ad info
     */
    public DispatchDetailFloatingHolder(Context context, BaseAdInfo adInfo) {
        super(context, adInfo);
        // If the parent left rootView null, the extra views stay null and every use below is
        // skipped through ifNotNull.
        if (rootView != null) {
            snapshotList = rootView.findViewById(R.id.ads_pps_kit_detail_app_snapshots);
            labelList = rootView.findViewById(R.id.ads_pps_kit_detail_label);
            scrollView = rootView.findViewById(R.id.ads_pps_kit_detail_scroll_view);
        }
    }

    @Override
    public void showLoading() {
        super.showLoading();
        ObjectUtil.ifNotNull(contentLayout, this::showLoadingWeight);
    }

    private void showLoadingWeight(ConstraintLayout contentLayout) {
        // Reads the field rather than the parameter; both are the same object because ifNotNull
        // was given the field.
        ViewGroup.LayoutParams layoutParams = this.contentLayout.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams && isAutoDownloadAllowed()) {
            boolean isLandscape = ScreenUtil2.isLandscape(context);
            AdLog.d(TAG, "showLoading orientation isLandscape:" + isLandscape);
            ((LinearLayout.LayoutParams) layoutParams).weight = isLandscape ? 0.2f : 0.8f;
            this.contentLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void updateOrientationLayout() {
        // This guard covers both adjustments; applyLoadingWeight below has no check of its own and
        // relies on it.
        if (!isAutoDownloadAllowed()) {
            return;
        }
        ObjectUtil.ifNotNull(scrollView, this::adjustScrollHeight);
        ObjectUtil.ifNotNull(contentLayout, this::applyLoadingWeight);
    }

    private void adjustScrollHeight(NestedScrollView scrollView) {
        ViewGroup.LayoutParams params = this.scrollView.getLayoutParams();
        boolean isLandscape = ScreenUtil2.isLandscape(context);
        // Landscape limits the scroll area to half the screen height left after 96dp. Example: a
        // 1080 px height with 96dp at 288 px gives (1080 - 288) / 2 = 396 px.
        params.height = isLandscape
                ? (ScreenUtil2.getScreenHeight() - ScreenUtil2.dp2px(96f)) / 2 : ViewGroup.LayoutParams.WRAP_CONTENT;
        this.scrollView.setLayoutParams(params);
    }

    private void applyLoadingWeight(ConstraintLayout contentLayout) {
        ViewGroup.LayoutParams layoutParams = this.contentLayout.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            boolean isLandscape = ScreenUtil2.isLandscape(context);
            ((LinearLayout.LayoutParams) layoutParams).weight = isLandscape ? 0.2f : 0.8f;
            this.contentLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void bindData() {
        // The lists are bound before the parent's bindData runs.
        ObjectUtil.ifNotNull(snapshotList, this::bindSnapshots);
        ObjectUtil.ifNotNull(labelList, this::bindLabels);
        super.bindData();
    }

    private void bindSnapshots(RecyclerView snapshotList) {
        // When isEmpty reports the list as empty, the strip is hidden and no adapter is set.
        if (CollectionUtil.isEmpty((Collection) detailData.snapShots)) {
            snapshotList.setVisibility(View.GONE);
        } else {
            // 截图高度取决于方向
            ViewGroup.LayoutParams layoutParams = snapshotList.getLayoutParams();
            // The strip height follows detailData.orientation: 160dp when it is 1, otherwise 90dp.
            int cut = ScreenUtil2.dp2px(detailData.orientation == 1 ? 160f : 90f);
            layoutParams.height = cut;
            snapshotList.setLayoutParams(layoutParams);

            // The adapter is attached first and then given the orientation and the screenshots, in
            // that order.
            DetailImageAdapter imageAdapter = new DetailImageAdapter();
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            snapshotList.setLayoutManager(layoutManager);
            snapshotList.setAdapter(imageAdapter);
            imageAdapter.setOrientation(detailData.orientation);
            imageAdapter.setData(detailData.snapShots);
        }
    }

    private void bindLabels(RecyclerView labelList) {
        // A null or zero-length tags array hides the label list; otherwise tags flow left to right
        // and wrap onto new rows aligned to the start.
        if (detailData.tags != null && detailData.tags.length != 0) {
            DetailLabelAdapter labelAdapter = new DetailLabelAdapter();
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
            layoutManager.setFlexDirection(FlexDirection.ROW);
            layoutManager.setFlexWrap(FlexWrap.WRAP);
            layoutManager.setJustifyContent(JustifyContent.FLEX_START);
            layoutManager.setAlignItems(AlignItems.FLEX_START);
            labelList.setLayoutManager(layoutManager);
            labelList.setAdapter(labelAdapter);
            labelAdapter.setData(Arrays.asList(detailData.tags));
        } else {
            labelList.setVisibility(View.GONE);
        }
    }

}

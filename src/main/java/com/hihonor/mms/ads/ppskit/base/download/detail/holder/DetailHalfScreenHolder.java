/*
 * Extends the base detail holder for the half-screen layout. The constructor looks up five extra
 * views from rootView. bindClicks fills them from detailData before handing over to the base
 * binding: about-app and "more" texts, a delayed spacer resize, the horizontal snapshot strip and
 * a wrapping tag list. The content layout's weight and width switch between landscape and portrait
 * values both in showLoading and whenever the base class calls updateContentLayout.
 */
package com.hihonor.mms.ads.ppskit.base.download.detail.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.adsdk.common.util.CollectionUtil;
import com.hihonor.adsdk.common.util.NullSafeUtil;
import com.hihonor.adsdk.common.util.ScreenUtil2;
import com.hihonor.adsdk.common.util.ViewVisibilityUtil;
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;
import com.hihonor.mms.ads.ppskit.R;
import com.hihonor.mms.ads.ppskit.base.download.detail.DetailImageAdapter;
import com.hihonor.mms.ads.ppskit.base.download.detail.DetailLabelAdapter;
import com.hihonor.mms.ads.ppskit.base.widget.adapter.RecyclerAdapter;

import java.util.Arrays;

/**
 * Detail half screen holder
 */
public class DetailHalfScreenHolder extends DetailHolder {
    /**
     * Delay in milliseconds before the spacer copies downloadBgLayout's height; a view's getHeight
     * returns 0 until it has been laid out, so reading it at once could size the spacer to
     * nothing.
     */
    private static final int DELAY_MILLIS = 17;
    private static final String TAG11 = "DispatchDetailHalfScreenHolder";
    public RecyclerView labelList;
    public RecyclerView snapshotList;
    public View spaceView;
    public FrameLayout downloadBgLayout;
    private TextView aboutAppView;

    public DetailHalfScreenHolder(Context context, BaseAdInfo baseAdInfo) {
        super(context, baseAdInfo);
        // If rootView is null, every view field here stays null, and each later use goes through
        // NullSafeUtil.ifNotNull.
        if (rootView != null) {
            snapshotList = rootView.findViewById(R.id.ads_pps_kit_detail_app_snapshots);
            labelList = rootView.findViewById(R.id.ads_pps_kit_detail_label);
            spaceView = rootView.findViewById(R.id.ads_pps_kit_detail_space);
            downloadBgLayout = rootView.findViewById(R.id.ads_pps_kit_detail_ad_download_bg);
            aboutAppView = rootView.findViewById(R.id.ads_pps_kit_detail_about_app);
        }
    }

    private static void setMoreText(TextView textView) {
        textView.setText(R.string.ads_detail_more);
    }

    private static void setAboutAppText(TextView textView) {
        textView.setText(R.string.ads_detail_about_this_app);
    }

    /**
     * postDelayed runs runSpaceAdjust on the view's UI handler after DELAY_MILLIS; it is posted
     * only when downloadBgLayout is non-null, which adjustSpaceHeight depends on.
     */
    private void postSpaceAdjust(FrameLayout downloadBgLayout) {
        downloadBgLayout.postDelayed(()->runSpaceAdjust(), DELAY_MILLIS);
    }

    private void runSpaceAdjust() {
        NullSafeUtil.ifNotNull(spaceView, spaceView -> adjustSpaceHeight(spaceView));
    }

    /**
     * Makes the spacer exactly as tall as the download background, e.g. a 180 px background gives
     * a 180 px spacer.
     */
    private void adjustSpaceHeight(View spaceView) {
        ViewGroup.LayoutParams spaceParams = spaceView.getLayoutParams();
        spaceParams.height = downloadBgLayout.getHeight();
        spaceView.setLayoutParams(spaceParams);
    }

    /**
     * A null or empty tag array hides the list and attaches no adapter; otherwise a flexbox
     * manager lays tags left to right, wrapping onto new rows aligned to the start.
     */
    private void  bindLabels(RecyclerView labels) {
        String[] tags = detailData.tags;
        if (tags == null || tags.length == 0) {
            labels.setVisibility(View.GONE);
            return;
        }
        RecyclerAdapter<String> adapter = new DetailLabelAdapter();
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        layoutManager.setAlignItems(AlignItems.FLEX_START);
        labels.setLayoutManager(layoutManager);
        labels.setAdapter(adapter);
        adapter.setData(Arrays.asList(detailData.tags));
    }

    @Override
    public void bindClicks() {
        // Subclass views are filled first; super.bindClicks runs last, filling the shared header
        // views (it sets introduceText's text again after the line below) and finishing with
        // updateContentLayout.
        NullSafeUtil.ifNotNull(aboutAppView, aboutAppView -> setAboutAppText(aboutAppView));
        NullSafeUtil.ifNotNull(introduceText, introduceText -> setMoreText(introduceText));
        NullSafeUtil.ifNotNull(downloadBgLayout, downloadBgLayout -> postSpaceAdjust(downloadBgLayout));
        NullSafeUtil.ifNotNull(snapshotList, snapshotList -> bindSnapshots(snapshotList));
        NullSafeUtil.ifNotNull(labelList, labels -> bindLabels(labels));
        super.bindClicks();
    }

    /**
     * Called by the base bindClicks and on configuration changes; it only resizes contentLayout.
     */
    @Override
    public void updateContentLayout() {
        NullSafeUtil.ifNotNull(contentLayout, contentLayout -> updateLayoutWidth(contentLayout));
    }

    /**
     * An empty snapshot collection hides the strip; otherwise its height is fixed before the
     * adapter is attached.
     */
    private void  bindSnapshots(RecyclerView snapshots) {
        if (CollectionUtil.isEmpty(detailData.snapShots)) {
            snapshots.setVisibility(View.GONE);
            return;
        }
        ViewGroup.LayoutParams layoutParams = snapshots.getLayoutParams();
        // Orientation value 1 gives a 160 dp strip, any other value 90 dp, converted to pixels for
        // the current density.
        layoutParams.height = ScreenUtil2.dp2px(detailData.orientation == 1
                ? 160.0F
                : 90.0F);
        snapshots.setLayoutParams(layoutParams);
        DetailImageAdapter adapter = new DetailImageAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        snapshots.setLayoutManager(layoutManager);
        snapshots.setAdapter(adapter);
        adapter.setOrientation(detailData.orientation);
        adapter.setData(detailData.snapShots);
    }

    @Override
    public void showLoading() {
        ViewVisibilityUtil.setVisible(emptyLayout, false);
        ViewVisibilityUtil.setVisible(loadingProgress, true);
        ViewVisibilityUtil.setVisible(statusLayout, false);
        NullSafeUtil.ifNotNull(contentLayout, contentLayout -> updateLayoutWeight(contentLayout));
    }

    /**
     * Does nothing unless contentLayout sits in a LinearLayout and the context has a
     * configuration. Landscape gives weight 1.8 and three quarters of the screen width; portrait
     * gives weight 0.8 and MATCH_PARENT.
     */
    private void updateLayoutWeight(ConstraintLayout contentLayout) {
        ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
        if (!(layoutParams instanceof LinearLayout.LayoutParams) || !isContextReady()) {
            return;
        }
        boolean isLandscape = ScreenUtil2.isLandscape(context);
        AdLog.info(TAG11, "showLoading isLandscape:" + isLandscape);
        ((LinearLayout.LayoutParams) layoutParams).weight = isLandscape
                ? 1.8F
                : 0.8F;
        // Multiplying before dividing keeps integer truncation to one step, e.g. a 1081 px screen
        // gives 3243 / 4 = 810 px.
        layoutParams.width = isLandscape
                ? ScreenUtil2.getScreenWidth() * 3 / 4
                : ViewGroup.LayoutParams.MATCH_PARENT;
        contentLayout.setLayoutParams(layoutParams);
    }

    /**
     * Same computation as updateLayoutWeight, reached through updateContentLayout rather than
     * showLoading; the orientation is read once for the log and again for the layout.
     */
    private void updateLayoutWidth(ConstraintLayout contentLayout) {
        ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
        if (!(layoutParams instanceof LinearLayout.LayoutParams) || !isContextReady()) {
            return;
        }
        AdLog.info(TAG11, "showLoading orientation isLandscape:" + ScreenUtil2.isLandscape(context));
        boolean isLandscape = ScreenUtil2.isLandscape(context);
        ((LinearLayout.LayoutParams) layoutParams).weight = isLandscape
                ? 1.8F
                : 0.8F;
        layoutParams.width = isLandscape
                ? ScreenUtil2.getScreenWidth() * 3 / 4
                : ViewGroup.LayoutParams.MATCH_PARENT;
        contentLayout.setLayoutParams(layoutParams);
    }
}

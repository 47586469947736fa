/*
 * Shows up to five box ads in a horizontal row inside a rounded, shadowed container whose width is
 * fixed when the view is created. Construction inflates the layout and sizes the container;
 * bindAds then attaches an adapter and, for more than one item, a spacing decoration computed from
 * that width so items spread evenly across it.
 */
package com.hihonor.adsdk.box.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.adsdk.base.widget.RadiusLinearLayout;
import com.hihonor.adsdk.box.base.BaseBoxAdView;
import com.hihonor.adsdk.box.base.BoxExpressAdImpl;
import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.adsdk.common.util.DensityUtil;
import com.hihonor.adsdk.common.util.ScreenUtil2;
import com.hihonor.adsdk.picturetextad.R;

import java.util.List;

/**
 * banner类型的广告
 */
public class BoxBannerAdView extends BaseBoxAdView {
    private static final String TAG = "BoxBannerAdView";

    public BoxBannerAdView(Context context) {
        this(context, null);
    }

    public BoxBannerAdView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoxBannerAdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Matches the adapter's cap, so spacing is computed for the same number of items the adapter
     * shows.
     */
    private static final int MAX_ITEM_COUNT = 5;

    private View shadowView;

    private int width;
    private RecyclerView recyclerView;
    private static final int MAX_WIDTH_DP = 328;
    private static final int ITEM_WIDTH_DP = 52;
    private static final int MARGIN_DP = 8;

    private void initView() {
        AdLog.info(TAG, "initView");
        inflate(getContext(), R.layout.honor_ads_picture_text_box_banner, this);
        shadowView = findViewById(R.id.ad_shadow);
        RadiusLinearLayout radiusLayout = findViewById(R.id.ad_box_banner_container);
        // Takes the smaller of 328dp and the screen width less an 8dp margin on each side; e.g. at
        // density 3 on a 1080px screen, min(984, 1080 - 48) = 984px.
        width = Math.min(DensityUtil.dp2px(
                context, MAX_WIDTH_DP), ScreenUtil2.getScreenWidth() - DensityUtil.dp2px(context, 2 * MARGIN_DP));
        AdLog.debug(TAG, "RadiusLayout is " + (width));
        ViewGroup.LayoutParams layoutParams = radiusLayout.getLayoutParams();
        layoutParams.width = width;
        radiusLayout.setLayoutParams(layoutParams);
        radiusLayout.setRadius(context.getResources().getDimension(R.dimen.honor_ads_magic_corner_radius_popwindow));
        recyclerView = findViewById(R.id.ad_box_banner_recycler_view);
        applyShadow();
    }

    private void applyShadow() {
        shadowView.setBackgroundResource(R.drawable.honor_ads_picture_text_box_banner_shadow);
    }

    @Override
    public void bindAds(@NonNull List<BoxExpressAdImpl> expressAds) {
        AdLog.info(TAG, "bindData");
        BoxBannerAdapter adapter = new BoxBannerAdapter(expressAds);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        int size = Math.min(expressAds.size(), MAX_ITEM_COUNT);
        // A single item needs no gap decoration.
        if (size == 1) {
            //只有一条数据，不用计算间隔
            recyclerView.setAdapter(adapter);
        } else {
            // Splits the space left after the items into size + 1 equal gaps; e.g. with width
            // 984px, 52dp items at density 3 (156px) and five ads, (984 - 780) / 6 = 34px, and
            // integer division drops any remainder.
            int columSpacing = (width  - DensityUtil.dp2px(context, ITEM_WIDTH_DP) * size) / (size + 1);
            AdLog.info(TAG, "columSpacing:" + columSpacing);
            BoxBannerItemDecoration itemDecoration = new BoxBannerItemDecoration(columSpacing);
            recyclerView.addItemDecoration(itemDecoration);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AdLog.info(TAG, "onDetachedFromWindow");
        // refresh runs on detach as well as from BoxAdView.release; here it only logs.
        refresh();
    }

    @Override
    public void refresh() {
        AdLog.info(TAG, "release");
    }
}

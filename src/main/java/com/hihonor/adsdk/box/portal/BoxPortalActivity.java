/*
 * Shows a batch of box-card ads, passed in through a Bundle, as a three-column grid inside a
 * sized, rounded popup, and lets the user page through them. launch() packs the ads into a Bundle
 * and starts this screen, reporting a show failure if the launcher returns a non-zero code.
 * onAdsCreate() reads the ads back, gives each one the shared listener, sets up the window and
 * grid, and then reports onShow. Clicks, impressions, show failures and the cancel sent on destroy
 * all reach the caller through BoxPortalCallbacks. adList, displayedAds and pageIndex hold the
 * paging state that buildPageAds and refreshAds share.
 */
package com.hihonor.adsdk.box.portal;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.api.BaseAdImpl;
import com.hihonor.adsdk.base.api.BaseTemplateExpressAdImpl;
import com.hihonor.adsdk.base.callback.AdListener;
import com.hihonor.adsdk.base.exposure.AdExposureChecker;
import com.hihonor.adsdk.base.middleware.AdEventTracker;
import com.hihonor.adsdk.base.router.ActivityLauncher;
import com.hihonor.adsdk.base.router.FoldScreenUtil;
import com.hihonor.adsdk.base.widget.RadiusConstrainLayout;
import com.hihonor.adsdk.base.widget.base.BaseAdActivity;
import com.hihonor.adsdk.box.base.BoxExpressAdImpl;
import com.hihonor.adsdk.box.portal.ui.BoxPortalItemDecoration;
import com.hihonor.adsdk.box.portal.ui.BoxPortalRecyclerAdapter;
import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.adsdk.common.safe.SafeIntent;
import com.hihonor.adsdk.common.util.CollectionUtil;
import com.hihonor.adsdk.common.util.DensityUtil;
import com.hihonor.adsdk.common.util.ScreenUtil;
import com.hihonor.adsdk.picturetextad.R;
import com.hihonor.mms.ads.ipc.bean.ResultBean;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import unnamed.LogHelper;

/**
 * 盒卡广告门户展示页
 */
@NBSInstrumented
public class BoxPortalActivity extends BaseAdActivity {

    private static final String TAG = "BoxPortalActivity";

    /**
     * Bundle key used by launch() to put the ad list in and by onAdsCreate() to read it back.
     */
    private static final String EXTRA_INFO = "info";

    private static final int COLUMN_COUNT = 3;

    private static final int SIDE_PADDING_DP = 24;

    private static final int ITEM_WIDTH_DP = 64;

    private static final int ITEM_SPACING_DP = 16;

    private static final int ROW_COUNT_MIN = 2;

    private static final int ROW_COUNT_DEFAULT = 3;

    /**
     * Ads per page, 3 columns × 3 rows = 9. Once adList holds at least this many, buildPageAds
     * slides a window of 9 over it.
     */
    private static final int PAGE_AD_COUNT = COLUMN_COUNT * ROW_COUNT_DEFAULT;

    /**
     * Share of the screen width the popup takes on ordinary screens. On a 1080 px wide screen the
     * container is (int)(1080 × 0.8) = 864 px.
     */
    private static final float SCREEN_WIDTH_RATIO = 0.8f;

    private static final int PORTAL_HEIGHT_DP = 420;

    private RecyclerView recyclerView;

    private BoxPortalRecyclerAdapter adapter;

    /**
     * Popup width in pixels, set in initViews and used by setupRecyclerView to spread the columns.
     * It stays 0 when initViews returns early.
     */
    private int containerWidth;

    /**
     * Every ad received through the Intent. onAdsCreate replaces this initial empty list with the
     * one read from the Bundle.
     */
    private ArrayList<BaseAdImpl> adList = new ArrayList<>();

    /**
     * Ads on the current page. buildPageAds fills and returns this same list instance every time
     * and only appends, so callers must clear it before a rebuild.
     */
    private final List<BaseAdImpl> displayedAds = new ArrayList<>();

    /**
     * Page counter, raised by one on each change click and reset only in onDestroy.
     */
    private int pageIndex = 0;

    /**
     * One listener shared by every ad. Whichever tile fires, its click and impression events are
     * passed on to BoxPortalCallbacks.
     */
    private final AdListener adListener = new AdListener() {
        @Override
        public void onAdClicked() {
            super.onAdClicked();
            BoxPortalCallbacks.notifyClicked();
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            BoxPortalCallbacks.notifyImpression();
        }

        @Override
        public void onAdImpressionFailed(int errorCode, String errorMessage) {
            super.onAdImpressionFailed(errorCode, errorMessage);
            BoxPortalCallbacks.notifyImpressionFailed(errorCode, errorMessage);
        }
    };

    /**
     * The caller must pass a non-empty list, because the failure branch reads element 0; showAd
     * checks for this before calling. The copy is needed because putParcelableArrayList takes an
     * ArrayList.
     */
    public static void launch(Activity activity, List<BoxExpressAdImpl> list) {
        AdLog.info(TAG, "startBoxPortalActivity");
        Bundle bundle = new Bundle();
        // 卡片广告集合通过Bundle的形式传到BoxPortalActivity
        ArrayList<BoxExpressAdImpl> adList = new ArrayList<>(list);
        bundle.putParcelableArrayList(EXTRA_INFO, adList);
        ResultBean result = ActivityLauncher.start(activity, BoxPortalActivity.class, bundle);
        AdLog.info(TAG, "startBoxPortalActivity,result:" + result);
        // A non-zero code is treated as a failed start. The caller gets show failure 30100, and a
        // tracking event is reported with the launcher's message and code, using the first ad's
        // info.
        if (result.getCode() != 0) {
            BoxPortalCallbacks.notifyShowFailed(30100, result.getMsg());
            BaseTemplateExpressAdImpl baseAd = adList.get(0);
            LinkedHashMap<String, String> extraMap = new LinkedHashMap<>();
            extraMap.put("error_code", String.valueOf(30100));
            extraMap.put("msg", result.getMsg());
            extraMap.put("code", String.valueOf(result.getCode()));
            LogHelper.reportWithAdInfo(AdEventTracker.create().setEventId("8817000032")
                            .setExtra(extraMap),
                    baseAd == null ? null : baseAd.getAdInfo());
        }
    }

    @Override
    public void onAdsCreate(@Nullable Bundle savedInstanceState) {
        AdLog.info(TAG, "onAdsCreate");
        // The list may come back null or empty if the Bundle lost it.
        adList = new SafeIntent(getIntent()).getParcelableArrayListExtra(EXTRA_INFO);
        // With no ads, a stage "2" event and show failure 30160 are reported and the screen
        // closes. The return stops any views from being built.
        if (CollectionUtil.isEmpty(adList)) {
            AdLog.info(TAG, "onCreate, but mBoxPortalExpressAdList is null");
            LinkedHashMap<String, String> extraMap = new LinkedHashMap<>();
            extraMap.put("type", "4");
            extraMap.put("stage", "2");
            extraMap.put("error_code", String.valueOf(30160));
            extraMap.put("error_msg", "An exception occurred during Ad data transmission via bundle");
            AdEventTracker.create().setEventId("8817000056").setExtra(extraMap).build()
                    .report();
            BoxPortalCallbacks.notifyShowFailed(30160,
                    "An exception occurred during Ad data transmission via bundle");
            finish();
            return;
        }
        // Listeners are attached before any view exists, so no tile can fire an event the caller
        // misses.
        for (BaseAdImpl baseAd : adList) {
            baseAd.setAdListener(adListener);
        }
        // Stage "1" marks the ads as having arrived in the Intent. It follows stage "0", which
        // showAd reports before launching.
        BaseAdImpl baseAd = adList.get(0);
        LinkedHashMap<String, String> extraMap = new LinkedHashMap<>();
        extraMap.put("type", "4");
        extraMap.put("stage", "1");
        extraMap.put("error_code", String.valueOf(30160));
        extraMap.put("error_msg", "An exception occurred during Ad data transmission via bundle");
        LogHelper.reportWithAdInfo(
                AdEventTracker.create().setEventId("8817000056").setExtra(extraMap),
                baseAd == null ? null : baseAd.getAdInfo());
        // requestWindowFeature must run before setContentView. Any exception during set-up reports
        // failure 30162 to the caller and a failure event for each ad not yet exposed, then closes
        // the screen.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            configureWindow();
            setContentView(R.layout.honor_ads_picture_text_box_portal);
            initViews();
            AdLog.info(TAG, "getPortalExpressAd number:" + adList.size());
            setupRecyclerView();
            BoxPortalCallbacks.notifyShow();
        } catch (Exception e) {
            AdLog.error(TAG, "BoxPortalActivity onCreate exception", e.getMessage());
            BoxPortalCallbacks.notifyShowFailed(30162, e.getMessage());
            String localAdMsg =
                    LogHelper.appendMessage(e, new StringBuilder().append("30162, Exception :"));
            for (BaseAdImpl baseAdImpl : adList) {
                reportShowFail(baseAdImpl, localAdMsg);
            }
            finish();
        }
    }

    @Override
    public void onAdsSetup() {
    }

    /**
     * notifyCancel fires only if a listener is still registered. After a show failure the listener
     * was already cleared, so no cancel follows it. Through ForwardingListener, the cancel also
     * releases the loader's ads.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BoxPortalCallbacks.notifyCancel();
        AdLog.info(TAG, "onDestroy");
        if (adapter != null) {
            adapter.clear();
        }
        // adList can be null here when the Intent carried no ads.
        if (adList != null) {
            adList.clear();
            displayedAds.clear();
            pageIndex = 0;
        }
    }

    /**
     * Lets content draw under the status and navigation bars and makes the status bar transparent.
     */
    private void configureWindow() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // 内容延伸到状态栏和导航栏下方
        getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // 更改界面状态栏颜色
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    private void initViews() {
        recyclerView = findViewById(R.id.ad_recycler_portal_view);
        RadiusConstrainLayout portalContainer = findViewById(R.id.ad_box_portal_container);
        // Corner radius comes from a dimension resource.
        portalContainer.setRadius(getResources().getDimension(R.dimen.honor_ads_magic_corner_radius_popwindow));
        ViewGroup.LayoutParams params = portalContainer.getLayoutParams();
        // Without layout params the popup keeps its layout size, containerWidth stays 0, and the
        // shadow and button listeners are never set.
        if (Objects.isNull(params)) {
            AdLog.warn(TAG, "portalContainer layoutParams get empty");
            return;
        }
        // Fold and large screens use a fixed width from resources; other screens use 80% of the
        // screen width.
        if (FoldScreenUtil.isFoldScreen() || FoldScreenUtil.isLargeScreen(HnAds.get().getContext())) {
            containerWidth = (int) getResources()
                    .getDimension(R.dimen.honor_ads_picture_text_box_folding_screen_full);
        } else {
            containerWidth = (int) (ScreenUtil.getScreenWidth() * SCREEN_WIDTH_RATIO);
        }
        params.width = containerWidth;
        params.height = DensityUtil.dp2px(this, PORTAL_HEIGHT_DP);
        portalContainer.setLayoutParams(params);

        FrameLayout shadowView = findViewById(R.id.ad_box_shadow);
        setShadowBackground(shadowView);

        Button closeBtn = findViewById(R.id.ad_box_portal_close_btn);
        Button changeBtn = findViewById(R.id.ad_box_portal_change_btn);
        ImageView closeImg = findViewById(R.id.ad_box_portal_close);
        // Both the close button and the cross image just finish the screen. onDestroy then sends
        // the cancel.
        closeBtn.setOnClickListener(this::onCancelClicked);
        closeImg.setOnClickListener(this::onCrossClicked);
        changeBtn.setOnClickListener(this::onChangeClicked);
    }

    private void setShadowBackground(View shadowView) {
        shadowView.setBackgroundResource(R.drawable.honor_ads_picture_text_box_banner_shadow);
    }

    /**
     * Column spacing is the width left after the side padding and three item widths, split over
     * the two gaps. For example, with an 864 px container where 24 dp is 72 px and 64 dp is 192
     * px: 864 − 72 − 72 − 3×192 = 144, and 144 / 2 = 72 px.
     */
    private void setupRecyclerView() {
        adapter = new BoxPortalRecyclerAdapter(buildPageAds());

        GridLayoutManager layoutManager = new GridLayoutManager(this, COLUMN_COUNT);
        recyclerView.setLayoutManager(layoutManager);

        int left = DensityUtil.dp2px(this, SIDE_PADDING_DP);
        int right = DensityUtil.dp2px(this, SIDE_PADDING_DP);
        int itemWidth = DensityUtil.dp2px(this, ITEM_WIDTH_DP);
        int width = containerWidth - left - right - COLUMN_COUNT * itemWidth;
        int columnSpacing = width / (COLUMN_COUNT - 1);
        AdLog.info(TAG, "columnSpacing：：" + columnSpacing);
        BoxPortalItemDecoration decoration = new BoxPortalItemDecoration(
                DensityUtil.dp2px(this, ITEM_SPACING_DP), columnSpacing);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
    }

    private void onChangeClicked(View view) {
        refreshAds();
        NBSActionInstrumentation.onClickEventExit();
    }

    private void onCancelClicked(View view) {
        AdLog.info(TAG, "click the cancelBtn");
        finish();
        NBSActionInstrumentation.onClickEventExit();
    }

    private void onCrossClicked(View view) {
        AdLog.info(TAG, "click the cross");
        finish();
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * The list is cleared first because buildPageAds appends to it. The adapter is then given the
     * refilled instance.
     */
    private void refreshAds() {
        displayedAds.clear();
        pageIndex++;
        adapter.updateData(buildPageAds());
    }

    /**
     * With fewer than 9 ads, every page shows all of them, so pageIndex has no effect. Otherwise
     * the page's start index wraps modulo the list size: with 11 ads, page 1 takes indices 9, 10,
     * 0, 1, 2, 3, 4, 5, 6.
     */
    private List<BaseAdImpl> buildPageAds() {
        // onAdsCreate has already rejected an empty list, so this path returns the empty page and
        // reports 30160.
        if (adList.isEmpty()) {
            BoxPortalCallbacks.notifyShowFailed(30160,
                    "An exception occurred during Ad data transmission via bundle");
            return displayedAds;
        }
        if (adList.size() < PAGE_AD_COUNT) {
            displayedAds.addAll(adList);
        } else {
            for (int i = 0; i < PAGE_AD_COUNT; i++) {
                int index = (pageIndex * PAGE_AD_COUNT + i) % adList.size();
                displayedAds.add(adList.get(index));
            }
        }
        return displayedAds;
    }

    /**
     * Reports show failure 30162 for one ad, as tracking event scene 8 with the code and message
     * as macros. Null ads and ads already counted as exposed are skipped.
     */
    private void reportShowFail(BaseAd baseAd, String msg) {
        if (Objects.isNull(baseAd)) {
            AdLog.info(TAG, "reportShowFail()...mBaseAd is null, return.");
            return;
        }
        if (AdExposureChecker.hasExposure(baseAd)) {
            AdLog.info(TAG, "reportShowFail()...ad has exposure, return.");
            return;
        }
        LinkedHashMap<String, String> extraMap = new LinkedHashMap<>();
        extraMap.put("error_code", String.valueOf(30162));
        extraMap.put("msg", msg);

        LinkedHashMap<String, String> thirdMap = new LinkedHashMap<>();
        thirdMap.put("__CODE__", "30162");
        thirdMap.put("__MSG__", msg);
        AdEventTracker.create()
                .setEventId("8817000004")
                .setAdInfo(baseAd.getAdInfo())
                .setMacros(thirdMap)
                .setScene(8)
                .setExtra(extraMap)
                .build()
                .report();
    }

    /**
     * Touch and key events and the lifecycle callbacks below are bracketed by the instrumentation
     * hooks, then passed on to the superclass unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this);
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this);
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSAppInstrumentation.activityStop(this);
        super.onStop();
    }
}

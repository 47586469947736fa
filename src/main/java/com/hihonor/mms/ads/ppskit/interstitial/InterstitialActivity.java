/*
 * Shows an interstitial ad in a dimmed, full-screen activity whose ad data arrives in the intent
 * as a JSON string, compressed unless a flag says otherwise. Creation runs initData, which decodes
 * and validates the ad, then the window setup, then initView. initView inflates a video or image
 * area and builds the text area, action button and coupon. Once the text area has been posted, it
 * gives the container height to an adapter. A static listener set through setGlobalAdListener is
 * shared by all instances. For each listener set, this class calls at most one of
 * onAdImpressionFailed or onAdClosed, because each path clears the field after calling it.
 * Failures report analytics events and finish the activity.
 */
package com.hihonor.mms.ads.ppskit.interstitial;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.adsdk.common.safe.SafeIntent;
import com.hihonor.adsdk.common.util.DensityUtil;
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;
import com.hihonor.mms.ads.ipc.bean.ResultBean;
import com.hihonor.mms.ads.ipc.json.DataCompressor;
import com.hihonor.mms.ads.ppskit.R;
import com.hihonor.mms.ads.ppskit.base.api.BaseAd;
import com.hihonor.mms.ads.ppskit.base.api.BaseAdImpl;
import com.hihonor.mms.ads.ppskit.base.callback.PpsAdListener;
import com.hihonor.mms.ads.ppskit.base.exposure.ExposureUtils;
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.ErrorEventBean;
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.ShowFailEventBean;
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.base.AdBaseEventBean;
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.stage.StageEventBean;
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.helper.AnalyticsUtils;
import com.hihonor.mms.ads.ppskit.base.report.track.bean.TrackBaseBean;
import com.hihonor.mms.ads.ppskit.base.report.track.bean.TrackShowFailBean;
import com.hihonor.mms.ads.ppskit.base.sensor.ActionAdView;
import com.hihonor.mms.ads.ppskit.base.util.ActivityLauncher;
import com.hihonor.mms.ads.ppskit.base.utils.AdHelper;
import com.hihonor.mms.ads.ppskit.base.utils.CompressConfig;
import com.hihonor.mms.ads.ppskit.base.util.ScreenUtils;
import com.hihonor.mms.ads.ppskit.base.widget.base.BaseAdActivity;
import com.hihonor.mms.ads.ppskit.interstitial.textarea.ActionTextArea;
import com.hihonor.mms.ads.ppskit.interstitial.textarea.TextArea;
import com.hihonor.mms.ads.ppskit.interstitial.widget.InterstitialCouponView;
import com.hihonor.mms.ads.ppskit.litesdk.LiteSdkClient;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Objects;

import unnamed.LogHelper;

/**
 * 插屏Activity
 *
 */
@NBSInstrumented
public class InterstitialActivity extends BaseAdActivity {
    /**
     * Intent extra keys read in initData; infoKey also names the Parcelable that
     * startInterstitialActivity puts into its launch options.
     */
    private static final String mediaNameKey = "mediaName";
    private static final String infoKey = "info";
    private static final String compressionKey = "key_base_ad_is_compression";
    private static final String winPriceKey = "winPrice";

    private static final String TAG = "InterstitialActivityTAG";

    /**
     * Static, so it is shared by every instance and outlives any one activity; it is cleared after
     * onAdClosed or onAdImpressionFailed, so a second callback from this class needs a fresh
     * setGlobalAdListener call.
     */
    private static PpsAdListener adListener;

    /**
     * Stays null when initData fails, and is nulled again in onDestroy; most methods below check
     * it first for that reason.
     */
    private BaseAdImpl baseAd;

    private InterstitialAdView adView;

    private FrameLayout adPictureTextLayout;

    private String mediaName = "";

    private TextArea textArea;

    private View textAreaView;

    private InterstitialAdapter adapter;

    private ActionAdView actionAdView;

    private RelativeLayout rootLayout;

    /**
     * Closes the activity when the process whose package name matches the ad's IPC package name
     * goes away; an empty name or a missing ad or SDK context is ignored. It is registered only at
     * the end of a successful initData and removed in onDestroy.
     */
    private final LiteSdkClient.Companion.ClientCloseListener closeListener = clientPkgName -> {
        AdLog.i(TAG, "clientDead clientPkgName = " + clientPkgName);
        if (TextUtils.isEmpty(clientPkgName)) {
            return;
        }
        if (baseAd == null || baseAd.getSdkContext() == null) {
            AdLog.se(TAG, "clientDead mBaseAd or mBaseAd.getSdkContext is null");
            return;
        }
        AdLog.i(TAG, "clientDead mBaseAd.getSdkContext().getMediaPackageName() = "
                + baseAd.getSdkContext().getMediaPackageName());
        if (clientPkgName.equals(baseAd.getSdkContext().getIpcPkgName())) {
            finish();
        }
    };

    /**
     * Baseline screenLayout taken at creation and after each refresh; onConfigurationChanged
     * compares against it to decide whether to rebuild.
     */
    private int screenLayout;

    /**
     * Only logs; no dismissal or reporting happens here.
     */
    @Override
    public void onAdBackPressed() {
        AdLog.i(TAG, "onBackPressed");
    }

    @Override
    public void onAdsCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        AdLog.i(TAG, "onAdsCreate");
        // initData can call finish(), but finish does not stop this method, so the window setup
        // below still runs and initView's null check on baseAd keeps the view binding from going
        // further.
        initData();
        try {
            // requestWindowFeature has to come before setContentView, or the framework throws
            // because content has already been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            configureSystemBars();
            int orientation = configureOrientation();
            // The value comes from InterstitialViews.getOrientation and is used as the layout
            // resource, so portrait and landscape ads get different layouts.
            setContentView(orientation);
            configureWindow();
            setTaskDescriptionTitle();

            // Saved after the content view is set so later configuration changes have something to
            // compare with.
            screenLayout = getResources().getConfiguration().screenLayout;
            getTheme().applyStyle(R.style.HonorAdsInterstitialActivityTransparent, true);

            initView();
        } catch (Exception e) {
            AdLog.e(TAG, LogHelper.appendException(e, new StringBuilder("onCreate, initView error, Exception: ")));
            String message = LogHelper.appendException(e,
                    new StringBuilder().append("ViewStub is nll, Exception :"));
            reportShowFail(30072, message);
            notifyAdFailedAndFinish(30072, message);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AdLog.i(TAG, "onConfigurationChanged newConfig screenLayout = %d, mScreenLayout = %d",
                newConfig.screenLayout, screenLayout);
        // Skips the rebuild when the layout did not change or ScreenUtils forbids it. In the
        // forbidden case the stored value is not updated, so the next change is still compared
        // against the last layout that was rendered.
        if (screenLayout == newConfig.screenLayout || !ScreenUtils.isScreenLayoutChangeAllowed()) {
            return;
        }
        refreshView();
        // Updated only after refreshView so a failure in the refresh leaves the old baseline in
        // place.
        screenLayout = newConfig.screenLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AdLog.i(TAG, "onDestroy");
        // 关闭通知
        if (adListener != null) {
            adListener.onAdClosed();
            adListener = null;
        }
        if (adapter != null) {
            adapter.release();
        }
        if (adView != null) {
            adView.release();
            adView.removeAllViews();
        }

        if (baseAd != null) {
            // Detaching the listener from the ad stops the ad object from calling back into a
            // listener after this activity is gone.
            baseAd.setAdListener(null);
            baseAd = null;
        }
        if (actionAdView != null) {
            actionAdView.release();
        }
        // Removed unconditionally; when initData failed early the listener was never added, and
        // removal is simply a no-op for the client list as far as this code relies on it.
        LiteSdkClient.Companion.removeClientCloseListener(closeListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        AdLog.i(TAG, "onPause");
        if (adapter != null) {
            adapter.onPause();
        }
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume();
        AdLog.i(TAG, "onResume");
        if (adapter != null) {
            adapter.onResume();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * 拉起插屏Activity
     *
     * @param baseAd 广告
     */
    public static void startInterstitialActivity(final BaseAd baseAd) {
        AdLog.i(TAG, "startInterstitialActivity");
        Bundle options = new Bundle();
        options.putParcelable(infoKey, baseAd);
        ResultBean result = ActivityLauncher.startForResult(InterstitialActivity.class, options);
        AdLog.i(TAG, "startInterstitialActivity,result:" + result);
        if (result.getCode() != 0) {
            String adId = "";
            if (baseAd != null) {
                adId = baseAd.getAdUnitId();
            }
            AdBaseEventBean baseEvent = AnalyticsUtils.createEmptyEventBean();
            new ErrorEventBean(adId, baseEvent, 30100,
                    result.getMsg()).addParam("code", String.valueOf(result.getCode()))
                    .report(AdHelper.getSdkContext(baseAd));
        }
    }

    /**
     * Reports a stage event with type "3" and stage "2", plus the error code and message. When
     * baseAd is null it uses an empty ad unit id and an empty event bean, so it works even before
     * the ad is parsed.
     */
    private void reportInitError(final int errorCode, final String msg) {
        String adUnitId = Objects.isNull(baseAd) ? "" : baseAd.getAdUnitId();
        AdBaseEventBean baseEvent = Objects.isNull(baseAd)
                ? AnalyticsUtils.createEmptyEventBean()
                : AnalyticsUtils.createEventBean(baseAd);
        new StageEventBean(adUnitId, baseEvent).addParam("type", "3").addParam("stage", "2")
                .addParam("error_code", String.valueOf(errorCode)).addParam("error_msg", msg)
                .report(AdHelper.getSdkContext(baseAd));
    }

    /**
     * Reports nothing if there is no ad or if the ad has already been exposed, so a failure after
     * display is not counted as a show failure.
     */
    private void reportShowFail(final int failCode, final String msg) {
        if (Objects.isNull(baseAd)) {
            AdLog.i(TAG, "reportShowFail()...mBaseAd is null, return.");
            return;
        }

        if (ExposureUtils.hasExposed(baseAd)) {
            AdLog.i(TAG, "reportShowFail()...ad has exposure, return.");
            return;
        }

        // The tracking URL report always sends 30161 as its code, while the analytics event
        // carries 30161 with the caller's failCode in the "code" parameter; for example
        // reportShowFail(30041, msg) sends 30161 with code "30041".
        if (baseAd.getTrackUrl() != null) {
            TrackBaseBean trackBean = new TrackShowFailBean(String.valueOf(30161), msg);
            trackBean.report(baseAd, baseAd.getTrackUrl().getCommons());
        }
        AdBaseEventBean baseEvent = AnalyticsUtils.createEventBean(baseAd);
        new ShowFailEventBean(30161, msg, baseAd.getAdUnitId(), baseEvent)
                .addParam("code", String.valueOf(failCode))
                .report(baseAd.getSdkContext());
    }

    /**
     * Adds the floating action button only when the ad's action type is supported and the text
     * area is an ActionTextArea. The button is centred at the bottom of the picture-text
     * container, 8dp above the edge.
     */
    private void addActionView() {
        boolean hasActionButtonView = baseAd == null || ActionAdView.supportsActionType(baseAd.getActionType());
        if (!hasActionButtonView) {
            return;
        }

        if (textArea instanceof ActionTextArea) {
            actionAdView = new ActionAdView(this);
            FrameLayout.LayoutParams actionParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

            actionParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            actionParams.bottomMargin = DensityUtil.dp2px(this, 8.0f);

            actionAdView.setActionViewType(2);
            // Action events set the click type on the main ad view, so later click reports from
            // adView can carry the type chosen by the action button.
            actionAdView.setActionEventListener(this::applyClickType);
            actionAdView.setAd(baseAd);
            adPictureTextLayout.addView(actionAdView, actionParams);
        }
    }

    /**
     * Adds a coupon badge only for app-direct ads that carry coupon info and only when the root
     * layout was found.
     */
    private void addCouponView() {
        if (baseAd == null || !InterstitialAdUtils.isAppDirectAd(baseAd)) {
            AdLog.i(TAG, "addCouponView but mBaseAd is null or not app direct ad");
            return;
        }

        if (baseAd.getCouponInfo() == null) {
            AdLog.i(TAG, "addCouponView but CouponInfo is null");
            return;
        }

        if (Objects.isNull(rootLayout)) {
            AdLog.i(TAG, "addCouponView but interstitialRootView is null");
            return;
        }

        InterstitialCouponView couponView = new InterstitialCouponView(this);
        RelativeLayout.LayoutParams paramsBottom = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Landscape ads pin the coupon to the bottom-start corner with fixed 60dp bottom and 40dp
        // start margins. Portrait ads pin it to the bottom-end corner, with a bottom margin that
        // depends on the ad and no right margin.
        if (InterstitialAdUtils.isLandscapeAd(baseAd)) {
            paramsBottom.addRule(RelativeLayout.ALIGN_PARENT_START);
            paramsBottom.bottomMargin = DensityUtil.dp2px(this, 60.0f);
            paramsBottom.leftMargin = DensityUtil.dp2px(this, 40.0f);
        } else {
            paramsBottom.addRule(RelativeLayout.ALIGN_PARENT_END);
            paramsBottom.bottomMargin = DensityUtil.dp2px(this, InterstitialAdUtils.getCouponBottomMargin(baseAd));
            paramsBottom.rightMargin = 0;
        }
        // Tapping the coupon reports the same click type (9) as tapping the text-area root.
        couponView.setOnClickListener(this::onTextClick);
        couponView.setBaseAd(baseAd);
        rootLayout.addView(couponView, paramsBottom);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private int configureOrientation() {
        int layoutId = InterstitialViews.getOrientation(baseAd);
        if (InterstitialAdUtils.isLandscapeAd(baseAd)) {
            // 强制横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(layoutParams);
        } else {
            // 强制竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        return layoutId;
    }

    /**
     * Builds the text area view and adds it to the picture-text container using the text area's
     * own layout params. It wires the click listeners and hides the container, then defers the
     * final layout to onTextAreaPosted. The action button is added last, on top of the text area.
     */
    private void handleAdPictureTextLayout() {
        if (Objects.isNull(baseAd)) {
            AdLog.i(TAG, "handleAdPictureTextLayout mBaseAd is null");
            return;
        }
        // Created before the textArea null check, so createTextAreaView may receive a null
        // textArea; the view is only attached when textArea is non-null.
        textAreaView = InterstitialViews.createTextAreaView(this, baseAd, false, textArea);
        if (Objects.isNull(textAreaView)) {
            AdLog.i(TAG, "handleAdPictureTextLayout textAreaView is null");
            return;
        }
        if (Objects.isNull(adPictureTextLayout)) {
            AdLog.i(TAG, "handleAdPictureTextLayout adPictureTextLayout is null");
            return;
        }
        if (Objects.isNull(textArea)) {
            AdLog.i(TAG, "handleAdPictureTextLayout mTextArea is null");
            return;
        }
        adPictureTextLayout.addView(textAreaView, textArea.getLayoutParams());
        AdLog.i(TAG, "displayPictureTextView#call method");
        bindWebClickListeners(textAreaView);
        // Kept invisible until the posted callback has fixed the layout, so the user does not see
        // the text area before updateTextAreaLayout positions it.
        adPictureTextLayout.setVisibility(View.INVISIBLE);
        handleAfterCreateTextAreaView();
        addActionView();
    }

    private void handleAfterCreateTextAreaView() {
        AdLog.i(TAG, "handleAfterCreateTextAreaView");
        if (Objects.isNull(adPictureTextLayout)) {
            AdLog.i(TAG, "handleAfterCreateTextAreaView adPictureTextLayout is null");
            return;
        }

        // Posting runs onTextAreaPosted later on the UI thread, after this pass, so the
        // container's getHeight is read once the container has been laid out rather than while it
        // is still being built.
        adPictureTextLayout.post(this::onTextAreaPosted);
    }

    /**
     * Returns null for empty input or for any decompression or JSON failure, so callers only need
     * a null check.
     */
    private BaseAdInfo parseAdInfo(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        try {
            String uncompress = DataCompressor.decompress(data);
            return CompressConfig.fromJson(uncompress, BaseAdInfo.class);
        } catch (Exception e) {
            AdLog.e(TAG, LogHelper.appendException(e, new StringBuilder("uncompressBaseAdString error e :")));
            return null;
        }
    }

    private void initData() {
        SafeIntent safeIntent = new SafeIntent(getIntent());
        mediaName = safeIntent.getStringExtra(mediaNameKey);
        // A missing winPrice extra defaults to 0, which is still written to the ad.
        long winPrice = safeIntent.getLongExtra(winPriceKey, 0);
        // Defaults to true, so an intent without the flag is treated as compressed and goes
        // through parseAdInfo.
        boolean compressFlag = safeIntent.getBooleanExtra(compressionKey, true);
        String infoResult = safeIntent.getStringExtra(infoKey);
        BaseAdInfo baseAdInfo;
        if (compressFlag) {
            baseAdInfo = parseAdInfo(infoResult);
        } else {
            // Uncompressed data is parsed directly and is not wrapped in a try, unlike
            // parseAdInfo.
            baseAdInfo = CompressConfig.fromJson(infoResult, BaseAdInfo.class);
        }
        // A missing or unparsable ad reports only an init error (30068), not a show failure,
        // because reportShowFail needs baseAd.
        if (baseAdInfo == null) {
            AdLog.i(TAG, "initData()...but baseAdInfo is null");
            reportInitError(30068,
                    "Open InterstitialActivity, but ad is null.");
            notifyAdFailedAndFinish(30068,
                    "Open InterstitialActivity, but ad is null.");
            return;
        }
        this.baseAd = new BaseAdImpl(baseAdInfo);
        baseAd.setWinPrice(winPrice);

        // An unsupported subtype reports an init error and a show failure with code 30041, then
        // notifies the listener and finishes; the message includes the subtype.
        if (!InterstitialAdUtils.isSubTypeSupported(baseAd.getSubType())) {
            AdLog.i(TAG, "initData()...but ad subType not support");
            String msg = "ad subType not support and subType is:" + baseAd.getSubType();
            reportInitError(30041,
                    msg);
            reportShowFail(30041,
                    msg);
            notifyAdFailedAndFinish(30041,
                    msg);
            return;
        }
        // A video ad without video data fails with 30068 in the same three steps.
        if (InterstitialAdUtils.isVideoAd(baseAd) && Objects.isNull(baseAd.getVideo())) {
            AdLog.i(TAG, "initData()...but ad video is null");
            reportInitError(30068,
                    "Open InterstitialActivity, but video is null.");
            reportShowFail(30068,
                    "Open InterstitialActivity, but video is null.");
            notifyAdFailedAndFinish(30068,
                    "Open InterstitialActivity, but video is null.");
            return;
        }
        AdBaseEventBean baseEvent = AnalyticsUtils.createEventBean(baseAd);
        // Stage "1" marks that the ad passed validation; reportInitError uses stage "2" for
        // failures.
        new StageEventBean(baseAd.getAdUnitId(), baseEvent).addParam("type", "3")
                .addParam("stage", "1")
                .report(baseAd.getSdkContext());

        // A missing global listener does not stop the ad from showing; it is only reported as an
        // error event 30068.
        if (Objects.nonNull(adListener)) {
            baseAd.setAdListener(adListener);
        } else {
            AdLog.i(TAG, "initData(), but mAdListener is null");
            new ErrorEventBean(baseAd.getAdUnitId(), baseEvent,
                    30068,
                    "Open InterstitialActivity, but ad Listener is null.")
                    .report(baseAd.getSdkContext());
        }

        // Registered only after every check has passed, so a failed start never closes on client
        // death.
        LiteSdkClient.Companion.addClientCloseListener(closeListener);
    }

    /**
     * Binds the ad to the layout inflated in onAdsCreate. Order matters: the media stub is
     * inflated first, the adapter and text area are created before handleAdPictureTextLayout uses
     * them, and the coupon is added last so it sits above earlier children of the root.
     */
    private void initView() {
        if (Objects.isNull(baseAd)) {
            AdLog.i(TAG, "initView mBaseAd is null");
            return;
        }
        // Set again here, even though initData already did, so a listener set between the two
        // calls is also picked up.
        baseAd.setAdListener(adListener);

        adView = findViewById(R.id.interstitial_ad_view);
        adView.setAd(baseAd);

        adPictureTextLayout = findViewById(R.id.ad_picture_text_view);

        rootLayout = findViewById(R.id.ad_interstitial_root);

        bindMediaView(adView, baseAd);

        adapter = InterstitialViews.createAdapter(baseAd);

        textArea = InterstitialViews.createTextArea(baseAd);

        handleAdPictureTextLayout();

        addCouponView();
    }

    /**
     * Runs from the post in handleAfterCreateTextAreaView; the fields are checked again because
     * onDestroy may have run before the callback.
     */
    private void onTextAreaPosted() {
        if (Objects.isNull(adPictureTextLayout)) {
            AdLog.i(TAG, "handleAfterCreateTextAreaView post adPictureTextLayout is null");
            return;
        }

        if (Objects.isNull(textArea)) {
            AdLog.i(TAG, "handleAfterCreateTextAreaView mTextArea is null");
            return;
        }

        if (Objects.isNull(baseAd)) {
            AdLog.i(TAG, "handleAfterCreateTextAreaView mBaseAd is null");
            return;
        }
        updateTextAreaLayout();
        if (Objects.nonNull(adPictureTextLayout)) {
            adPictureTextLayout.setVisibility(View.VISIBLE);
        }

        if (Objects.nonNull(adapter)) {
            // The adapter gets the container height before bindAd, so it can size the ad content
            // to the space the text area leaves.
            adapter.setContainerHeight(adPictureTextLayout.getHeight());
            adapter.bindAd(baseAd, this);
        }
    }

    /**
     * Called on an allowed screenLayout change; it re-runs the text area layout and lets the
     * adapter redraw without rebuilding any views.
     */
    private void refreshView() {
        AdLog.i(TAG, "refreshView adapter:" + adapter);
        updateTextAreaLayout();
        if (Objects.nonNull(adapter)) {
            adapter.refresh();
        }
    }

    /**
     * Shared by the first posted layout and later refreshes. adPictureTextLayout and textAreaView
     * are passed as they are and may be null if setup stopped early.
     */
    private void updateTextAreaLayout() {
        if (Objects.nonNull(textArea)) {
            textArea.updateLayout(adPictureTextLayout, textAreaView);
        }
    }

    /**
     * The task title in the recents list is the media name from the intent, which may be null when
     * the extra is missing.
     */
    private void setTaskDescriptionTitle() {
        ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(mediaName);
        setTaskDescription(taskDescription);
    }

    /**
     * Clearing the translucent flag and setting FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets
     * setStatusBarColor take effect; the layout flags let the content draw behind the status and
     * navigation bars.
     */
    private void configureSystemBars() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    private void configureWindow() {
        Window window = getWindow();
        if (window != null) {
            // A dim amount of 0.6 darkens whatever is behind this window by 60 percent, and it
            // works only together with FLAG_DIM_BEHIND.
            window.setDimAmount(0.6f);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    /**
     * Inflates the video stub for video ads or the image stub for image ads and makes the whole
     * media container clickable. Video taps report click type 5 and image taps report 0. Any other
     * ad type inflates nothing and gets no container click listener.
     */
    private void bindMediaView(InterstitialAdView adView, BaseAd baseAd) {
        FrameLayout containerLayout = findViewById(R.id.media_container_layout);
        if (InterstitialAdUtils.isVideoAd(baseAd)) {
            ViewStub videoStub = findViewById(R.id.ad_interstitial_video);
            // A missing stub fails the show with 30072 and finishes, the same code onAdsCreate
            // uses for setup exceptions.
            if (videoStub == null) {
                AdLog.i(TAG, "initView but videoStub is null");
                String message = "ViewStub is nll";
                reportShowFail(30072, message);
                notifyAdFailedAndFinish(30072, message);
                return;
            }
            videoStub.inflate();
            containerLayout.setOnClickListener(v -> {
                reportAdClick(adView, v);
            });
        } else if (InterstitialAdUtils.isImageAd(baseAd)) {
            ViewStub imageStub = findViewById(R.id.ad_interstitial_image);
            if (imageStub == null) {
                AdLog.i(TAG, "initView but imageStub is null");
                String message = "ViewStub is nll";
                reportShowFail(30072, message);
                notifyAdFailedAndFinish(30072, message);
                return;
            }
            imageStub.inflate();
            containerLayout.setOnClickListener(v -> {
                reportClickOnAdView(adView, v);
            });
        }
    }

    /**
     * Wires three click targets in the text area: the root view reports 9, the image reports 0 and
     * the brand reports 2. A child's own listener takes the tap before the root's listener does.
     */
    private void bindWebClickListeners(@NonNull View view) {
        if (Objects.isNull(view)) {
            AdLog.i(TAG, "webClickListener view is null");
            return;
        }

        TextView brandView = view.findViewById(R.id.ad_brand);
        ImageView imageView = view.findViewById(R.id.ad_image);
        view.setOnClickListener(this::onImageClick);
        imageView.setOnClickListener(this::onContainerClick);
        brandView.setOnClickListener(this::onBrandClick);
    }

    /**
     * Static helpers so the lambdas capture only the ad view passed in; each ends with the
     * instrumentation click-exit hook, like the other click handlers.
     */
    private static void reportAdClick(InterstitialAdView adview, View view) {
        if (Objects.nonNull(adview)) {
            adview.reportClick(5);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private static void reportClickOnAdView(InterstitialAdView adview, View view) {
        if (Objects.nonNull(adview)) {
            adview.reportClick(0);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Sends onAdImpressionFailed at most once per listener by clearing the static field, which
     * also keeps onDestroy from sending onAdClosed afterwards; finish runs even with no listener.
     */
    private void notifyAdFailedAndFinish(int errCode, String errMsg) {
        if (null != adListener) {
            AdLog.i(TAG, "fail code is %d and msg is %s", errCode, errMsg);
            adListener.onAdImpressionFailed(errCode, errMsg);
            adListener = null;
        }
        finish();
    }

    /**
     * Receives action events from the action button and stores the click type on the ad view.
     */
    private void applyClickType(View view, int clickType) {
        if (adView != null) {
            adView.setClickType(clickType);
        }
    }

    private void onTextClick(View view) {
        if (Objects.nonNull(adView)) {
            adView.reportClick(9);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void onBrandClick(View view) {
        if (Objects.nonNull(adView)) {
            adView.reportClick(2);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void onImageClick(View view) {
        if (Objects.nonNull(adView)) {
            adView.reportClick(9);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void onContainerClick(View view) {
        if (Objects.nonNull(adView)) {
            adView.reportClick(0);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 设置广告事件回调
     *
     * @param adListener 广告事件回调
     */
    public static void setGlobalAdListener(PpsAdListener adListener) {
        InterstitialActivity.adListener = adListener;
    }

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
    public void onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this);
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // onStop reports to the instrumentation before calling super, with no end hook.
        NBSAppInstrumentation.activityStop(this);
        super.onStop();
    }
}

/*
 * Shows an app-detail page for an ad passed in through intent extras. onAdsCreate parses the
 * extras into fields (ad info, package names, SDK type and version, install count, labels,
 * caller), builds the holder view from the ad, copies those fields into the view's AppDetailInfo,
 * styles the window, and then starts the detail request. The order matters: the factory and
 * makeEntity read what parseBundleArgs stored. A weakly held callback switches the view between
 * loading, detail and error states and sends stage or error events. Signature verification runs at
 * once or after an ID manager becomes ready, and then updates the view. onDestroy detaches the
 * listener and reports how long the page was open.
 */
package com.hihonor.mms.ads.ppskit.base.download.detail;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.adsdk.common.util.NumberUtils;
import com.hihonor.adsdk.common.safe.SafeIntent;
import com.hihonor.mms.ads.ipc.SdkContext;
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;
import com.hihonor.mms.ads.ppskit.base.PpsHnAds;
import com.hihonor.mms.ads.ppskit.base.api.AdReporter;
import com.hihonor.mms.ads.ppskit.base.api.BaseAdImpl;
import com.hihonor.mms.ads.ppskit.base.api.RewardBroadcastUtils;
import com.hihonor.mms.ads.ppskit.base.download.detail.holder.DetailHolderFactory;
import com.hihonor.mms.ads.ppskit.base.download.detail.holder.DetailHolderView;
import com.hihonor.mms.ads.ppskit.base.init.IdInfoManager;
import com.hihonor.mms.ads.ppskit.base.utils.AdHelper;
import com.hihonor.mms.ads.ppskit.base.utils.CallerUtils;
import com.hihonor.mms.ads.ppskit.base.utils.CompressConfig;
import com.hihonor.mms.ads.ppskit.base.utils.SdkInitializer;
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.RetrofitServiceFactory;
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.bean.AdBaseEventBean;
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.stage.StageEvent;
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.util.AnalyticsUtils;
import com.hihonor.mms.ads.ppskit.base.sign.SignVerifier;
import com.hihonor.mms.ads.ppskit.base.widget.base.BaseAdsActivity;
import com.hihonor.mms.ads.ppskit.init.PPSCoreServiceInit;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

/**
 * 应用详情页对外分发的activity
 *
 */

@NBSInstrumented
@Keep
public class DispatchAdDetailActivity extends BaseAdsActivity {
    private static final String TAG = "DispatchAdDetailActivity";

    static {
        // Runs once when the class loads, before any instance or lifecycle callback.
        SdkInitializer.init();
    }

    /**
     * Last configuration seen. isConfigurationUpdate compares against it to decide whether to
     * recreate.
     */
    private final Configuration mConfiguration = new Configuration();

    private BaseAdInfo mBaseAdInfo;

    private DetailRequestManager mRequestManager = new DetailRequestManager();

    private DetailHolderView mBindView;
    
    private String mediaPackageName;
    
    private String cpPackageName;

    /**
     * -1 means no SDK type was supplied. parseSdkInfo may replace it.
     */
    private int sdk_type = -1;

    private String sdkVersionCode;

    /**
     * Taken from elapsedRealtime in onAdsCreate. onDestroy subtracts it to get cost_time, and the
     * value is not affected by wall-clock changes.
     */
    private long startTime;

    /**
     * Null when the referrer in the extras fails validation. makeEntity then falls back to the
     * package derived from the ad.
     */
    private String callerPackage;

    private long installCount;

    private String labelText;

    private String verification;

    /**
     * Written by verifySign, which may run before or after the view exists.
     */
    private boolean isVerified;

    /**
     * Setup failures are only logged, so the activity still proceeds to creation.
     */
    @Override
    public void beforeOnCreate() {
        try {
            PPSCoreServiceInit.initEnv(getApplicationContext());
        } catch (Exception e) {
            AdLog.info(TAG, "initBeforeOnCreate initEnv.e::" + e.getMessage());
        }
    }

    @Override
    public void onAdsCreate(@Nullable Bundle savedInstanceState) {
        AdLog.info(TAG, "onAdsCreate: " + this);
        startTime = SystemClock.elapsedRealtime();
        // Snapshot of the starting configuration, needed for the first comparison in
        // onConfigurationChanged.
        mConfiguration.updateFrom(getResources().getConfiguration());

        // 解析intent
        parseBundleArgs(new SafeIntent(getIntent()));

        // 准备绑定数据的View
        mBindView = DetailHolderFactory.create(this, mBaseAdInfo);
        // Must follow view creation, because it writes the parsed values into the view's detail
        // info.
        makeEntity();

        // 视图绑定
        setContentView(mBindView.getContentView());
        CallerUtils.bindCaller(this, callerPackage);
        setWidowDimAmount(getWindow());
        setTransparentStatusBar(getWindow());

        // 请求viewModel
        initViewModel();

        // 应用广告展示时间上报
        new StageEvent(
                AdHelper.getAdUnitId(new BaseAdImpl(mBaseAdInfo)),
                AnalyticsUtils.createBean(mBaseAdInfo)
        ).put(
                "type",
                "5")    // 5标识小应用（详情页）的广告
         .put(
                 "stage",
                 "1")   // 1标书onCreate
         .sendWithContext(
                 getSdkContext());
    }

    /**
     * 获取广告对应的sdk请求上下文
     *
     * @return SdkContext
     */
    private SdkContext getSdkContext() {
        // Null when parsing failed and no ad info was set. The stage event then gets a null
        // context.
        if (mBaseAdInfo != null) {
            return mBaseAdInfo.getSdkContext();
        }
        return null;
    }

    private void initViewModel() {
        // The listener is attached before requestAd, so results from this request go through
        // DetailCallback.
        mRequestManager.setListener(new DetailCallback(this));
        mRequestManager.requestAd(AdHelper.getDetailRequestKey(mBaseAdInfo));
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // mBindView is null after onDestroy, so late configuration changes are ignored.
        if (mBindView == null) {
            AdLog.info(TAG, "onConfigurationChanged detail# mBindView is null.");
            return;
        }
        try {
            // A night-mode or font-scale change rebuilds the activity so resources reload. Other
            // changes, such as orientation, are handled in place below.
            if (isConfigurationUpdate(newConfig)) {
                AdLog.info(TAG, "onConfigurationChanged detail#" +
                        " mBaseAdInfo page need recreate.");
                recreate();
                return;
            }
            // Refreshes resources with the new configuration and the current display metrics, and
            // then lets the view adapt.
            if (getSystemService(Context.WINDOW_SERVICE) instanceof WindowManager) {
                WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                AdLog.info(TAG, "onConfigurationChanged detail#" +
                        " mBaseAdInfo page getDefaultDisplay");
                getResources().updateConfiguration(newConfig, displayMetrics);
            }
        } catch (Exception e) {
            AdLog.error(TAG, "onConfigurationChanged detail#getDefault Display error" + e.getMessage());
        }

        if (mBindView != null) {
            mBindView.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Old values are read before updateFrom overwrites the snapshot, and the snapshot is updated
     * even when false is returned. Example: old font scale 1.0 and new 1.15 returns true. An
     * orientation-only change returns false.
     */
    private boolean isConfigurationUpdate(@NonNull Configuration newConfig) {
        final int oldUiMode = mConfiguration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        final float oldFontScale = mConfiguration.fontScale;
        AdLog.debug(TAG, "onConfigurationChanged detail#" +
                "page orientation: " + newConfig.orientation);
        mConfiguration.updateFrom(newConfig);
        // Only the night bits of uiMode are compared, so changes to other uiMode bits never force
        // a recreate.
        if (oldUiMode != (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK)) {
            AdLog.info(TAG, "onConfigurationChanged" +
                    " uiMode changed " + " old uiMode:" + oldUiMode
                    + " ,new uiMode:" + (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK));
            return true;
        } else if (oldFontScale != newConfig.fontScale) {
            AdLog.info(TAG, "onConfigurationChanged" +
                    " fontScale changed, old fontScale:" + oldFontScale + ", new fontScale:"
                    + newConfig.fontScale);
            return true;
        }
        return false;
    }

    /**
     * 详情请求的回调，弱引用持有activity
     *
     */
    public static final class DetailCallback implements DetailRequestManager.RequestListener2 {

        /**
         * A weak reference, so a pending request does not keep a finished activity alive. Each
         * callback first checks that the activity is still there.
         */
        private final WeakReference<DispatchAdDetailActivity> activityRef;

        public DetailCallback(DispatchAdDetailActivity detailActivity) {
            this.activityRef = new WeakReference<>(detailActivity);
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            DispatchAdDetailActivity activity = activityRef.get();
            if (activity == null) {
                AdLog.error(TAG, "showLoading# getActivity() is null.");
                return;
            }
            if (isLoading) {
                if (activity.mBindView != null) {
                    activity.mBindView.showLoading();
                }
            } else {
                if (activity.mBindView != null) {
                    activity.mBindView.hideLoading();
                }
            }
        }

        @Override
        public void onResult(@NonNull AppDetailInfo detail) {
            DispatchAdDetailActivity activity = activityRef.get();
            // A cleared activity or a null result is dropped without touching the view.
            if (activity == null || detail == null) {
                AdLog.error(TAG, "onResult# getActivity() is null.");
                return;
            }
            // On success the detail is rendered and stage "3" is sent. Otherwise the error view
            // shows the raw code and message, and the code is converted to an int for the error
            // report.
            if (detail.isSuccess()) {
                // 拉取应用详情页信息成功渲染详情页
                if (activity.mBindView != null) {
                    activity.mBindView.showDetail(detail);
                    AdBaseEventBean eventBean = AnalyticsUtils.createBean(activity.mBaseAdInfo);
                    new StageEvent(
                            (activity.mBaseAdInfo.getAdUnitId()),
                            eventBean
                    ).put(
                            "type",
                            "5")    // 5标识小应用（详情页）的广告
                            .put(
                                    "stage",
                                    "3")  // 3 标示应用详情页渲染完成
                            .send();
                }
            } else {
                // 拉取应用详情页信息失败，展示错误页
                if (activity.mBindView != null) {
                    activity.mBindView.showError(detail.resultCode, detail.resultMessage);
                    AdBaseEventBean eventBean = AnalyticsUtils.createDefaultBean();
                    new RetrofitServiceFactory(
                            "",
                            eventBean,
                            NumberUtils.toInt(detail.resultCode),
                            detail.resultMessage
                    ).report();
                }
            }
        }
    }

    /**
     * Copies the parsed extras into the holder's detail info. The caller package is stored as
     * tagsText. An SDK context is attached only when that detail info already holds an ad object.
     * Its media package is the caller package if present, otherwise the one derived from
     * mBaseAdInfo. The CP package is set only when non-empty.
     */
    private void makeEntity() {
        mBindView.getDetailInfo().setTags(labelText);
        mBindView.getDetailInfo().setDownloadCount(installCount);
        // May still be false here if verification is waiting for readiness. verifySign updates it
        // later.
        mBindView.getDetailInfo().setVerified(isVerified);
        mBindView.getDetailInfo().setTagsText(callerPackage);
        BaseAdInfo baseAdInfo = mBindView.getDetailInfo().adInfo;
        if (baseAdInfo != null) {
            // 绑定广告对象关联的sdk请求上下文
            SdkContext sdkContext = new SdkContext();
            sdkContext.setMediaPackageName(TextUtils.isEmpty(callerPackage) ? AdHelper.getMediaPackageName(mBaseAdInfo) : callerPackage);
            if (!TextUtils.isEmpty(cpPackageName)) {
                sdkContext.setCpPackageName(cpPackageName);
            }
            sdkContext.setSdkVersionCode(sdkVersionCode);
            sdkContext.setSdkType(sdk_type);
            baseAdInfo.setSdkContext(sdkContext);
        }
    }

    /**
     * Each early exit and any exception sends an error event with code 30172 and leaves
     * mBaseAdInfo null. Verification and media package are passed to AdReporter first, so they are
     * set even when the details are missing.
     */
    private void parseBundleArgs(Intent intent) {
        try {
            if (intent == null || intent.getExtras() == null) {
                AdLog.warn(TAG, "getIntent() is null or getExtras() is null");
                report("getIntent() is null or getExtras() is null");
                return;
            }
            Bundle bundle = intent.getExtras();
            verification = bundle.getString("random_signature_verification");
            AdReporter.getInstance().setVerification(verification);
            
            mediaPackageName = bundle.getString("key_package_name_adsdk");
            cpPackageName = bundle.getString("cp_package_name");
            AdReporter.getInstance().setMediaPackageName(mediaPackageName);
            AdLog.info(TAG, "parseBundleArgs# mediaPackageName:%s cpPackageName:%s",
                    mediaPackageName, cpPackageName);
            
            // Parsed before the details check so verifySign and makeEntity have it.
            callerPackage = parseCallerPackage(bundle);
            String detail = bundle.getString("details");
            if (TextUtils.isEmpty(detail)) {
                AdLog.warn(TAG, "parseBundle failed, details is empty  bundle:" + bundle);
                report("details is empty bundle:" + bundle);
                return;
            }
            // The "details" extra is decoded into a string map, which must contain a "baseAdInfo"
            // entry.
            Map<String, String> detailsMap = CompressConfig.toMap(detail, String.class);
            if (detailsMap == null || !detailsMap.containsKey("baseAdInfo")) {
                AdLog.warn(TAG, "map is null or not contains baseAdInfo " + "details:" + detail);
                report("map is null or not contains baseAdInfo " + "details:" + detail);
                return;
            }
            parseSdkInfo(bundle, detailsMap.get("isSdkDeeplink"));
            String dpTicket = detailsMap.get("dpTicket");
            String baseAdInfoStr = detailsMap.get("baseAdInfo");
            mBaseAdInfo = CompressConfig.fromJson(baseAdInfoStr, BaseAdInfo.class);
            AdLog.debug(TAG, "parseBundleArgs# mBaseAdInfo:" + CompressConfig.toJson(mBaseAdInfo));
            // The same ad string is read again as raw JSON for two fields. optLong gives 0 and
            // optString gives "" when a key is missing, and "" then yields an empty tag array.
            JSONObject baseAdInfoJson = new JSONObject(baseAdInfoStr);
            installCount = baseAdInfoJson.optLong("realGlobalDownloadNum");
            labelText = baseAdInfoJson.optString("labelNames");

            // 检查签名
            AdLog.debug(TAG, ("parseBundleArgs# IdInfoManager ready: "
                    + IdInfoManager.getInstance().isReady()));
            // When the manager is ready, verifySign runs now, before the view exists, so
            // makeEntity carries isVerified into the view. Otherwise the ready callback runs it
            // later and refreshes the view.
            if (!IdInfoManager.getInstance().isReady()) {
                IdInfoManager.getInstance().addReadyCallback(() -> verifySign(dpTicket, baseAdInfoStr));
            } else {
                verifySign(dpTicket, baseAdInfoStr);
            }

        } catch (Exception e) {
            AdLog.error(TAG, "parseBundleArgs# error:" + e.getMessage());
            report(e.getMessage());
        }
    }


    /**
     * An invalid referrer sends an error event with code 30177 and is replaced by null, so no
     * invalid caller is used downstream.
     */
    private String parseCallerPackage(@NonNull Bundle bundle) {
        String activityReferrer = bundle.getString("activityReferrer");
        if (!DetailUtils.isValidCallerPackage(activityReferrer)) {
            new RetrofitServiceFactory(
                    "",
                    AnalyticsUtils.createDefaultBean(),
                    30177,
                    "The caller package name parsed from the account is null!#callerPackage:" + activityReferrer
            ).report();
            activityReferrer = null;
        }
        AdLog.info(TAG, "parseCallerPackage# activityReferrer:" + activityReferrer);
        return activityReferrer;
    }

    /**
     * Defaults are an empty version string and type -1. Only a missing type combined with
     * isSdkDeeplink "0" becomes 2. For example, isSdkDeeplink "1" or null leaves -1, and an
     * explicit type is always kept.
     */
    private void parseSdkInfo(Bundle bundle, String isSdkDeeplink) {
        if (bundle == null) {
            AdLog.warn(TAG, "parseSdkType# " + "bundle or baseAdInfo is null");
            return;
        }

        sdkVersionCode = bundle.getString("key_for_ad_sdk_version_code", "");
        sdk_type = bundle.getInt("key_for_ad_sdk_type", -1);

        if (sdk_type == -1 && TextUtils.equals(isSdkDeeplink, "0")) {
            sdk_type = 2;
        }
        AdLog.info(TAG, "parseSdkInfo# isSdkDeeplink:" + isSdkDeeplink + "  " +
                "sdk_type:" + sdk_type + "  sdkVersionCode:" + sdkVersionCode);
    }

    /**
     * Sends an error event with code 30172, a default bean and the given message.
     */
    private void report(String detailMsg) {
        AdBaseEventBean eventBean = AnalyticsUtils.createDefaultBean();
        new RetrofitServiceFactory(
                "",
                eventBean,
                30172,
                detailMsg
        ).report();
    }

    /**
     * Drawing system bar backgrounds is required for setStatusBarColor to apply. The layout flags
     * are ORed into the existing visibility, so other UI flags are kept while content extends
     * under a transparent status bar.
     */
    private void setTransparentStatusBar(Window window) {
        if (window == null) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int uiVisibility = window.getDecorView().getSystemUiVisibility();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        uiVisibility |= flags;
        window.getDecorView().setSystemUiVisibility(uiVisibility);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    private void setWidowDimAmount(Window window) {
        if (window == null) {
            return;
        }
        // The dim amount only takes effect together with FLAG_DIM_BEHIND, which is added next.
        window.setDimAmount(0.6f);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * The result is kept in a field so makeEntity can apply it if the view is not built yet. If
     * the view exists, it is updated and redrawn at once.
     */
    private void verifySign(String dpTicket, String baseAdInfoStr) {
        isVerified = SignVerifier.getInstance().verify(dpTicket, baseAdInfoStr, callerPackage);
        if (mBindView != null) {
            mBindView.getDetailInfo().setVerified(isVerified);
            mBindView.refresh();
        }
        AdLog.info(TAG, "parseBundleArgs# isVerified:" + isVerified);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The touch event is passed to instrumentation first, then handled normally by the
        // superclass.
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The begin and end hooks wrap super.onCreate, so the timed span covers the base class
        // creation, including onAdsCreate.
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
        // The same begin and end bracketing as onCreate, applied here and in onStart and onResume.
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
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStop() {
        NBSAppInstrumentation.activityStop(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Announces that the page closed, using the verification value and media package from the
        // extras. The listener is cleared before the manager and view are dropped, so late results
        // never reach this instance.
        super.onDestroy();
        AdLog.info(TAG, "onDestroy: " + this);
        RewardBroadcastUtils.notifyDetailClosed(PpsHnAds.get().getContext(), verification,
                mediaPackageName);
        mRequestManager.setListener((DetailRequestManager.RequestListener2) null);
        mRequestManager = null;
        mBindView = null;
        // 应用广告展示时间上报
        long cost_time = SystemClock.elapsedRealtime() - startTime;
        // cost_time is the open duration in milliseconds. For example, a start at 10000 and a
        // destroy at 25500 report "15500".
        new StageEvent(
                AdHelper.getAdUnitId(new BaseAdImpl(mBaseAdInfo)),
                AnalyticsUtils.createBean(mBaseAdInfo)
        ).put(
                "type",
                "5")    // 5标识小应用（详情页）的广告
         .put(
                 "stage",
                 "4")   // 4标书onDestroy
         .put(
                 "cost_time",
                 String.valueOf(cost_time)
         ).send();
    }
}

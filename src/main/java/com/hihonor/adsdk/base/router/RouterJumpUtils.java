/*
 * Starts the activity behind an ad click and reports start failures as ad events. Each start path
 * returns a ResultBean. Code 0 means success and 30101 means no context was found. Code 30102
 * covers a null bundle, a missing launch intent or an exception, and 30100 means the start
 * strategy returned something other than RESULT_OK. Bundle-driven paths read routing keys such as
 * jump_key_pkg_name and jump_key_class_name, and the report methods turn any nonzero code into
 * event 8817000032. The context comes from the resumed activity first, then from the SDK context.
 */
package com.hihonor.adsdk.base.router;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.adsdk.base.ActivityTracker;
import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.middleware.AdEventTracker;
import com.hihonor.adsdk.base.strategy.StartActivityStrategy;
import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.id.router.Router;
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;
import com.hihonor.mms.ads.ipc.bean.ResultBean;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 点击跳转统一处理工具类
 *
 */
public class RouterJumpUtils {
    private static final String TAG = "RouterJumpUtils";
    private static final String HIBOARD_PACKAGE = "com.hihonor.hiboard";

    /**
     * Starts through startActivityWithBundle and finishes the tracked source activity first. On
     * failure the ad is looked up in BaseAdCache under jump_key_base_ad, and if it isn't cached
     * nothing is reported. The event carries the failure message, error_code 30100 and the result
     * code; for example, a missing-context failure gives code "30101".
     */
    public static void reportStartFailure(@NonNull Bundle bundle) {
        ResultBean resultBean = startActivityWithBundle(bundle, true);
        if (resultBean.getCode() != 0) {
            BaseAd ad = BaseAdCache.getAd(bundle.getString("jump_key_base_ad"));
            if (Objects.isNull(ad)) {
                return;
            }
            Map<String, String> eventParam = new LinkedHashMap<>();
            eventParam.put("msg", resultBean.getMsg());
            eventParam.put("error_code", String.valueOf(30100));
            eventParam.put("code", String.valueOf(resultBean.getCode()));
            AdEventTracker.create()
                    .setEventId("8817000032")
                    .setParams(eventParam)
                    .setAdInfo(ad.getAdInfo())
                    .build()
                    .execute();
        }
    }

    /**
     * 按包名拉起应用，或通过 deeplink 跳转
     */
    public static ResultBean startRouterJump(@NonNull Bundle jumpBundle) {
        // A missing command defaults to 1, the launch-by-package path; any other value takes the
        // deep-link path.
        int command = jumpBundle.getInt("jump_key_command", 1);
        if (command == 1) {
            try {
                String pkg = jumpBundle.getString("jump_key_pkg_name", "");
                Intent intent =
                        HnAds.get().getContext().getPackageManager().getLaunchIntentForPackage(pkg);
                if (intent == null) {
                    return new ResultBean(30102, "intent is null");
                }
                // Routing keys are dropped so only the remaining entries reach the target as
                // extras; this changes the caller's bundle.
                jumpBundle.remove("jump_key_pkg_name");
                jumpBundle.remove("jump_key_command");
                intent.putExtras(jumpBundle);
                AdLog.debug(TAG, "startActivity by pkg, bundle = " + jumpBundle);
                getContext().startActivity(intent);
                return new ResultBean(0, "success");
            } catch (Exception e) {
                AdLog.error(TAG, "startActivity app, error msg = " + e.getMessage());
                return new ResultBean(30102, e.getMessage());
            }
        }
        // Values are read before the keys are removed below; an absent deep link parses as an
        // empty URI.
        String uri = jumpBundle.getString("jump_key_deep_link", "");
        String pkg = jumpBundle.getString("jump_key_pkg_name", "");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        jumpBundle.remove("jump_key_deep_link");
        jumpBundle.remove("jump_key_pkg_name");
        jumpBundle.remove("jump_key_command");
        intent.putExtras(jumpBundle);
        AdLog.debug(TAG, "startActivity by dp, bundle = " + jumpBundle);
        try {
            // An empty package leaves the intent open to any app that handles the URI.
            if (!TextUtils.isEmpty(pkg)) {
                intent.setPackage(pkg);
            }
            // The new-task flag is added because getContext() may return the SDK context rather
            // than an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            return new ResultBean(0, "success");
        } catch (Exception e) {
            AdLog.error(TAG, "startActivity deeplink, " + e.getMessage());
            return new ResultBean(30102, e.getMessage());
        }
    }

    public static ResultBean startActivityWithBundle(
            @NonNull Bundle jumpBundle, boolean isFinishActivity) {
        // A null bundle returns 30102 before any tracker or context is touched.
        if (jumpBundle == null) {
            AdLog.info(TAG, "start failed,bundle is null");
            return new ResultBean(30102, "start failed,bundle is null");
        }
        String pkg = jumpBundle.getString("jump_key_pkg_name", "");
        String clz = jumpBundle.getString("jump_key_class_name", "");
        // When requested, the tracked activity named by jump_key_class_name is finished before the
        // new one is started.
        if (isFinishActivity) {
            AdLog.info(TAG, "startActivity,finishActivity");
            ActivityTracker.getInstance().finishActivity(clz);
        }
        Context context = getContext();
        if (context == null) {
            String msg = clz + "start failed,context is null";
            AdLog.info(TAG, msg);
            return new ResultBean(30101, msg);
        }
        final Intent intent = new Intent();
        intent.putExtras(jumpBundle);
        // Explicit component built from the package and class keys; the whole bundle, routing keys
        // included, goes along as extras.
        ComponentName componentName = new ComponentName(pkg, clz);
        intent.setComponent(componentName);
        // A non-activity context needs a new task. In addition, when the host package equals
        // HIBOARD_PACKAGE, a top activity exists and the tracked app state is 2, the existing task
        // is also cleared.
        if (!(context instanceof Activity)) {
            AdLog.info(TAG, "startActivity, addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            boolean isHiBoard = TextUtils.equals(context.getPackageName(), HIBOARD_PACKAGE);
            Activity topActivity = ActivityTracker.getInstance().getTopActivity();
            boolean isForeground = ActivityTracker.getInstance().getAppState() != 2;
            AdLog.info(TAG, "startActivity isHiBoard = %s, topActivity = %s, isIfForeground = %s",
                    isHiBoard, topActivity, isForeground);
            if (isHiBoard && topActivity != null && !isForeground) {
                AdLog.info(TAG, "startActivity, addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
        }

        // The start itself uses the resumed activity, which may be null and is not necessarily the
        // context checked above.
        Activity activity = ActivityTracker.getInstance().getResumeActivity();
        return startActivitySafely(activity, intent, jumpBundle);
    }

    /**
     * Fixed at false, so startActivitySafely goes through StartActivityStrategy and
     * bindServiceSafely goes through Router.
     */
    private static boolean isAppMode() {
        boolean isAppMode = false;
        AdLog.debug(TAG, "isAdsKitAppModeEnabled, isAppMode = " + isAppMode);
        return isAppMode;
    }

    /**
     * Works like reportStartFailure but uses the caller's intent, bundle and ad info, so no cache
     * lookup is needed.
     */
    public static void reportActivityStartFailure(BaseAdInfo adInfo, Activity context, Intent clickIntent,
            Bundle clickBundle) {
        ResultBean resultBean = startActivitySafely(context, clickIntent, clickBundle);
        if (resultBean.getCode() != 0) {
            Map<String, String> eventParam = new LinkedHashMap<>();
            eventParam.put("msg", resultBean.getMsg());
            eventParam.put("error_code", String.valueOf(30100));
            eventParam.put("code", String.valueOf(resultBean.getCode()));
            AdEventTracker.create()
                    .setEventId("8817000032")
                    .setParams(eventParam)
                    .setAdInfo(adInfo)
                    .build()
                    .execute();
        }
    }

    /**
     * Maps the outcome to a ResultBean. RESULT_OK gives code 0 and any other result code gives
     * 30100. Any Throwable gives 30102, with the component class name prefixed to the message when
     * the intent has one. For example, a strategy result of 0 gives 30100 and "router
     * startActivity failed,code: 0, isAppMode：false".
     */
    public static ResultBean startActivitySafely(Activity context, Intent clickIntent,
            Bundle clickBundle) {
        boolean inAppMode = isAppMode();
        String isAppMode = ", isAppMode：" + inAppMode;
        try {
            int resultCode;
            if (inAppMode) {
                context.startActivity(clickIntent);
                resultCode = Activity.RESULT_OK;
            } else {
                resultCode = StartActivityStrategy.getInstance().startActivity(context, clickIntent, clickBundle);
            }
            AdLog.info(TAG, "Router startActivity Result Code：" + resultCode);
            if (resultCode == Activity.RESULT_OK) {
                return new ResultBean(0, "success");
            } else {
                String msg = "router startActivity failed,code: " + resultCode + isAppMode;
                return new ResultBean(30100, msg);
            }
        } catch (Throwable e) {
            String msg;
            if (clickIntent.getComponent() == null) {
                msg = "start activity failed,exception：" + e.getMessage() + isAppMode;
            } else {
                msg = clickIntent.getComponent().getClassName() + "start activity failed,exception：" + e.getMessage()
                        + isAppMode;
            }
            AdLog.error(TAG, msg);
            return new ResultBean(30102, msg);
        }
    }

    /**
     * Prefers the resumed activity, then the SDK's context, and returns null when neither exists.
     */
    private static Context getContext() {
        Context context = null;
        if (ActivityTracker.getInstance().getResumeActivity() != null) {
            AdLog.info(TAG, "getContext, use getResumeActivity");
            context = ActivityTracker.getInstance().getResumeActivity();
        } else if (HnAds.get().getContext() != null) {
            AdLog.info(TAG, "getContext, use getContext");
            context = HnAds.get().getContext();
        }
        return context;
    }

    /**
     * Returns false instead of throwing when binding fails with any Throwable; otherwise it
     * returns the result of Router.bindService, or of Context.bindService in app mode.
     */
    public static boolean bindServiceSafely(
            Context context,
            Intent service,
            @NonNull ServiceConnection conn,
            int flags) {
        boolean isAppMode = isAppMode();
        try {
            return isAppMode ? context.bindService(service, conn, flags)
                    : Router.bindService(context, service, conn, flags);
        } catch (Throwable e) {
            AdLog.error(TAG, "bindService error: " + e.getMessage() + ", isAppMode：" + isAppMode);
            return false;
        }
    }

}

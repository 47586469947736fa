/*
 * Launches an ad's target app on a background task, choosing between a kit-side start and a direct
 * in-process start, and reports each attempt for analytics. start queues runStart, which uses
 * isRemote to pick a path. On the kit path, a failed result is passed on with shouldNotify false
 * and the direct SDK start is then tried. Otherwise the SDK start runs with isDpFallback true.
 * Subclasses build the actual intents and kit calls and send direct launches through
 * startActivity, which adds the bean's extras and, for picture starts, a windowing mode.
 */
package com.hihonor.mms.ads.ppskit.base.startapp;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.adsdk.common.thread.TaskExecutor;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.mms.ads.ipc.SdkContext;
import com.hihonor.mms.ads.ppskit.base.PpsHnAds;
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.StartAppReportEvent;
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.bean.AdBaseEventBean;
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.util.AnalyticsUtils;
import com.hihonor.mms.ads.ppskit.base.startapp.result.StartResult;
import com.hihonor.mms.ads.ppskit.base.strategy.StrategyRouter;
import com.hihonor.mms.ads.ppskit.base.util.BrandUtils;
import com.hihonor.mms.ads.ppskit.base.util.DeepLinkTypeUtils;

import java.lang.reflect.Method;
import java.util.Objects;

public abstract class BaseStartApp implements StartAppTarget {

    /**
     * Holds the ad and launch data and may be null; each method here that reads it checks for null
     * first.
     */
    public StartAppBean mStartAppBean;

    /**
     * When true, startActivity launches with ActivityOptions carrying a windowing mode instead of
     * a plain start.
     */
    public boolean isStartInPicture;

    public BaseStartApp(StartAppBean startAppBean, boolean startInPicture) {
        mStartAppBean = startAppBean;
        isStartInPicture = startInPicture;
    }

    @Override
    public void start(final StartCallback callback) {
        // Returns at once; the callback is invoked from the executor's task, possibly more than
        // once (see runStart).
        TaskExecutor.execute(() -> runStart(callback));
    }

    public abstract StartResult startActivityForSdk(boolean isDpFallback);

    public abstract StartResult startActivityForKit();

    @NonNull
    public abstract String getLogTag();

    private void runStart(final StartCallback callback) {
        AdLog.info(getLogTag(), "start()...");
        if (isRemote()) {
            reportEvent(1);
            StartResult startResult = startActivityForKit();
            AdLog.info(getLogTag(), "start by kit end. code= " + startResult.getCode()
                    + ", msg= " + startResult.getMsg());
            int code = startResult.getCode();
            // A failed kit result is still passed on, but with shouldNotify false, so the callback
            // can tell it apart from the SDK result that follows.
            notifyResult(startResult, callback, startResult.getCode() == 0);
            if (code != 0) {
                String msg = "kit call fail, Start sdk, code: " + code + ", msg: "
                        + startResult.getMsg();
                AdLog.info(getLogTag(), msg);
                // Report type 0 marks the SDK attempt, as type 1 marked the kit attempt above.
                reportEvent(0);
                // isDpFallback is false here, so a launch that throws keeps the subclass's own
                // failure code instead of 1003.
                notifyResult(startActivityForSdk(false), callback, true);
            }
        } else {
            AdLog.info(getLogTag(), "=====> kit call fail. isRemote false, Start Default.");
            reportEvent(0);
            // The non-kit path passes isDpFallback true, so if the launch throws, startActivity
            // reports code 1003.
            notifyResult(startActivityForSdk(true), callback, true);
        }
    }

    /**
     * Always true inside the host app. Elsewhere it is true only when the bean asks for a remote
     * start and its SdkContext has dpMethod 1; a null bean or a null context gives false.
     */
    public boolean isRemote() {
        // is in mms app
        boolean isInHostApp = StrategyRouter.INSTANCE.isHostApp();
        AdLog.info(getLogTag(), "isRemote()...isInMMS = " + isInHostApp);
        if (isInHostApp) {
            return true;
        }

        if (mStartAppBean == null) {
            AdLog.info(getLogTag(), "isRemote()...mStartAppBean is null");
            return false;
        }

        if (!mStartAppBean.isRemoteStart()) {
            AdLog.info(getLogTag(), "isRemote()...mStartAppBean.isRemoteStart() = false");
            return false;
        }

        SdkContext sdkContext = mStartAppBean.getSdkContext();
        if (sdkContext == null) {
            AdLog.info(getLogTag(), "isRemote()...sdkContext is null");
            return false;
        }

        int dpMethod = sdkContext.getDpMethod();
        AdLog.info(getLogTag(), "isRemote()...dpMethod = " + dpMethod);

        return dpMethod == 1;
    }

    /**
     * Being private, this is the method runStart calls even when a subclass declares its own
     * reportEvent. The deep link type is derived with the URL, and the reported load URL is this
     * instance's getLoadUrl.
     */
    private void reportEvent(int reportType) {
        if (Objects.nonNull(mStartAppBean)) {
            int deepLinkType = DeepLinkTypeUtils.getDeepLinkTypeWithUrl(
                    mStartAppBean.getDeepLinkMode(), mStartAppBean.getAppStartMode(),
                    mStartAppBean.getDeepLink());
            AdBaseEventBean adBaseEventBean = AnalyticsUtils.buildEventBean(mStartAppBean);
            new StartAppReportEvent(
                    mStartAppBean.getAdId(),
                    mStartAppBean.getRequestId(), adBaseEventBean)
                    .setDeepLinkType(deepLinkType)
                    .setReportType(reportType)
                    .setLoadUrl(getLoadUrl())
                    .report(mStartAppBean.getSdkContext());
        }
    }

    /**
     * Shared launcher for subclasses, returning code 0 with the given command and subCode on
     * success. Any Throwable is caught, including one from putExtras on a null intent. The later
     * setCode(failCode) sets the final code; for example, an sdkFailCode of 1004 becomes 1003 when
     * isDpFallback is true.
     */
    public StartResult startActivity(Intent intent, boolean isDpFallback,
            int sdkFailCode, int call, int subCode) {
        try {
            AdLog.info(getLogTag(), "startActivity()... isStartInPicture = " + isStartInPicture);
            Context context = PpsHnAds.get().getContext();
            intent.putExtras(getBaseBundle());
            if (isStartInPicture) {
                // setFlags replaces any flags the caller added, leaving only NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityOptions activityOptions = ActivityOptions.makeBasic();
                applyWindowingMode(context, activityOptions);
                context.startActivity(intent, activityOptions.toBundle());
            } else {
                context.startActivity(intent);
            }
            return new StartResult.Builder().setCommand(call)
                    .setCode(0)
                    .setMsg("start Activity SUCCESS").setSubCode(subCode).build();
        } catch (Throwable e) {
            String errMsg = "start Activity  Exception: " + e.getMessage();
            AdLog.error(getLogTag(), errMsg);
            int failCode = isDpFallback ? 1003 : sdkFailCode;
            return new StartResult.Builder().setCommand(call)
                    .setCode(sdkFailCode)
                    .setMsg(errMsg).setCode(failCode).setSubCode(subCode).build();
        }
    }

    /**
     * Returns a fresh bundle holding a copy of the bean's extras, or an empty bundle when the bean
     * or its extras are null. It is used as intent extras here and is passed to kit calls by
     * subclasses.
     */
    public Bundle getBaseBundle() {
        Bundle bundle = new Bundle();
        if (mStartAppBean != null && mStartAppBean.getExtras() != null) {
            bundle.putAll(mStartAppBean.getExtras());
        }
        AdLog.info(getLogTag(), "baseStartApp getBaseBundle: " + bundle);
        return bundle;
    }

    /**
     * The value depends only on the platform level: one value from UPSIDE_DOWN_CAKE on, another
     * below it.
     */
    private int getWindowingMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return 5;
        }
        return 102;
    }

    private void applyWindowingMode(Context context, ActivityOptions activityOptions) {
        try {
            // Probing for the class first turns its absence into a ClassNotFoundException, which
            // this catch handles, instead of a linkage error from the direct call.
            Class.forName("com.hihonor.android.app.ActivityManagerEx");
            ActivityManagerEx.setLaunchWindowingMode(activityOptions, getWindowingMode(), context);
        } catch (Exception e) {
            AdLog.error(getLogTag(), "setLaunchWindowingMode()...errorMsg = " + e.getMessage());
            try {
                // fall back to the brand-specific ActivityManagerEx via reflection
                String logName = BrandUtils.getBrand();
                // The second attempt builds the class name from the brand and calls
                // setLaunchWindowingMode reflectively on a new instance. If this also fails, the
                // launch still goes ahead without a windowing mode.
                Class<?> clsLogMgr = Class.forName("com." + logName
                        + ".android.app.ActivityManagerEx");
                Method markMethod = clsLogMgr.getDeclaredMethod(
                        "setLaunchWindowingMode", ActivityOptions
                                .class, int.class, Context.class);
                markMethod.invoke(clsLogMgr.newInstance(), activityOptions,
                        getWindowingMode(), context);
            } catch (Exception ex) {
                AdLog.error(getLogTag(), "setLaunchWindowingMode()...errorMsg = " + ex.getMessage());
            }
        }
    }

    /**
     * shouldNotify is set only on a non-null result, but the callback, if present, receives the
     * result even when it is null.
     */
    public void notifyResult(StartResult startResult, StartCallback callback, boolean shouldNotify) {
        if (startResult != null) {
            startResult.setShouldNotify(shouldNotify);
        }

        if (callback != null) {
            callback.onResult(startResult);
        }
    }

}

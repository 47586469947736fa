/*
 * Runs the inherited direct start for an ad and, when it fails, falls back to a second launcher
 * that StartAppFactory builds from the same bean. As in the local variant, start hands the
 * callback straight to that launcher when the deep link is empty or equals
 * LocalDelayDpStartApp.FALLBACK_DEEP_LINK. Otherwise the callback is kept so that intermediate
 * failures are reported with shouldNotify false.
 */
package com.hihonor.mms.ads.ppskit.base.startapp;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.StartAppReportEvent;
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.bean.AdBaseEventBean;
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.util.AnalyticsUtils;
import com.hihonor.mms.ads.ppskit.base.startapp.result.StartResult;
import com.hihonor.mms.ads.ppskit.base.util.DeepLinkTypeUtils;

import java.util.Objects;

public class RemoteDelayDpStartApp extends StartAppBaseImpl {
    private static final String TAG = "RemoteStartAppDelayDpImpl";

    /**
     * This is the fallback launcher; its load URL is the one reportEvent sends.
     */
    @NonNull
    private final StartAppLauncher starter;

    /**
     * Assigned only in the non-delegating branch of start, before the inherited start runs; stays
     * null when starter handles start.
     */
    private StartCallback callback;

    public RemoteDelayDpStartApp(StartAppBean startAppBean, boolean startInPicture) {
        super(startAppBean, startInPicture);
        starter = StartAppFactory.create(startAppBean, startInPicture);
    }

    /**
     * This is private to this class and is not the reporter BaseStartApp's runStart calls. It
     * reports the fallback attempts, deriving the type from the modes without the URL.
     */
    private void reportEvent(int reportType) {
        if (Objects.nonNull(mStartAppBean)) {
            int deepLinkType = DeepLinkTypeUtils.getDeepLinkType(
                    mStartAppBean.getDeepLinkMode(), mStartAppBean.getAppStartMode());
            AdBaseEventBean adBaseEventBean = AnalyticsUtils.buildEventBean(mStartAppBean);
            new StartAppReportEvent(
                    mStartAppBean.getAdId(),
                    mStartAppBean.getRequestId(), adBaseEventBean)
                    .setDeepLinkType(deepLinkType)
                    .setReportType(reportType)
                    .setLoadUrl(starter.getLoadUrl())
                    .report(mStartAppBean.getSdkContext());
        }
    }

    @Override
    public StartResult startActivityForSdk(boolean isDpFallback) {
        AdLog.info(getLogTag(), "startActivityForSdk()...");
        StartResult deeplinkSdkResult = super.startActivityForSdk(isDpFallback);

        AdLog.info(getLogTag(), "startActivityForSdk, deeplinkSdkResult "
                + "code = " + deeplinkSdkResult.getCode() + ", msg = "
                + deeplinkSdkResult.getMsg());
        // Success of the first attempt ends the call here, and the fallback launcher is not used.
        if (deeplinkSdkResult.getCode() == 0) {
            return deeplinkSdkResult;
        }

        // The failed first attempt is passed on as non-final so the callback sees it before the
        // fallback's result.
        notifyResult(deeplinkSdkResult, callback, false);

        if (!isRemote()) {
            reportEvent(0);
            return starter.startActivityForSdk(isDpFallback);
        }

        // The kit attempt is reported as type 1. On failure, the direct start gets isDpFallback
        // false, so a launch that throws keeps its own failure code.
        reportEvent(1);
        StartResult startAppResult = starter.startActivityForKit();
        AdLog.info(getLogTag(), "startActivityForSdk, startAppResult "
                + "code = " + startAppResult.getCode() + ", msg = "
                + startAppResult.getMsg());
        if (startAppResult.getCode() != 0) {
            notifyResult(startAppResult, callback, false);
            reportEvent(0);
            return starter.startActivityForSdk(false);
        }

        return startAppResult;
    }

    @Override
    public void start(StartCallback callback) {
        AdLog.info(getLogTag(), "start()...");
        // With an empty or marker deep link there is nothing to try first, so the fallback
        // launcher handles start fully.
        if (TextUtils.isEmpty(getLoadUrl()) || TextUtils.equals(getLoadUrl(),
                LocalDelayDpStartApp.FALLBACK_DEEP_LINK)) {
            starter.start(callback);
        } else {
            this.callback = callback;
            super.start(callback);
        }
    }

    /**
     * Returns the raw deep link, or an empty string for a null bean, which makes start choose the
     * fallback launcher.
     */
    @Override
    public String getLoadUrl() {
        if (Objects.isNull(mStartAppBean)) {
            AdLog.warn(getLogTag(), "getLoadUrl()...mStartAppBean is null.");
            return "";
        }
        return mStartAppBean.getDeepLink();
    }

    @NonNull
    @Override
    public String getLogTag() {
        return TAG;
    }
}

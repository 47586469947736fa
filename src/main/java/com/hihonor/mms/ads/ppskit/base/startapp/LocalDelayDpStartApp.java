/*
 * Tries an ad's deep link first and, if that direct start fails, falls back to a second launcher
 * that StartAppFactory builds from the same bean. start skips the deep link and hands everything
 * to that launcher when the deep link is empty or equals the FALLBACK_DEEP_LINK marker. Otherwise
 * it keeps the callback, so the overridden startActivityForSdk can report each failed step with
 * shouldNotify false before moving on.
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

public class LocalDelayDpStartApp extends LocalDeeplinkStartApp {
    private static final String TAG = "LocalStartAppDelayDpImpl";

    /**
     * 备用落地页
     */
    public static final String FALLBACK_DEEP_LINK = "honorFallbackDeepLink";

    /**
     * This is the fallback launcher; its load URL, not the deep link, is what reportEvent reports.
     */
    @NonNull
    private final StartAppLauncher localStarter;

    /**
     * Set in start before the inherited start runs, so failures inside startActivityForSdk reach
     * the same callback. It stays null when start delegates to localStarter.
     */
    private StartCallback callback;

    public LocalDelayDpStartApp(StartAppBean startAppBean, boolean startInPicture) {
        super(startAppBean, startInPicture);
        localStarter = StartAppFactory.create(startAppBean, startInPicture);
    }

    /**
     * This is separate from BaseStartApp's private reportEvent, which the inherited flow uses for
     * the deep link. This one reports the fallback attempts and derives the type without the URL.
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
                    .setLoadUrl(localStarter.getLoadUrl())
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
        if (deeplinkSdkResult.getCode() == 0) {
            return deeplinkSdkResult;
        }

        // The failed deep link result is passed on as non-final before the fallback runs.
        notifyResult(deeplinkSdkResult, callback, false);

        // The fallback follows the same rule as runStart: the kit is tried first when remote, then
        // the direct start with isDpFallback false if the kit fails.
        if (!isRemote()) {
            reportEvent(0);
            return localStarter.startActivityForSdk(isDpFallback);
        }

        reportEvent(1);
        StartResult startAppResult = localStarter.startActivityForKit();
        AdLog.info(getLogTag(), "startActivityForSdk, startAppResult "
                + "code = " + startAppResult.getCode() + ", msg = "
                + startAppResult.getMsg());
        if (startAppResult.getCode() != 0) {
            notifyResult(startAppResult, callback, false);
            reportEvent(0);
            return localStarter.startActivityForSdk(false);
        }

        return startAppResult;
    }

    @Override
    public void start(StartCallback callback) {
        AdLog.info(getLogTag(), "start()...");
        // With an empty or marker deep link there is nothing to try first, so the fallback
        // launcher handles the whole start, including the callbacks.
        if (TextUtils.isEmpty(getLoadUrl()) || TextUtils.equals(getLoadUrl(), FALLBACK_DEEP_LINK)) {
            localStarter.start(callback);
        } else {
            this.callback = callback;
            super.start(callback);
        }
    }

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

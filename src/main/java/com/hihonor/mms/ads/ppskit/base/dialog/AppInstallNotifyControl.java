/*
 * Keeps a process-wide map of pending install notifications for downloaded ads, keyed by an ad
 * unique id built from the request, ad unit and ad ids. When install success is reported, it
 * forwards the matching record to the client process that owns the ad. Records are added by
 * putDownloadAdInfo and their status is set by updateDownloadAdInfo, either directly or through
 * handleInstallNotify. A record is removed by removeInvalidDownloadAdInfo when its status is one
 * of a few listed codes, or by onClientDead when that client's IPC package closes.
 */
package com.hihonor.mms.ads.ppskit.base.dialog;

import android.text.TextUtils;

import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.adsdk.common.safe.SafeConcurrentHashMap;
import com.hihonor.mms.ads.ipc.SdkContext;
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;
import com.hihonor.mms.ads.ipc.bean.download.InstallNotifyBean;
import com.hihonor.mms.ads.ipc.bean.download.PpsDownloadInfo;
import com.hihonor.mms.ads.ppskit.base.utils.AdHelper;
import com.hihonor.mms.ads.ppskit.base.utils.CompressConfig;
import com.hihonor.mms.ads.ppskit.litesdk.LiteSdkClient;

import java.util.Map;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class AppInstallNotifyControl {
    private static final String TAG = "PpsAppInstallNotifyControl";

    /**
     * Shared by every method: putDownloadAdInfo writes it, updateDownloadAdInfo changes beans in
     * place, handleInstallNotify reads it, and removeInvalidDownloadAdInfo and onClientDead remove
     * entries from it.
     */
    private final SafeConcurrentHashMap<String, InstallNotifyBean> installNotifyBeanMap = new SafeConcurrentHashMap<>();

    private AppInstallNotifyControl() {
        // Registered once, when the singleton is first built, so every later client close reaches
        // onClientDead for the life of the process.
        LiteSdkClient.Companion.ClientCloseListener clientCloseListener = AppInstallNotifyControl.this::onClientDead;
        LiteSdkClient.Companion.addClientCloseListener(clientCloseListener);
    }

    public static final class SingletonHolder {
        /**
         * Built on the first getInstance call; JVM class initialization guarantees one instance
         * without explicit locking.
         */
        public static final AppInstallNotifyControl INSTANCE = new AppInstallNotifyControl();

        private SingletonHolder() {
        }
    }

    public static AppInstallNotifyControl getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * Drops each record whose ad's SDK context names the closed client package, so no install flow
     * is later aimed at a dead client; records without ad info or SDK context are skipped and
     * kept.
     */
    private void onClientDead(String clientPkgName) {
        if (TextUtils.isEmpty(clientPkgName)) {
            AdLog.w(TAG, "clientPkgName is null");
            return;
        }
        for (Map.Entry<String, InstallNotifyBean> entry : installNotifyBeanMap.entrySet()) {
            if (entry == null) {
                continue;
            }
            InstallNotifyBean value = entry.getValue();
            if (value == null) {
                continue;
            }
            SdkContext sdkContext = value.getAdInfo() == null ? null : value.getAdInfo().getSdkContext();
            if (sdkContext == null || !clientPkgName.equals(sdkContext.getIpcPkgName())) {
                continue;
            }
            // The key is recomputed from the bean's own request, ad unit and ad ids rather than
            // read from the map entry.
            String uniqueId = AdHelper.getAdUniqueId(value.getRequestId(), value.getAdUnitId(), value.getAdId());
            installNotifyBeanMap.remove(uniqueId);
        }
        AdLog.i(TAG, "client dead clientPkgName " + clientPkgName + " reslut = " + installNotifyBeanMap.size());
    }

    /**
     * putDownloadAdInfo
     *
     * @param installNotifyBean installNotifyBean
     */
    public void putDownloadAdInfo(InstallNotifyBean installNotifyBean) {
        if (installNotifyBean == null) {
            AdLog.w(TAG, "putDownloadAdInfo installNotifyBean is null");
            return;
        }

        // Example: two beans with the same request, unit and ad ids give the same key, so the
        // later put replaces the earlier record.
        String adUniqueId =
            AdHelper.getAdUniqueId(installNotifyBean.getAdRequestId(), installNotifyBean.getAdUnitId(),
                installNotifyBean.getAdId());
        if (TextUtils.isEmpty(adUniqueId)) {
            AdLog.w(TAG, "putDownloadAdInfo adUniqueId is null");
            return;
        }
        // Auto-open beans are never stored, so handleInstallNotify later finds no record for them
        // and starts no install flow.
        if (installNotifyBean.isAutoOpen()) {
            return;
        }
        installNotifyBeanMap.put(adUniqueId, installNotifyBean);
        AdLog.i(TAG, "putDownloadAdInfo packName = " + installNotifyBean.getAppPackage() + " adUniqueId = " + adUniqueId);
    }

    /**
     * updateDownloadAdInfo
     *
     * @param adUniqueId adUniqueId
     * @param newStatus newStatus
     */
    public void updateDownloadAdInfo(String adUniqueId, int newStatus) {
        if (TextUtils.isEmpty(adUniqueId)) {
            AdLog.w(TAG, "updateDownloadAdInfo adUniqueId isEmpty");
            return;
        }
        InstallNotifyBean installNotifyBean = installNotifyBeanMap.get(adUniqueId);
        if (installNotifyBean == null) {
            AdLog.e(TAG, "updateDownloadAdInfo installNotifyBean isEmpty");
            return;
        }
        AdLog.i(TAG, "updateDownloadAdInfo packName = " + installNotifyBean.getAppPackage() + " newStatus = " + newStatus
            + " adUniqueId = " + adUniqueId);
        // Changes the stored bean in place rather than replacing the map entry, so any other
        // holder of that bean sees the new status.
        installNotifyBean.setStatus(newStatus);
    }

    /**
     * removeInvalidDownloadAdInfo
     *
     * @param adUniqueId adUniqueId
     */
    public void removeInvalidDownloadAdInfo(String adUniqueId) {
        if (TextUtils.isEmpty(adUniqueId)) {
            AdLog.w(TAG, "removeInvalidDownloadAdInfo adUniqueId is empty");
            return;
        }
        // Returns early on an empty map, before the key lookup.
        if (installNotifyBeanMap.isEmpty()) {
            AdLog.w(TAG, "removeInvalidDownloadAdInfo mInstallNotifyBeanHashMap is empty");
            return;
        }
        InstallNotifyBean installNotifyBean = installNotifyBeanMap.get(adUniqueId);
        if (installNotifyBean == null) {
            AdLog.w(TAG, "removeInvalidDownloadAdInfo installNotifyBean is null");
            return;
        }
        int status = installNotifyBean.getStatus();
        AdLog.i(TAG, "removeInvalidDownloadAdInfo  status = " + status);

        // only these statuses make the stored entry removable
        if ((status == -1) || (status == 2007) || (status == 2006)
            || (status == 2013) || (status == 2008)) {
            AdLog.i(TAG, "removeInvalidDownloadAdInfo  packName" + installNotifyBean.getAppPackage() + " adUniqueId = "
                + adUniqueId);
            installNotifyBeanMap.remove(adUniqueId);
        }
    }

    /**
     * handleInstallNotify
     *
     * @param downloadStatus downloadStatus
     * @param adUniqueId adUniqueId
     */
    public void handleInstallNotify(int downloadStatus, String adUniqueId) {
        AdLog.i(TAG, "handleInstallNotify  adUniqueId = " + adUniqueId);
        // Runs before the success check, so every reported status is saved on the stored bean, not
        // only install success; an empty id or unknown key only logs inside updateDownloadAdInfo.
        AppInstallNotifyControl.getInstance().updateDownloadAdInfo(adUniqueId, downloadStatus);
        // 2012: install success
        if (downloadStatus != 2012) {
            AdLog.w(TAG, "handleInstallNotify downloadStatus is not install success");
            return;
        }
        if (TextUtils.isEmpty(adUniqueId)) {
            AdLog.w(TAG, "handleInstallNotify appPackage is null");
            return;
        }
        final InstallNotifyBean installNotifyBean = installNotifyBeanMap.get(adUniqueId);
        if (Objects.isNull(installNotifyBean)) {
            AdLog.w(TAG, "handleInstallNotify installNotifyBean is null");
            return;
        }
        // Any exception while reaching the client is logged by type only and not rethrown, so the
        // caller is never interrupted.
        try {
            BaseAdInfo baseAdInfo = installNotifyBean.getAdInfo();
            if (Objects.isNull(baseAdInfo)) {
                AdLog.w(TAG, "handleInstallNotify baseAdInfo is null");
                return;
            }
            SdkContext mSdkContext = baseAdInfo.getSdkContext();
            if (Objects.isNull(mSdkContext)) {
                AdLog.w(TAG, "handleInstallNotify sdkContext is null");
                return;
            }
            // The record stays in the map after this call; it leaves only through
            // removeInvalidDownloadAdInfo or onClientDead.
            LiteSdkClient.Companion.callClient(mSdkContext.getIpcPkgName(), (hiAdCallback, hiAdInfoCallback, hiAdDownloadInfoCallback) -> startInstallFlow(installNotifyBean, hiAdCallback, hiAdInfoCallback, hiAdDownloadInfoCallback));
        } catch (Exception e) {
            AdLog.e(TAG, "handleInstallNotify error e = " + e.getClass().getSimpleName());
        }
    }

    /**
     * Builds a download info of status type 7 that wraps the bean, sends its serialized form
     * through the info callback, then invokes the result callback with 1; it returns Unit.INSTANCE
     * because the callback lambda must yield a value.
     */
    private static Unit startInstallFlow(InstallNotifyBean installNotifyBean, Function1 hiAdCallback,
    Function1 hiAdInfoCallback, Function1 hiAdDownloadInfoCallback) {
        PpsDownloadInfo mPpsDownloadInfo = new PpsDownloadInfo();
        mPpsDownloadInfo.setStatusType(7);
        mPpsDownloadInfo.setInstallNotifyBean(installNotifyBean);
        hiAdInfoCallback.invoke(CompressConfig.serialize(mPpsDownloadInfo));
        hiAdCallback.invoke(1);
        return Unit.INSTANCE;
    }

}

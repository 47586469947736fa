package com.hihonor.adsdk.base.download.pps;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.api.BaseAdImpl;
import com.hihonor.adsdk.base.dialog.DialogManager;
import com.hihonor.adsdk.base.download.status.DownloadStatusManager;
import com.hihonor.adsdk.base.middleware.AdEventTracker;
import com.hihonor.adsdk.base.router.AdKeyUtils;
import com.hihonor.adsdk.base.router.JsonUtils;
import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.adsdk.common.thread.TaskExecutor;
import com.hihonor.adsdk.common.safe.SafeConcurrentHashMap;
import com.hihonor.mms.ads.ipc.bean.download.AdDIInfo;
import com.hihonor.mms.ads.ipc.bean.download.PpsDownloadInfo;
import com.hihonor.mms.ads.ipc.bean.download.StateChangeListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * PpsDownloadListenerManager class
 */
public final class PpsDownloadListenerManager {
    // Class name for logging
    private static final String TAG = "PpsDownloadListenerManager";

    /**
     * Private constructor for singleton instance
     */
    private PpsDownloadListenerManager() {
    }

    /**
     * Nested class for singleton instance creation
     */
    public static class InstanceHolder {
        // Singleton instance
        private static final PpsDownloadListenerManager INSTANCE = new PpsDownloadListenerManager();

        private InstanceHolder() {
        }

        /**
         * Get the singleton instance
         *
         * @return Singleton instance of PpsDownloadListenerManager
         */
        public static PpsDownloadListenerManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Get the singleton instance of PpsDownloadListenerManager
     *
     * @return Singleton instance
     */
    public static PpsDownloadListenerManager getInstance() {
        return PpsDownloadListenerManager.InstanceHolder.getInstance();
    }

    /**
     * Dispatch download info
     *
     * @param downloadInfo The download info to dispatch
     */
    private static void dispatchDownloadInfo(PpsDownloadInfo downloadInfo) {
        // Static bridge used by the task queued in handlePpsDownloadInfo.
        PpsDownloadListenerManager.getInstance().handleDownloadInfo(downloadInfo);
    }

    // ConcurrentHashMap to store listeners for download state changes
    private final ConcurrentHashMap<String,
            Map<String, List<StateChangeListener>>> listenerMap = new SafeConcurrentHashMap<>();

    /**
     * Handle PPS download info
     *
     * @param bundle The Bundle containing the download info
     */
    public void handlePpsDownloadInfo(Bundle bundle) {
        if (bundle == null) {
            // Log if the bundle is null
            AdLog.warn(TAG, "handlePpsDownloadInfo bundle is null ");
            return;
        }
        // Parsing runs on the caller's thread, and any exception there is logged and the bundle
        // dropped; listener callbacks run later on TaskExecutor, not on the caller's thread.
        try {
            // Parse the download info from the bundle
            PpsDownloadInfo downloadInfo = JsonUtils.fromJson(bundle.getString("key_content",
                    ""), PpsDownloadInfo.class);
            // Execute the dispatch task
            TaskExecutor.execute(() -> PpsDownloadListenerManager.dispatchDownloadInfo(downloadInfo));
        } catch (Exception e) {
            // Log any exceptions
            AdLog.error(TAG, "handlePpsDownloadInfo error e =  " + e.getMessage());
        }
    }

    /**
     * Remove a listener from the list
     *
     * @param ad       The ad object
     * @param listener The listener to remove
     */
    public void removeListener(@NonNull BaseAd ad, @NonNull StateChangeListener listener) {
        // @NonNull is not enforced at runtime, so null arguments are still ignored here.
        if (Objects.isNull(ad)) {
            return;
        }
        if (Objects.isNull(listener)) {
            return;
        }
        // Get the map of download keys to listeners for the given app package
        Map<String, List<StateChangeListener>> stateChangeListenerMap = listenerMap.get(ad.getAppPackage());
        // Log the removal action
        AdLog.debug(TAG, "removeListener  appPackage = " + ad.getAppPackage() + " stateChangeListenerMap = "
                + stateChangeListenerMap);
        if (Objects.isNull(stateChangeListenerMap)) {
            return;
        }
        // Get the list of listeners for the given download key
        List<StateChangeListener> stateChangeListenerList = stateChangeListenerMap.get(getAdDownloadKey(ad));
        // Log the removal action
        AdLog.debug(TAG, "removeListener  getAdDownloadKey = " + getAdDownloadKey(ad) +
                " stateChangeListenerList = "
                + stateChangeListenerList);
        if (Objects.isNull(stateChangeListenerList)) {
            return;
        }
        // Remove the listener from the list
        stateChangeListenerList.remove(listener);

        // When the last listener for this ad goes, its key is dropped and a removal event carrying
        // the ad info is tracked. The cast requires ad to be a BaseAdImpl; any other BaseAd
        // implementation throws ClassCastException.
        if (stateChangeListenerList.isEmpty()) {
            stateChangeListenerMap.remove(getAdDownloadKey(ad));
            // Log the removal action
            AdLog.debug(TAG, "removeListener stateChangeListenerList is empty");
            BaseAdImpl baseAdImpl = (BaseAdImpl) ad;
            // Create a HashMap to store the tracking data
            HashMap<String, String> trackContent = new HashMap<>();
            trackContent.put("pps_key_ad_info", JsonUtils.toJson(baseAdImpl.getAdInfo()));
            AdEventTracker.getInstance().eventId("get_service_type_remove_di")
                    .setParams(trackContent).build().execute();
        }
        // An emptied package entry is dropped as well, so listenerMap keeps only packages that
        // still have listeners.
        if (stateChangeListenerMap.isEmpty()) {
            listenerMap.remove(ad.getAppPackage());
        }
        AdLog.debug(TAG, "removeListener result mAdDownloadListenerMap=" + listenerMap);
    }

    /**
     * Handle download info
     *
     * @param downloadInfo The download info to handle
     */
    private void handleDownloadInfo(PpsDownloadInfo downloadInfo) {
        if (Objects.isNull(downloadInfo)) {
            return;
        }
        // Get the status type from the download info
        int statusType = downloadInfo.getStatusType();

        // Handled before the AdDIInfo check, so the install notification goes out even without
        // AdDIInfo; the switch below has no case 7, so listeners get nothing for it.
        if (statusType == 7) {
            DialogManager.getInstance().handleInstallNotify(downloadInfo.getInstallNotifyBean());
        }
        // Get the ad DI info
        AdDIInfo adDIInfo = downloadInfo.getAdDIInfo();
        if (Objects.isNull(adDIInfo)) {
            return;
        }
        // DownloadStatusManager is notified before the listener lookup, so it gets every status
        // even when no StateChangeListener is registered for the package.
        DownloadStatusManager.notifyStatusChanged(adDIInfo.getAppPackage(), adDIInfo.getStatus(),
                AdKeyUtils.getAdUniqueId(adDIInfo.getRequestId(), adDIInfo.getAdUnitId(), adDIInfo.getAdId()));
        // Get the map of download keys to listeners for the given app package
        Map<String, List<StateChangeListener>> stateChangeListenerMap =
                listenerMap.get(adDIInfo.getAppPackage());
        // Log the handle action
        AdLog.debug(TAG, "handleDownloadInfo appPackage = " + adDIInfo.getAppPackage() + " " +
                "stateChangeListenerMap = "
                + stateChangeListenerMap);
        if (Objects.isNull(stateChangeListenerMap)) {
            return;
        }
        // Get the list of listeners for the given download key
        List<StateChangeListener> stateChangeListenerList = stateChangeListenerMap.get(AdKeyUtils.
                getAdUniqueId(adDIInfo.getRequestId(), adDIInfo.getAdUnitId(), adDIInfo.getAdId()));
        // The key is built from requestId, adUnitId and adId exactly as getAdDownloadKey does, so
        // it matches entries stored by addListener.
        if (Objects.isNull(stateChangeListenerList)) {
            return;
        }
        // Get the error code and message from the download info
        int code = downloadInfo.getCode();
        String msg = downloadInfo.getMsg();
        // Log the handle action
        AdLog.info(TAG, "statusType = " + statusType + " code = " + code + " msg = "
                + msg);
        // Iterate through the list of listeners
        for (StateChangeListener stateChangeListener : stateChangeListenerList) {
            // Types 1 to 4 report only the matching failure; 5 reports the failure and then the
            // current status; 6 reports only the status; any other value is ignored. Every
            // registered listener gets the same call, in insertion order.
            switch (statusType) {
                case 1:
                    stateChangeListener.onStartDownloadFail(code, msg);
                    break;
                case 2:
                    stateChangeListener.onStartInstallFail(code, msg);
                    break;
                case 3:
                    stateChangeListener.onPauseFail(code, msg);
                    break;
                case 4:
                    stateChangeListener.onCancelFail(code, msg);
                    break;
                case 5:
                    // A failed status query still reports the current status
                    stateChangeListener.onGetAppStatusFail(code, msg);
                    stateChangeListener.onStatusChange(adDIInfo);
                    break;
                case 6:
                    stateChangeListener.onStatusChange(adDIInfo);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * @param ad 广告对象
     * @return adDownloadKey 广告下载唯一标识
     */
    private String getAdDownloadKey(BaseAd ad) {
        // Must stay identical to the key built in handleDownloadInfo, or added listeners never
        // receive updates and removals miss their entry.
        return AdKeyUtils.getAdUniqueId(ad.getRequestId(), ad.getAdUnitId(), ad.getAdId());
    }

    /**
     * Add a listener to the list
     *
     * @param ad       The ad object
     * @param listener The listener to add
     */
    public void addListener(@NonNull BaseAd ad, @NonNull StateChangeListener listener) {
        if (Objects.isNull(ad)) {
            return;
        }
        if (Objects.isNull(listener)) {
            return;
        }
        // Get the map of download keys to listeners for the given app package
        Map<String, List<StateChangeListener>> stateChangeListenerMap = listenerMap.get(ad.getAppPackage());
        // Log the addition action
        AdLog.debug(TAG, "addListener  appPackage = " + ad.getAppPackage() + " " +
                "stateChangeListenerMap = " + stateChangeListenerMap);
        // listenerMap maps package to ad key to listeners. New containers stay local until a
        // listener is actually added, so a duplicate add leaves no empty entries.
        if (Objects.isNull(stateChangeListenerMap)) {
            stateChangeListenerMap = new SafeConcurrentHashMap<>();
        }
        // Get the list of listeners for the given download key
        List<StateChangeListener> stateChangeListenerList = stateChangeListenerMap.get(getAdDownloadKey(ad));
        // Log the addition action
        AdLog.debug(TAG, "addListener  getAdDownloadKey = " + getAdDownloadKey(ad) + " " +
                "stateChangeListenerList = "
                + stateChangeListenerList);
        if (Objects.isNull(stateChangeListenerList)) {
            stateChangeListenerList = new CopyOnWriteArrayList<>();
        }
        // Add the listener to the list
        if (!stateChangeListenerList.contains(listener)) {
            // Log the addition action
            AdLog.debug(TAG, "addListener success");
            // contains uses equals, so adding the same listener twice for one ad keeps a single
            // copy, and it is called once per update.
            stateChangeListenerList.add(listener);
            stateChangeListenerMap.put(getAdDownloadKey(ad), stateChangeListenerList);
            // For fresh containers these puts store them; for existing ones they re-store the same
            // objects.
            listenerMap.put(ad.getAppPackage(), stateChangeListenerMap);
        }
        AdLog.debug(TAG, "addListener result mAdDownloadListenerMap=" + listenerMap);
    }
}

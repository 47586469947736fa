/*
 * Routes app download and install requests to one download client per pkgType and fans the
 * client's results back to the AdDIHandlers registered for each app package. Requests such as
 * startDownload, pause, cancel and startInstall first go through getClientOrInit and
 * isClientUnLegal. These create the client on demand and record its state in downloadInfos, and
 * any rejection comes back to the caller as an onXxxFail callback. Client callbacks look up
 * handlersByPackage by package and notify each handler. The failure paths also serialize a shared
 * PpsDownloadInfo and send it as an event to the process named in the info's SdkContext. A
 * package-change receiver is registered either while the app is in the foreground or permanently
 * in remote mode, and handlers are dropped when their remote client closes.
 */
package com.hihonor.mms.ads.ppskit.base.download;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.adsdk.common.util.GrsInterceptor;
import com.hihonor.adsdk.common.safe.SafeConcurrentHashMap;
import com.hihonor.mms.ads.ipc.SdkContext;
import com.hihonor.mms.ads.ipc.bean.download.AdDIInfo;
import com.hihonor.mms.ads.ipc.bean.download.InstallNotifyBean;
import com.hihonor.mms.ads.ipc.bean.download.PpsDownloadInfo;
import com.hihonor.mms.ads.ppskit.R;
import com.hihonor.mms.ads.ppskit.base.AppStateManager;
import com.hihonor.mms.ads.ppskit.base.PpsHnAds;
import com.hihonor.mms.ads.ppskit.base.api.AdReporter;
import com.hihonor.mms.ads.ppskit.base.api.BaseAd;
import com.hihonor.mms.ads.ppskit.base.appstate.AppStateListener;
import com.hihonor.mms.ads.ppskit.base.dialog.AppInstallNotifyControl;
import com.hihonor.mms.ads.ppskit.base.action.AdActionBuilder;
import com.hihonor.mms.ads.ppskit.base.utils.AdHelper;
import com.hihonor.mms.ads.ppskit.base.utils.CompressConfig;
import com.hihonor.mms.ads.ppskit.base.utils.LoadingPageUtils;
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.InitFailEvent;
import com.hihonor.mms.ads.ppskit.litesdk.LiteSdkClient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Acts as the request side (DownloadController), as the listener each client reports to
 * (AppStatusListener) and as a foreground/background observer (AppStateListener), all as one
 * process-wide instance.
 */
public class AdDIClientManager implements DownloadController, AppStatusListener,
        AppStateListener {
    private static final String TAG = "AdDIClientManager";

    private static final String PACKAGE_SCHEME = "package";

    /**
     * Outer key is the app package; inner key is buildHandlerKey of the handler's info, so several
     * ads for the same package can each hold a handler. The inner maps are ConcurrentHashMaps, and
     * removeHandler drops a package entry once its inner map becomes empty.
     */
    private final SafeConcurrentHashMap<String, Map<String, AdDIHandler>> handlersByPackage =
            new SafeConcurrentHashMap<>();

    /**
     * At most one client per pkgType, created lazily by initDownloadClient; this class never
     * removes an entry once stored.
     */
    private final SafeConcurrentHashMap<Integer, DownloadTaskController> clientsByType =
            new SafeConcurrentHashMap<>();

    /**
     * Holds the init outcome per pkgType. A stored entry is replaced by a later onInitResult only
     * while it does not report init success.
     */
    private final SafeConcurrentHashMap<Integer, DownloadInfo2> downloadInfos =
            new SafeConcurrentHashMap<>();

    /**
     * Doubles as the registration flag: non-null means registerReceiver has set it up and
     * unregisterReceiver has not yet succeeded.
     */
    private AppInstallReceiver installReceiver;

    /**
     * Kept in a field so the same listener object is the one handed to
     * registerClientCloseListener.
     */
    private final LiteSdkClient.Companion.ClientCloseListener clientDeathListener =
            this::onClientDead;

    /**
     * Single PpsDownloadInfo reused by every sendPpsDownloadInfo call; both that method and
     * obtainDownloadInfo are synchronized on this instance so one reset, fill and serialize
     * sequence cannot interleave with another.
     */
    private PpsDownloadInfo downloadInfo;

    /**
     * Per-handler callback used by forEachHandler, which only ever passes non-null handlers.
     */
    public interface HandlerAction {
        void handle(@NonNull AdDIHandler adDIHandler);
    }

    /**
     * Holder idiom: INSTANCE is built when InstanceHolder is first loaded, and class
     * initialization runs once, so every caller gets the same manager.
     */
    public static AdDIClientManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public static class InstanceHolder {
        private static final AdDIClientManager INSTANCE = new AdDIClientManager();

        private InstanceHolder() {
        }

        public static AdDIClientManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Registers and refreshes only when no receiver is present, so package changes missed while
     * unregistered are picked up by asking every handler to refresh; if a receiver is already
     * registered nothing happens.
     */
    @Override
    public void onEnterForeground() {
        AdLog.i(TAG, "onApplicationEnterForeground");
        if (Objects.isNull(installReceiver)) {
            registerReceiver();
            updateAppStatusByFront();
        }
    }

    /**
     * Drops the receiver so package broadcasts are not handled while the app is in the background.
     */
    @Override
    public void onEnterBackground() {
        AdLog.i(TAG, "onApplicationEnterBackground");
        unregisterReceiver();
    }

    /**
     * Brings the receiver in line with the state current at registration time rather than waiting
     * for the next transition: state 1 registers, every other state unregisters.
     */
    private void handleFrontBackStatus() {
        int status = AppStateManager.getInstance().getState();
        AdLog.i(TAG, "handleFrontBackStatus app status = "
                + status);
        if (status == 1) {
            registerReceiver();
        } else {
            unregisterReceiver();
        }
    }

    private void registerReceiver() {
        AdLog.i(TAG, "registerReceiver, receiver is null: "
                + (installReceiver == null));

        try {
            if (installReceiver == null) {
                installReceiver = new AppInstallReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
                intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
                intentFilter.addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED);
                // Package broadcasts carry a package: URI as their data, so without this scheme
                // the filter would match none of the three actions.
                intentFilter.addDataScheme(PACKAGE_SCHEME);
                PpsHnAds.get().getContext().registerReceiver(installReceiver, intentFilter);
            }
        } catch (Exception e) {
            AdLog.e(TAG, "registerReceiver fail msg = " + e.getMessage());
        }
    }

    private void unregisterReceiver() {
        AdLog.i(TAG, "unregisterReceiver, receiver is null: "
                + (installReceiver == null));
        if (Objects.nonNull(installReceiver)) {
            try {
                PpsHnAds.get().getContext().unregisterReceiver(installReceiver);
                // Cleared only after a successful unregister, so a failed attempt leaves the field
                // set and a later registerReceiver does not create a second receiver.
                installReceiver = null;
            } catch (Exception e) {
                AdLog.e(TAG, "registerReceiver fail msg = " + e.getMessage());
            }
        }
    }

    /**
     * Walks every handler of every package, skipping null maps, null handlers and handlers without
     * info, and asks each one to refresh with a null first argument and its own scene.
     */
    private void updateAppStatusByFront() {
        AdLog.i(TAG, "updateAppStatusByFront");
        Collection<Map<String, AdDIHandler>> handlerMapSet = handlersByPackage.values();
        for (Map<String, AdDIHandler> handlerMap : handlerMapSet) {
            if (handlerMap == null) {
                continue;
            }
            Collection<AdDIHandler> handlers = handlerMap.values();
            for (AdDIHandler adDIHandler : handlers) {
                if (adDIHandler == null) {
                    AdLog.i(TAG, "updateAppStatusByFront,adDIHandler is null,return");
                    continue;
                }
                AdDIInfo info = adDIHandler.getInfo();
                if (info == null) {
                    AdLog.i(TAG, "updateAppStatusByFront,downloadInfo is null,return");
                    continue;
                }
                AdLog.i(TAG, "updateAppStatusByFront packageName"
                        + info.getAppPackage());
                adDIHandler.refresh(null, info.getScene());
            }
        }
    }

    public void initClient(int pkgType) {
        AdLog.i(TAG, "init pkgType：" + pkgType);
        initDownloadClient(pkgType);
    }

    /**
     * In-process mode: the receiver follows foreground/background transitions from
     * AppStateManager.
     */
    public void initRegisterReceiver() {
        AdLog.i(TAG, "initRegisterReceiver enter");
        AppStateManager.getInstance().addListener(this);
        handleFrontBackStatus();
    }

    /**
     * Remote mode: the receiver stays registered regardless of app state, and onClientDead cleans
     * up handlers when a client process closes.
     */
    public void initRemoteRegisterReceiver() {
        AdLog.i(TAG, "initRemoteRegisterReceiver enter");
        registerReceiver();
        LiteSdkClient.Companion.registerClientCloseListener(clientDeathListener);
    }

    /**
     * Returns true when a request for this pkgType must be rejected, and leaves the reason in
     * downloadInfos so callers can read it through getDownloadInfo. The stored path field is what
     * callers pass on as the failure message. With no client the status becomes 30031. Otherwise
     * the client's empty flag, status code and save path are copied in. A running client that has
     * not reported init success and whose status is not 3103 is re-initialised and the request
     * rejected; for example, status 3102 without success gives true, while 3103 gives false.
     */
    private boolean isClientUnLegal(int pkgType) {
        AdLog.i(TAG, "checkClientIsNullOrUnInit pkgType：" + pkgType);
        DownloadTaskController downloadTaskController = getClientOrInit(pkgType,
                "checkClientIsNullOrUnInit,client is null");
        DownloadInfo2 downloadInfo = getDownloadInfo(pkgType);
        if (downloadTaskController == null) {
            AdLog.i(TAG, "isClientUnLegal,client is null");
            // getDownloadInfo never returns null, so this branch always stores the failure; the
            // entry may be a fresh default object that was not in the map before.
            if (downloadInfo != null) {
                downloadInfo.setStatus(30031);
                downloadInfo.setPath("client is null.");
                downloadInfos.put(pkgType, downloadInfo);
            }
            return true;
        }
        downloadInfo.setActive(downloadTaskController.isEmpty());
        downloadInfo.setStatus(downloadTaskController.getStatusCode());
        downloadInfo.setPath(downloadTaskController.getSavePath());
        downloadInfos.put(pkgType, downloadInfo);
        if (!downloadInfo.hasInitSuccess()
                && downloadTaskController.isRunning()
                && downloadInfo.getStatus() != 3103) {
            AdLog.i(TAG, "isClientUnLegal,non hasInitSuccess");
            initClient(pkgType);
            return true;
        }
        return false;
    }

    /**
     * Removes every handler, across all packages, whose SdkContext names the closed client's IPC
     * package; removing from an inner ConcurrentHashMap while iterating it does not throw
     * ConcurrentModificationException.
     */
    private void onClientDead(String clientPkgName) {
        AdLog.i(TAG, "client dead clientPkgName "
                + clientPkgName);
        if (TextUtils.isEmpty(clientPkgName)) {
            AdLog.e(TAG, "clientPkgName is null");
            return;
        }
        for (Entry<String, Map<String, AdDIHandler>> entry : handlersByPackage.entrySet()) {
            String appPackage = entry.getKey();
            if (entry.getValue() == null) {
                continue;
            }
            for (Entry<String, AdDIHandler> handlerEntry : entry.getValue().entrySet()) {
                if (handlerEntry == null) {
                    continue;
                }
                AdDIInfo downloadInfo = handlerEntry.getValue().getInfo();
                if (downloadInfo == null) {
                    continue;
                }
                SdkContext sdkContext = downloadInfo.getSdkContext();
                if (sdkContext != null && clientPkgName.equals(sdkContext.getIpcPkgName())) {
                    removeHandler(appPackage, buildHandlerKey(downloadInfo));
                }
            }
        }
    }

    /**
     * Creates, initialises and stores a client only if none exists for the pkgType. The listener
     * is set on every call, so repeated initClient calls re-attach this manager to an existing
     * client. If the factory returns null nothing is stored, and the next getClientOrInit tries
     * again.
     */
    private void initDownloadClient(int pkgType) {
        AdLog.i(TAG, "initDownloadClient pkgType = " + pkgType);
        DownloadTaskController client = clientsByType.get(pkgType);
        if (client == null) {
            client = DownloadClientFactory.getInstance().createClient(pkgType);
            if (client != null) {
                AdLog.i(TAG, "initDownloadClient,register listener");
                client.init();
                clientsByType.put(pkgType, client);
            }
        }
        if (client != null) {
            client.setListener(this);
        }
    }


    /**
     * A result is stored unless a successful one is already stored, and every failure is still
     * reported as an InitFailEvent.
     */
    @Override
    public void onInitResult(boolean isSuccess, int initCode, String initMsg, int pkgType) {
        AdLog.i(TAG, "onInitResult,code = " + initCode + ",msg: " + initMsg + ",pkgType: "
                + pkgType);
        DownloadInfo2 downloadInfo = downloadInfos.get(pkgType);
        if (downloadInfo == null || !downloadInfo.hasInitSuccess()) {
            // A new object replaces the stored one, so the active flag, status and path that
            // isClientUnLegal wrote into the previous entry are discarded here.
            downloadInfo = new DownloadInfo2(isSuccess, initCode, initMsg);
            downloadInfos.put(pkgType, downloadInfo);
        }
        if (!isSuccess) {
            new InitFailEvent(2, String.valueOf(initCode), initMsg).report();
        }
    }

    /**
     * Forwards the status to every handler of the package; unlike the failure callbacks, no
     * PpsDownloadInfo event is sent. adDIInfo must be non-null because it is read for the log
     * line.
     */
    @Override
    public void onGetAppStatus(String appPackage, AdDIInfo adDIInfo) {
        AdLog.i(TAG, "onGetAppStatus "
                + adDIInfo.getStatus());
        Map<String, AdDIHandler> adDIHandlerMap = getHandlers(appPackage);
        if (adDIHandlerMap != null) {
            for (AdDIHandler adDIHandler : adDIHandlerMap.values()) {
                if (adDIHandler == null) {
                    continue;
                }
                adDIHandler.onGetAppStatus(adDIInfo);
            }
        }

    }

    @Override
    public void onPauseFail(String appPackage, int code, String msg) {
        AdLog.i(TAG, "onPauseFail appPackage:" + appPackage
                + ",code = " + code
                + ",msg="
                + msg);
        // Each failure callback notifies every handler of the package and, through the notify
        // helper, sends one event per handler to its remote client.
        forEachHandler(appPackage, handler -> notifyPauseFail(code, msg, handler));
    }

    @Override
    public void onCancelFail(String appPackage, int code, String msg) {
        AdLog.i(TAG, "onCancelFail appPackage:" + appPackage
                + ",code = " + code
                + ",msg="
                + msg);
        forEachHandler(appPackage, handler -> notifyCancelFail(code, msg, handler));
    }

    @Override
    public void onStartDownloadFail(String appPackage, int code, String msg) {
        AdLog.i(TAG, "onStartDownloadFail appPackage:" + appPackage
                + ",code = " + code
                + ",msg="
                + msg);
        forEachHandler(appPackage, handler -> notifyStartDownloadFail(code, msg, handler));
    }

    @Override
    public void onStartInstallFail(String appPackage, int code, String msg) {
        AdLog.i(TAG, "onStartInstallFail appPackage:" + appPackage
                + ",code = " + code
                + ",msg="
                + msg);
        forEachHandler(appPackage, handler -> notifyStartInstallFail(code, msg, handler));

    }

    @Override
    public void onGetAppStatusFail(String appPackage, int code, String msg) {
        AdLog.i(TAG, "onGetAppStatusFail appPackage:" + appPackage
                + ",code = " + code
                + ",msg="
                + msg);
        forEachHandler(appPackage, handler -> notifyGetStatusFail(code, msg, handler));
    }


    /**
     * Order matters: the failure handling runs first so a retry or toast happens before handlers
     * see the status. Every handler of the package receives the change along with the key of the
     * ad that caused it. Install-notify control and reward reporting follow, using the same key.
     */
    @Override
    public void onStatusChange(String appPackage, String adDIInfoKey, final AdDIInfo info,
            String downloadListener) {
        int status = info.getStatus();
        AdLog.i(TAG, "onStatusChange appPackage = " + appPackage
                + " status = " + status
                + " sdkUser = "
                + adDIInfoKey);
        handleDownloadFail(appPackage, info, adDIInfoKey);
        forEachHandler(appPackage, adDIHandler -> dispatchStatusChange(info,
                adDIInfoKey, adDIHandler));
        AppInstallNotifyControl.getInstance().handleInstallNotify(
                status,
                adDIInfoKey
        );
        publishRewardAction(info, adDIInfoKey);
    }

    /**
     * Acts only on status 2006, only for the handler stored under adInfoKey, and only when that
     * handler's info has pkgType 2. Codes 10006 and 10004 retry the start through triggerStart;
     * 10003 and -3 show a toast each; any other code is ignored.
     */
    private void handleDownloadFail(final String appPackage, AdDIInfo adDIInfo, String adInfoKey) {
        int status = adDIInfo.getStatus();
        int code = adDIInfo.getCode();
        if (status != 2006) {
            return;
        }
        Map<String, AdDIHandler> downloadInfoMap = getHandlers(appPackage);
        if (downloadInfoMap == null) {
            return;
        }
        AdDIHandler adDIHandler = downloadInfoMap.get(adInfoKey);
        if (adDIHandler == null) {
            return;
        }
        AdDIInfo handlerInfo = adDIHandler.getInfo();
        if (handlerInfo == null) {
            return;
        }
        int pkgType = handlerInfo.getPkgType();
        AdLog.i(TAG, "handleDownloadFail  pkgType = %d, code = %d", pkgType, code);
        if (pkgType != 2) {
            return;
        }
        switch (code) {
            case 10006:
            case 10004:
                triggerStart(adDIHandler.getAd(), handlerInfo.getClickSource(),
                        handlerInfo.getScene());
                break;
            case 10003:
                GrsInterceptor.showToast(R.string.ads_download_no_network);
                break;
            case -3:
                GrsInterceptor.showToast(R.string.ads_download_app_removed_from_shelves);
                break;
            default:
                break;
        }
    }

    /**
     * Scene 4 and a null ad skip the retry. The click source picks which of the ad's download
     * modes applies: 1 uses the graphic mode, 4 the interaction mode, anything else the button
     * mode. Only when that mode does not open the loading page is action 2 scheduled with delay
     * value 10000; for example, source 1 with a graphic mode for which isOpenLoadingPage is false
     * schedules the action.
     */
    private void triggerStart(BaseAd ad, int source, int scene) {
        AdLog.i(TAG, "triggerStart scene = %s", scene);
        if (scene == 4) {
            return;
        }
        if (ad == null) {
            return;
        }
        int downloadType;
        if (source == 1) {
            downloadType = ad.getGraphicDownLoadModel();
        } else if (source == 4){
            downloadType =  ad.getInteractionDownloadMode();
        } else {
            downloadType = ad.getButtonDownLoadModel();
        }
        boolean isOpenLoadingPage = LoadingPageUtils.isOpenLoadingPage(downloadType);
        AdLog.i(TAG, "handleDownloadFail downloadType = %d, isOpenLoadingPage = %s",
                downloadType, isOpenLoadingPage);
        if (!isOpenLoadingPage) {
            AdActionBuilder.create(ad)
                    .setAction(2)
                    .setDelay(10000)
                    .execute();
        }
    }


    private static void dispatchStatusChange(AdDIInfo info, String adDIHandlerKey,
            AdDIHandler adDIHandler) {
        adDIHandler.onStatusChange(info, adDIHandlerKey);
    }


    /**
     * The client is read before isClientUnLegal, which may create one, so the AgreementClient
     * exception only sees a client that already existed. An AgreementClient with status code 3102
     * still installs despite the rejection.
     */
    @Override
    public void startInstall(AdDIInfo adDIInfo) {
        int pkgType = adDIInfo.getPkgType();
        AdLog.i(TAG, "startInstall, pkgType:" + pkgType);
        DownloadTaskController downloadTaskController = clientsByType.get(pkgType);
        if (isClientUnLegal(pkgType)) {
            if (downloadTaskController instanceof AgreementClient
                    && downloadTaskController.getStatusCode() == 3102) {
                AdLog.i(TAG, "startInstall after not agreed");
                downloadTaskController.startInstall(adDIInfo);
                return;
            }
            DownloadInfo2 downloadInfo = getDownloadInfo(pkgType);
            onStartInstallFail(adDIInfo.getAppPackage(), downloadInfo.getStatus(),
                    downloadInfo.getPath());
            return;
        }
        // Re-read because the legality check may have created or re-initialised the client.
        downloadTaskController = clientsByType.get(pkgType);
        if (downloadTaskController != null) {
            downloadTaskController.startInstall(adDIInfo);
        }
    }

    /**
     * Only registers the query callback for this sdkUser on the client; no legality check is made.
     */
    @Override
    public void queryAppStatus(String sdkUser, int pkgType, AppStatusQuery appStatusQuery) {
        AdLog.i(TAG, "queryAppStatus pkgType:" + pkgType);
        DownloadTaskController clientInner = getClientOrInit(pkgType,
                "queryAppStatus,client is null,return");
        if (clientInner != null) {
            clientInner.setCallback(sdkUser, appStatusQuery);
        }
    }

    /**
     * Each info is checked against its own pkgType's client; the first rejected info reports a
     * status failure for its package and returns, so later infos in the list are not processed. An
     * empty list does nothing.
     */
    @Override
    public void getAppStatus(List<AdDIInfo> adDIInfos) {
        AdLog.i(TAG, "getAppStatus enter");
        for (AdDIInfo downloadInfo : adDIInfos) {
            int pkgType = downloadInfo.getPkgType();
            DownloadTaskController clientInner = getClientOrInit(pkgType,
                    "getAppStatus,client is null,return");
            if (isClientUnLegal(pkgType)) {
                DownloadInfo2 downloadInfo2 = getDownloadInfo(pkgType);
                onGetAppStatusFail(downloadInfo.getAppPackage(), downloadInfo2.getStatus(),
                        downloadInfo2.getPath());
                return;
            }
            if (clientInner != null) {
                clientInner.addAdInfos(adDIInfos);
            }
        }
    }

    /**
     * True only when a client exists, or can be created now, and reports running; the stored init
     * result is not consulted.
     */
    @Override
    public boolean isVersionSupported(int pkgType) {
        AdLog.i(TAG, "checkVersionSupportAndInitResult,pkgType: "
                + pkgType);
        DownloadTaskController client = getClientOrInit(pkgType,
                "checkVersionSupport,client is null");
        return client != null && client.isRunning();
    }

    /**
     * Pausing is carried out by removing the info from the client's task list.
     */
    @Override
    public void pause(AdDIInfo adDIInfo) {
        int pkgType = adDIInfo.getPkgType();
        AdLog.i(TAG, "pause, pkgType:" + pkgType);
        if (isClientUnLegal(pkgType)) {
            DownloadInfo2 downloadInfo = getDownloadInfo(pkgType);
            onPauseFail(adDIInfo.getAppPackage(), downloadInfo.getStatus(),
                    downloadInfo.getPath());
            return;
        }
        DownloadTaskController downloadTaskController = clientsByType.get(pkgType);
        if (downloadTaskController != null) {
            downloadTaskController.removeAdInfo(adDIInfo);
        }
    }

    @Override
    public void cancel(AdDIInfo adDIInfo) {
        int pkgType = adDIInfo.getPkgType();
        AdLog.i(TAG, "cancel, pkgType:" + pkgType);
        if (isClientUnLegal(pkgType)) {
            DownloadInfo2 downloadInfo = getDownloadInfo(pkgType);
            onCancelFail(adDIInfo.getAppPackage(), downloadInfo.getStatus(),
                    downloadInfo.getPath());
            return;
        }
        DownloadTaskController downloadTaskController = clientsByType.get(pkgType);
        if (downloadTaskController != null) {
            downloadTaskController.cancel(adDIInfo);
        }
    }

    /**
     * Collects the info of every registered handler across all packages, whatever their pkgType,
     * and hands them to this pkgType's client without a legality check.
     */
    @Override
    public void changeAllAppStatus(int pkgType) {
        AdLog.i(TAG, "changeAllAppStatus pkgType:" + pkgType);
        DownloadTaskController clientInner = getClientOrInit(pkgType,
                "changeAllAppStatus,client is null,return");
        List<AdDIInfo> adInfos = collectAllAdInfos();
        if (clientInner != null) {
            clientInner.removeAdInfos(adInfos);
        }
    }

    /**
     * Unlike startInstall, the client is fetched through getClientOrInit before the check, so the
     * AgreementClient exception also covers a client created by this call; with status code 3102
     * the info is still queued.
     */
    @Override
    public void startDownload(AdDIInfo adDIInfo) {
        int pkgType = adDIInfo.getPkgType();
        AdLog.i(TAG, "startDownload, pkgType:" + pkgType);
        DownloadTaskController downloadTaskController = getClientOrInit(pkgType,
                "startDownload,client is null,return");
        if (isClientUnLegal(pkgType)) {
            if (downloadTaskController instanceof AgreementClient
                    && downloadTaskController.getStatusCode() == 3102) {
                AdLog.i(TAG, "startDownload after not agreed");
                downloadTaskController.addAdInfo(adDIInfo);
                return;
            }
            DownloadInfo2 downloadInfo = getDownloadInfo(pkgType);
            onStartDownloadFail(adDIInfo.getAppPackage(), downloadInfo.getStatus(),
                    downloadInfo.getPath());
            AdLog.i(TAG, "startDownload onStartDownloadFail");
            return;
        }
        if (downloadTaskController != null) {
            downloadTaskController.addAdInfo(adDIInfo);
        }
    }

    /**
     * Flattens every handler's info into one list in map iteration order, not registration order.
     */
    private List<AdDIInfo> collectAllAdInfos() {
        List<AdDIInfo> allDownloadInfos = new ArrayList<>();
        Iterator<Entry<String, Map<String, AdDIHandler>>> iterator =
                handlersByPackage.entrySet().iterator();
        while (iterator.hasNext()) {
            Map<String, AdDIHandler> stringAdDIHandlerMap =
                    iterator.next().getValue();
            for (Entry<String, AdDIHandler> adDIHandlerEntry
                    : stringAdDIHandlerMap.entrySet()) {
                allDownloadInfos.add(adDIHandlerEntry.getValue().getInfo());
            }
        }
        return allDownloadInfos;
    }

    /**
     * The message argument is only logged; the result is null when the factory cannot create a
     * client for this pkgType.
     */
    @Nullable
    private DownloadTaskController getClientOrInit(int pkgType, String openDownloadProcess) {
        DownloadTaskController clientInner = clientsByType.get(pkgType);
        if (clientInner == null) {
            AdLog.i(TAG, openDownloadProcess);
            initClient(pkgType);
            clientInner = clientsByType.get(pkgType);
        }
        return clientInner;
    }

    /**
     * Each notify helper calls the matching handler callback, then sends a remote event whose type
     * identifies the operation: get status 5, pause 3, cancel 4, start download 1, start install
     * 2.
     */
    private void notifyGetStatusFail(int code, String msg, AdDIHandler handler) {
        handler.onGetStatusFail(code, msg);
        sendPpsDownloadInfo(5, code, msg, handler.getInfo());
    }

    private void notifyPauseFail(int code, String msg, AdDIHandler handler) {
        handler.onPauseFail(code, msg);
        sendPpsDownloadInfo(3, code, msg, handler.getInfo());
    }

    private void notifyCancelFail(int code, String msg, AdDIHandler handler) {
        handler.onCancelFail(code, msg);
        sendPpsDownloadInfo(4, code, msg, handler.getInfo());
    }

    private void notifyStartDownloadFail(int code, String msg, AdDIHandler handler) {
        handler.onStartDownloadFail(code, msg);
        sendPpsDownloadInfo(1, code, msg, handler.getInfo());
    }

    private void notifyStartInstallFail(int code, String msg, AdDIHandler handler) {
        handler.onStartInstallFail(code, msg);
        sendPpsDownloadInfo(2, code, msg, handler.getInfo());
    }

    /**
     * An empty or unknown package yields no calls.
     */
    private void forEachHandler(final String appPackage, HandlerAction action) {
        Map<String, AdDIHandler> downloadInfoMap = getHandlers(appPackage);
        if (downloadInfoMap == null) {
            return;
        }
        for (AdDIHandler adDIHandler : downloadInfoMap.values()) {
            if (adDIHandler == null) {
                continue;
            }
            action.handle(adDIHandler);
        }
    }

    /**
     * Never returns null: a missing entry yields a new default DownloadInfo2 that is not stored,
     * so changes to it are lost unless the caller puts it back, as isClientUnLegal does.
     */
    public DownloadInfo2 getDownloadInfo(int pkgType) {
        DownloadInfo2 downloadInfo = downloadInfos.get(pkgType);
        if (downloadInfo == null) {
            downloadInfo = new DownloadInfo2();
        }
        return downloadInfo;
    }

    /**
     * Maps status 2003, 2005 and 2012 to AdReporter report types 2, 3 and 4 for the ad identified
     * by the key; any other status reports nothing.
     */
    private void publishRewardAction(AdDIInfo adDIInfo,
            String basePpsNativeKitAdInfoKey) {
        if (adDIInfo == null) {
            AdLog.i(TAG, "no adDIInfo");
            return;
        }
        AdLog.i(TAG, "publishRewardAction adDIInfo.getStatus(): "
                + adDIInfo.getStatus());
        switch (adDIInfo.getStatus()) {
            case 2003:
                AdReporter.getInstance()
                        .report(2, basePpsNativeKitAdInfoKey);
                break;
            case 2005:
                AdReporter.getInstance()
                        .report(3, basePpsNativeKitAdInfoKey);
                break;
            case 2012:
                AdReporter.getInstance()
                        .report(4, basePpsNativeKitAdInfoKey);
                break;
            default:
                break;
        }
    }

    /**
     * Requires both the info and its SdkContext, otherwise it returns after a warning. The shared
     * object is reset, filled and serialized into the "key_content" bundle entry while this lock
     * is held, then sent as event 1 to the IPC package named in the context. Any exception is
     * logged and not rethrown.
     */
    public synchronized void sendPpsDownloadInfo(final int type,
            final int code, final String msg, final AdDIInfo downloadInfoRequest) {
        if (Objects.isNull(downloadInfoRequest)) {
            AdLog.w(TAG, "sendPpsDownloadInfo adDIInfo is null");
            return;
        }
        SdkContext sdkContext = downloadInfoRequest.getSdkContext();
        if (Objects.isNull(sdkContext)) {
            AdLog.w(TAG, "sendPpsDownloadInfo sdkContext is null");
            return;
        }
        try {
            downloadInfo = obtainDownloadInfo();
            downloadInfo.setStatusType(type);
            downloadInfo.setCode(code);
            downloadInfo.setMsg(msg);
            downloadInfo.setAdDIInfo(downloadInfoRequest);

            final Bundle bundle = new Bundle();
            bundle.putString("key_content", CompressConfig.serialize(downloadInfo));
            String clientPkgName = sdkContext.getIpcPkgName();
            LiteSdkClient.Companion.sendEvent(clientPkgName, 1, bundle);
        } catch (Exception e) {
            AdLog.w(TAG, "sendPpsDownloadInfo error e = " + e.getMessage());
        }
    }

    /**
     * The same key is used by addHandler, removeHandler and onClientDead; two infos with equal
     * request id, ad unit id and ad id share one slot.
     */
    public static String buildHandlerKey(AdDIInfo adDIInfo) {
        return AdHelper.buildKey(adDIInfo.getRequestId(), adDIInfo.getAdUnitId(),
                adDIInfo.getAdId());
    }

    /**
     * Resets message, code, install-notify bean and info on reuse; the status type is not reset
     * because sendPpsDownloadInfo always sets it right after.
     */
    private synchronized PpsDownloadInfo obtainDownloadInfo() {
        if (downloadInfo == null) {
            downloadInfo = new PpsDownloadInfo();
        } else {
            downloadInfo.setMsg("");
            downloadInfo.setCode(0);
            downloadInfo.setInstallNotifyBean(null);
            downloadInfo.setAdDIInfo(null);
        }
        return downloadInfo;
    }

    /**
     * An empty package or null handler is ignored. The install-notify bean is recorded before the
     * duplicate check, so it is recorded even when a handler already exists. For an existing key
     * the first registered handler is kept and later ones are ignored.
     */
    public void addHandler(String appPackage, AdDIHandler downloadHandlerArg) {
        if (TextUtils.isEmpty(appPackage) || downloadHandlerArg == null) {
            AdLog.i(TAG, "addHandler appPackage or handler is null");
            return;
        }

        AppInstallNotifyControl.getInstance()
                .putDownloadAdInfo(new InstallNotifyBean(downloadHandlerArg.getInfo()));

        boolean isHandlerMapExist = handlersByPackage.containsKey(appPackage);
        AdLog.i(TAG, "addHandler isHandlerMapExist: " + isHandlerMapExist
                + " appPackage = " + appPackage);
        String adDIHandlerKey = buildHandlerKey(downloadHandlerArg.getInfo());
        if (!isHandlerMapExist) {
            Map<String, AdDIHandler> stringAdDIHandlerMap = new ConcurrentHashMap<>();
            stringAdDIHandlerMap.put(adDIHandlerKey, downloadHandlerArg);
            handlersByPackage.put(appPackage, stringAdDIHandlerMap);
        } else {
            Map<String, AdDIHandler> adDIHandlerMap =
                    handlersByPackage.get(appPackage);
            if (Objects.isNull(adDIHandlerMap)) {
                return;
            }
            if (!adDIHandlerMap.containsKey(adDIHandlerKey)) {
                adDIHandlerMap.put(adDIHandlerKey, downloadHandlerArg);
            }
        }
    }

    /**
     * Returns null for an empty package or one with no registered handlers, which every caller
     * treats as nothing to notify.
     */
    public Map<String, AdDIHandler> getHandlers(String appPackage) {
        Map<String, AdDIHandler> downloadInfoMap = null;
        if (TextUtils.isEmpty(appPackage)) {
            AdLog.i(TAG, "getHandler appPackage is null");
        } else {
            boolean isContains = handlersByPackage.containsKey(appPackage);
            AdLog.i(TAG, "getHandler isHandlerMapExist: "
                    + isContains);
            downloadInfoMap = handlersByPackage.get(appPackage);
        }
        return downloadInfoMap;
    }

    /**
     * Does nothing unless a handler is stored under the key. Removing the last handler also
     * removes the package entry, so a later addHandler starts a fresh inner map.
     */
    public void removeHandler(String appPackage, String adDIHandlerKey) {
        AdLog.i(TAG, "removeHandler appPackage = " + appPackage
                + " adDIHandlerKey "
                + adDIHandlerKey);
        if (TextUtils.isEmpty(appPackage)) {
            return;
        }
        Map<String, AdDIHandler> adDIHandlerMap =
                handlersByPackage.get(appPackage);
        if (Objects.isNull(adDIHandlerMap)) {
            return;
        }
        AdDIHandler adDIHandler = adDIHandlerMap.get(adDIHandlerKey);
        if (Objects.isNull(adDIHandler)) {
            return;
        }
        AdLog.i(TAG, "removeHandler remove AdDIHandler");
        adDIHandlerMap.remove(adDIHandlerKey);
        if (adDIHandlerMap.isEmpty()) {
            handlersByPackage.remove(appPackage);
        }
        AdLog.i(TAG, "removeHandler remove result mHandlerPkgMap="
                + handlersByPackage.size());
    }

    /**
     * Refreshes the package's handlers whose stored status differs from the given one. Processing
     * stops at the first null handler or the first handler already at that status; for example, if
     * that handler is first in iteration order, none of the remaining handlers are refreshed.
     */
    public void updateAppStatusWhenInstall(String packageName, int status) {
        AdLog.i(TAG, "updateAppStatusWhenInstall,packageName: "
                + packageName + ",status: " + status);
        Map<String, AdDIHandler> adDIHandlerMap = getHandlers(packageName);
        if (adDIHandlerMap == null) {
            AdLog.e(TAG, "updateAppStatusByReceiver handlerList is null");
            return;
        }
        Collection<AdDIHandler> adDIHandlers = adDIHandlerMap.values();
        for (AdDIHandler adDIHandler : adDIHandlers) {
            if (adDIHandler == null) {
                AdLog.e(TAG, "updateAppStatusWhenInstall,handler is null,return");
                return;
            }
            AdLog.i(TAG, "updateAppStatusWhenInstall,status: "
                    + status);
            AdDIInfo info = adDIHandler.getInfo();
            if (status == info.getStatus()) {
                AdLog.e(TAG, "updateAppStatusWhenInstall,status is current,return");
                return;
            }
            adDIHandler.refresh(null, info.getScene());
        }
    }
}

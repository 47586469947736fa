/*
 * Drives a companion APK linked to the running game through the DownloadInstallClient library. It
 * reports whether that APK is absent, installable, in progress or installed, opens the download
 * page, launches the APK, and relays install results to script callbacks. The target package name
 * and download style are read afresh on each call from the current app item's mapping info. One
 * shared object registers itself as the download and button listener in init and unregisters in
 * release. Between those two calls, client download and install events are logged and reported to
 * statistics, and install outcomes are pushed to every stored callback.
 */
package org.brivirel.features.channelapk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.hihonor.dlinstall.DownloadInstallBtnListener;
import com.hihonor.dlinstall.DownloadInstallClient;
import com.hihonor.dlinstall.DownloadInstallListener;
import com.hihonor.dlinstall.DownloadInstallTask;
import com.hihonor.dlinstall.ability.syncapp.AdAppReport;
import com.hihonor.dlinstall.state.DIDownloadPausedState;
import com.hihonor.dlinstall.state.DIDownloadSuccessState;
import com.hihonor.dlinstall.state.DIDownloadingState;
import com.hihonor.dlinstall.state.DIInstallingState;
import com.hihonor.dlinstall.state.DIState;
import com.hihonor.dlinstall.state.DIWaitingState;
import com.hihonor.gameengine.AppStatisticsManager;
import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.common.foldable.FoldableScreenManager;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.brivirel.bridge.Callback;
import org.brivirel.bridge.InstanceManager;
import org.brivirel.bridge.JsCallback;
import org.brivirel.bridge.Response;
import org.brivirel.game.GameRuntime;
import org.brivirel.log.HLog;

public class ChannelApkInstance implements InstanceManager.IInstance,
        FoldableScreenManager.OnDisplayModeChangedListener, DownloadInstallListener, DownloadInstallBtnListener {

    private static final String TAG = "ChannelApkInstance";
    private static final String SCENE_TYPE = "1901";

    /**
     * APK 渠道状态
     */
    private static final int STATUS_ERROR = -1; // 查询异常
    /**
     * These are the status codes returned to the script side. -1 means the query itself failed (no
     * context or no status list), not that the APK is missing.
     */
    private static final int STATUS_NO_PACKAGE = 1; // 无渠道 APK
    private static final int STATUS_READY = 2; // 未安装，可安装
    private static final int STATUS_IN_PROGRESS = 3; // 下载安装中
    private static final int STATUS_INSTALLED = 4; // 已安装，可打开

    /**
     * 渠道 APK 下载样式
     */
    private static final int DOWNLOAD_STYLE_AUTO = 1; // 自动下载安装
    /**
     * Dialog is the default when no mapping info exists; only a mapping value equal to
     * DOWNLOAD_STYLE_AUTO switches the task to automatic download.
     */
    private static final int DOWNLOAD_STYLE_DIALOG = 2; // 弹框下载安装

    private static final String SEPARATOR = "|";
    private static final String VERSION = "3"; // 版本号
    private static final String PAGE_NAME = "apk_download"; // 页面名称
    private static final String POSITION_ID = "1"; // 分段pos

    /**
     * Single shared object: every created instance id resolves to it, so its callback list and
     * listener registration are common to all of them.
     */
    public static final ChannelApkInstance INSTANCE = new ChannelApkInstance();
    /**
     * Copy-on-write, so the install event loops iterate a snapshot and a callback added or removed
     * meanwhile doesn't disturb them.
     */
    private final List<Callback> onInstallCallbacks = new CopyOnWriteArrayList<>();

    /**
     * Builds fixed key=value fields joined by "|", e.g. ...|pos=1|reqId=<uuid>|impId=<same uuid
     * without dashes>. The ids are a name-based UUID from the package name bytes, so the same
     * package always gives the same ids; with no package name both stay empty.
     */
    private String buildChannelInfo() {
        String reqId = "";
        String impId = "";
        if (!TextUtils.isEmpty(getApkPackageName())) {
            UUID uuid = UUID.nameUUIDFromBytes(getApkPackageName().getBytes());
            reqId = uuid.toString();
            impId = reqId.replaceAll("-", "");
        }

        StringBuilder sb = new StringBuilder();
        sb.append("gm00402")
                .append(SEPARATOR)
                .append("v=").append(VERSION)
                .append(SEPARATOR)
                .append("pg=").append(PAGE_NAME)
                .append(SEPARATOR)
                .append("ssd=").append(PAGE_NAME)
                .append(SEPARATOR)
                .append("pos=").append(POSITION_ID)
                .append(SEPARATOR)
                .append("reqId=").append(reqId)
                .append(SEPARATOR)
                .append("impId=").append(impId);

        return sb.toString();
    }

    /**
     * Checks run in a fixed order. No package name gives 1, and a null context or null status list
     * gives -1. An in-progress client state gives 3 before installation is checked, so an
     * installed APK with an active download still reports 3. Otherwise an installed package gives
     * 4 and anything else gives 2.
     */
    private int queryChannelApkStatus() {
        String packageName = getApkPackageName();
        if (TextUtils.isEmpty(packageName)) {
            HLog.info(TAG, "getChannelApkStatus: no channel apk");
            return STATUS_NO_PACKAGE;
        }
        Context context = GameRuntime.getInstance().getContext();
        if (context == null) {
            HLog.info(TAG, "getChannelApkStatus: context null");
            return STATUS_ERROR;
        }
        List<DIState> statusList = DownloadInstallClient.getStatuses(context, Collections.singletonList(packageName));
        if (statusList == null) {
            HLog.info(TAG, "getChannelApkStatus: status list is null");
            return STATUS_ERROR;
        }
        // With an empty list the state check is skipped, and the result depends only on whether
        // the package is installed.
        if (!statusList.isEmpty()) {
            DIState diState = statusList.get(0);
            if (diState instanceof DIDownloadingState
                    || diState instanceof DIDownloadPausedState
                    || diState instanceof DIDownloadSuccessState
                    || diState instanceof DIInstallingState
                    || diState instanceof DIWaitingState) {
                HLog.info(TAG, "apk in progress: " + diState.getClass().getSimpleName());
                return STATUS_IN_PROGRESS;
            }
        }
        if (isAppInstalled(context, packageName)) {
            HLog.info(TAG, "apk installed");
            return STATUS_INSTALLED;
        }
        HLog.info(TAG, "apk ready to install");
        return STATUS_READY;
    }

    /**
     * Wi-Fi is required and the client's dialog tip is on. The download type is 3 when the
     * configured style is automatic and 2 otherwise, and the ad report carries the channel info
     * built above.
     */
    private DownloadInstallTask newDownloadTask(Context context, String packageName) {
        AdAppReport adAppReport = new AdAppReport();
        adAppReport.setChannelInfo(buildChannelInfo());
        adAppReport.setExtraJson("");
        return DownloadInstallClient.newTaskBuilder(context, packageName)
                .setSceneType(SCENE_TYPE)
                .setWifiRequired(true)
                .setUseDialogTip(true)
                .setAdAppReport(adAppReport)
                .setDetailType(3)
                .setDownloadType(isAutoInstall() ? 3 : 2)
                .build();
    }

    /**
     * A null callback clears the whole list. A callback not found in the list clears everything
     * only if it is a JsCallback that is not specific; a missing specific or non-JS callback
     * leaves the list unchanged.
     */
    private void removeCallback(String fromMethodName, List<Callback> callbackList, Callback callback) {
        if (callback == null) {
            HLog.info(TAG, fromMethodName + ": callback is null, clear all callback");
            callbackList.clear();
        } else {
            if (!callbackList.remove(callback)) {
                if (callback instanceof JsCallback) {
                    JsCallback jsCallback = (JsCallback) callback;
                    if (!jsCallback.isSpecific()) {
                        HLog.info(TAG, fromMethodName + ": not specific, clear all callback");
                        callbackList.clear();
                    }
                }
            }
        }
    }

    public boolean addOnInstallCallback(Callback callback) {
        HLog.info(TAG, "addOnLoadCallback: callback=" + callback);
        if (callback != null) {
            // The lock makes the contains check and the add one step, so two concurrent
            // registrations of the same callback can't both be added. A null callback is ignored,
            // and the result is always true.
            synchronized (onInstallCallbacks) {
                if (!onInstallCallbacks.contains(callback)) {
                    HLog.info(TAG, "addOnLoadCallback: callback success=" + callback);
                    onInstallCallbacks.add(callback);
                }
            }
        }
        return true;
    }

    /**
     * Returns "" when the app item, its ext info or its mapping info is null; callers test the
     * result with TextUtils.isEmpty.
     */
    public String getApkPackageName() {
        String packageName = "";

        AppItem appItem = GameRuntime.getInstance().getAppItem();
        if (null != appItem &&
                null != appItem.getExtInfo() &&
                null != appItem.getExtInfo().getMappingInfo()) {
            packageName = appItem.getExtInfo().getMappingInfo().getApkPkgName();
            HLog.info(TAG, "getApkPackageName: " + packageName);
        }
        return packageName;
    }

    public int getChannelApkStatusAndReport() {
        int status = queryChannelApkStatus();
        // The status is reported as a decimal string (e.g. STATUS_READY becomes "2") together with
        // the package name, which is looked up again.
        AppStatisticsManager.getDefault().recordQueryChannelApkEvent(status + "", getApkPackageName());
        return status;
    }


    public int getDownloadStyle() {
        int downloadStyle = DOWNLOAD_STYLE_DIALOG;

        AppItem appItem = GameRuntime.getInstance().getAppItem();
        if (null != appItem &&
                null != appItem.getExtInfo() &&
                null != appItem.getExtInfo().getMappingInfo()) {
            HLog.debug(TAG, "getDownloadStyle: " + appItem.getExtInfo().getMappingInfo().getDownloadStyle());
            // The mapping value is taken as is; any value other than DOWNLOAD_STYLE_AUTO behaves
            // as dialog style in isAutoInstall.
            downloadStyle = appItem.getExtInfo().getMappingInfo().getDownloadStyle();
        }
        return downloadStyle;
    }

    /**
     * Runs on every create action against the same shared object. Each listener is unregistered
     * first and then registered again, and the method returns this for chaining.
     */
    public ChannelApkInstance init() {
        DownloadInstallClient.unregisterListener(this);
        DownloadInstallClient.registerListener(this);
        DownloadInstallClient.unregisterBtnListener(this);
        DownloadInstallClient.registerBtnListener(this);
        return this;
    }

    /**
     * Needs the current Activity and a non-empty package name; without either it returns false and
     * reports nothing. The download event is recorded with the style before the detail page opens,
     * and the result is whatever openDispatchDetailPage returns.
     */
    public boolean install() {
        Activity context = GameRuntime.getInstance().getActivity();
        String packageName = getApkPackageName();
        if ((context == null) || (TextUtils.isEmpty(packageName))) {
            return false;
        }
        int downloadStyle = getDownloadStyle();
        AppStatisticsManager.getDefault().recordChannelApkDownloadEvent(downloadStyle + "", packageName);
        HLog.info(TAG, "install: context=" + context + ", packageName=" + packageName);
        DownloadInstallTask task = newDownloadTask(context, packageName);
        return DownloadInstallClient.openDispatchDetailPage(context, task);
    }

    public boolean isAppInstalled(Context context, String packageName) {
        try {
            // getApplicationInfo throws NameNotFoundException for an absent package, which is the
            // only way this method returns false.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isAutoInstall() {
        return DOWNLOAD_STYLE_AUTO == getDownloadStyle();
    }

    public boolean launchAppByPackageName(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }

        try {
            PackageManager packageManager = context.getPackageManager();
            Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
            if (launchIntent != null) {
                // NEW_TASK lets the launch work from a context that is not an Activity, which
                // startChannelApk may pass.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launchIntent);
                // Open event "6" is recorded only after startActivity returns. A package with no
                // launch intent returns false without recording anything.
                AppStatisticsManager.getDefault().recordChannelApkClickOpenEvent("6", getApkPackageName());
                return true;
            }
            return false;
        } catch (ActivityNotFoundException e) {
            HLog.err(TAG, "Activity not found for package: " + e.getMessage());
            return false;
        } catch (SecurityException e) {
            HLog.err(TAG, "No permission to launch package: " + e.getMessage());
            return false;
        }
    }


    @Override
    public String getFeatureName() {
        return ChannelApkFeature.FEATURE_NAME;
    }

    @Override
    public void onBookStatusChanged(String pkgName, int state) {
        HLog.info(TAG, "onBookStatusChanged: " + state);
    }

    @Override
    public void onClickDownloadInstallBtn(String pkgName, int channel, int state) {
        HLog.info(TAG, "onClickDownloadInstallBtn: " + state);
    }

    @Override
    public void onDisplayModeChanged(int newDisplayMode) {
        HLog.info(TAG, "onDisplayModeChanged: newDisplayMode=" + newDisplayMode);
    }

    @Override
    public void onDownloadFail(int channel, String pkgName, int errorCode, String errorMsg) {
        HLog.info(TAG, "onDownloadFail: " + errorMsg);
        // Download outcomes are recorded with first argument "3", plus "-1" on failure or "0" on
        // success (see onDownloadSuccess). The package reported is getApkPackageName, not the
        // pkgName argument.
        AppStatisticsManager.getDefault().recordChannelApkDnlInsEvent("3", "-1", getApkPackageName());
    }

    @Override
    public void onDownloadPause(int channel, String pkgName) {
        HLog.info(TAG, "onDownloadPause");
    }

    @Override
    public void onDownloadProgress(int channel, String pkgName, long currSize, long totalSize, float speed) {

    }

    @Override
    public void onDownloadStart(int channel, String pkgName) {
        HLog.info(TAG, "onDownloadStart");
    }

    @Override
    public void onDownloadSuccess(int channel, String pkgName) {
        HLog.info(TAG, "onDownloadSuccess");
        AppStatisticsManager.getDefault().recordChannelApkDnlInsEvent("3", "0", getApkPackageName());
    }

    @Override
    public void onDownloadWaiting(int channel, String pkgName) {
        HLog.info(TAG, "onDownloadWaiting");
    }

    @Override
    public void onInstallFail(int channel, String pkgName, int errorCode, String errorMsg) {
        HLog.info(TAG, "onInstallFail: " + errorMsg);
        // Every stored callback receives false. The loop reads the copy-on-write snapshot, so a
        // callback removing itself doesn't break iteration.
        for (Callback callback : onInstallCallbacks) {
            if (callback != null) {
                HLog.info(TAG, "onInstallFail: callback");
                callback.callback(new Response(false));
            }
        }
        // Install outcomes use first argument "4" with the same "-1"/"0" result codes as
        // downloads.
        AppStatisticsManager.getDefault().recordChannelApkDnlInsEvent("4", "-1", getApkPackageName());
    }

    @Override
    public void onInstallStart(int channel, String pkgName) {
        HLog.info(TAG, "onInstallStart");
    }

    @Override
    public void onInstallSuccess(int channel, String pkgName) {
        HLog.info(TAG, "onInstallSuccess");
        // Every stored callback receives true. Callbacks are kept after firing, so they also hear
        // later install results until they are removed.
        for (Callback callback : onInstallCallbacks) {
            if (callback != null) {
                HLog.info(TAG, "onInstallSuccess: callback");
                callback.callback(new Response(true));
            }
        }
        AppStatisticsManager.getDefault().recordChannelApkDnlInsEvent("4", "0", getApkPackageName());
    }

    @Override
    public void onOpenApp(String pkgName, int channel, boolean isSuccess) {
        // Recorded as "5" for every open report, whether or not isSuccess is true, using the
        // package name the client passed.
        AppStatisticsManager.getDefault().recordChannelApkClickOpenEvent("5", pkgName);
        HLog.info(TAG, "onOpenApp: " + pkgName + ", isSuccess: " + isSuccess);
    }

    @Override
    public void onServiceShutdown() {
        HLog.info(TAG, "onServiceShutdown");
    }

    @Override
    public void release() {
        HLog.info(TAG, "release");

        // Stops client events and clears all callbacks through the null path of removeCallback.
        // Because the object is shared, this affects every instance id that points to it.
        DownloadInstallClient.unregisterListener(this);
        DownloadInstallClient.unregisterBtnListener(this);
        removeOnInstallCallback(null);
    }

    /**
     * Always returns true, whether or not anything was removed.
     */
    public boolean removeOnInstallCallback(Callback callback) {
        HLog.info(TAG, "removeOnInstallCallback: callback=" + callback);
        removeCallback("removeOnInstallCallback", onInstallCallbacks, callback);
        return true;
    }

    /**
     * Returns false when there is no context or package name; otherwise returns the result of
     * launchAppByPackageName.
     */
    public boolean startChannelApk() {
        HLog.info(TAG, "startChannelApk");

        Context context = GameRuntime.getInstance().getContext();
        String packageName = getApkPackageName();
        if (context != null && !TextUtils.isEmpty(packageName)) {
            return launchAppByPackageName(context, packageName);
        }
        return false;
    }


}

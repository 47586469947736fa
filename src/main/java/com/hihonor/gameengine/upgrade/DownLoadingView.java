/*
 * Runs a user-started app update check, with a branch chosen in toUpgrade. With no network, it
 * shows a toast and asks the caller to show its prompt again through showAgain. If the system
 * updater is off or below the needed version, it queries through UpgradeSdkUtil and shows the
 * dialog from UpdateDialogManage. On mobile data, it first asks for confirmation, quoting the APK
 * size. Otherwise it shows a loading dialog and queries UpdateCallAPI. Query callbacks hand their
 * results to Executors.ui() before touching dialogs. AbstractUpdateListener logs download events
 * and forwards most of them to one abstract handler.
 */
package com.hihonor.gameengine.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;

import com.hihonor.gameengine.R;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.utils.NetworkUtils;
import com.hihonor.gameengine.utils.QuickGameToastUtils;
import com.hihonor.gameengine.utils.UpgradeSdkUtil;
import com.dorbebex.updater.upsdk.api.AppResponseInfo;
import com.dorbebex.updater.upsdk.api.AppStatusInfo;
import com.dorbebex.updater.upsdk.api.UpdateCallAPI;
import com.dorbebex.updater.upsdk.api.UpdateListener;

import org.brivirel.dialog.CustomAlertDialog;
import org.brivirel.log.HLog;

import unnamed.LogHelper;

/**
 * 处理应用商城升级检查与下载进度回调
 */
public class DownLoadingView {
    public static String TAG = "DownLoadingView";

    /**
     * At most one loading dialog at a time: showLoadingDialog dismisses any current one before
     * making a new one.
     */
    private Dialog loadingDialog;
    /**
     * Replaced on every toUpgrade call, so results from an older check reach the newest callback.
     */
    private UpgradeCallback upgradeCallback;

    private CustomAlertDialog mobileRemindDialog;

    /**
     * showAgain is called whenever the check cannot go on (no network, result code 1) so the
     * caller can show its prompt again.
     */
    public interface UpgradeCallback {
        void onSetDownloadingTip();

        void showAgain();
    }

    /***下载进度回调接口*/
    public abstract class AbstractUpdateListener implements UpdateListener {
        private static final String LOG_TAG = "DownLoadingView_UpdateListener";
        /**
         * Builds text such as " status=2 progress=40 400/1000 code=0 msg=ok" from the status
         * object's getters.
         */
        private String describeStatus(AppStatusInfo appStatusInfo) {
            return LogHelper.builderOf(" status=")
                    .append(appStatusInfo.getStatus())
                    .append(" progress=")
                    .append(appStatusInfo.getProgress())
                    .append(" ")
                    .append(appStatusInfo.getCurrentOffset())
                    .append("/")
                    .append(appStatusInfo.getTotalLength())
                    .append(" code=")
                    .append(appStatusInfo.getCode())
                    .append(" msg=")
                    .append(appStatusInfo.getMessage())
                    .toString();
        }

        @Override
        public void onDownloadFail(AppStatusInfo appStatusInfo) {
            HLog.info(LOG_TAG, LogHelper.builderOf("onDownloadFail")
                    .append(describeStatus(appStatusInfo))
                    .toString());
            // The seven download callbacks and onInstallFail log and then forward here;
            // onInstallStart, onInstallSuccess and onServiceShutdown only log.
            onStatusUpdate(appStatusInfo);
        }

        @Override
        public void onDownloadInstallCancel(AppStatusInfo appStatusInfo) {
            HLog.info(LOG_TAG, LogHelper.builderOf("onDownloadInstallCancel")
                    .append(describeStatus(appStatusInfo))
                    .toString());
            onStatusUpdate(appStatusInfo);
        }

        @Override
        public void onDownloadPause(AppStatusInfo appStatusInfo) {
            HLog.info(LOG_TAG, LogHelper.builderOf("onDownloadPause")
                    .append(describeStatus(appStatusInfo))
                    .toString());
            onStatusUpdate(appStatusInfo);
        }

        @Override
        public void onDownloadProgress(AppStatusInfo appStatusInfo) {
            HLog.info(LOG_TAG, LogHelper.builderOf("onDownloadProgress")
                    .append(describeStatus(appStatusInfo))
                    .toString());
            onStatusUpdate(appStatusInfo);
        }

        @Override
        public void onDownloadStart(AppStatusInfo appStatusInfo) {
            HLog.info(LOG_TAG, LogHelper.builderOf("onDownloadStart")
                    .append(describeStatus(appStatusInfo))
                    .toString());
            onStatusUpdate(appStatusInfo);
        }

        @Override
        public void onDownloadSuccess(AppStatusInfo appStatusInfo) {
            HLog.info(LOG_TAG, LogHelper.builderOf("onDownloadSuccess")
                    .append(describeStatus(appStatusInfo))
                    .toString());
            onStatusUpdate(appStatusInfo);
        }

        @Override
        public void onDownloadWaiting(AppStatusInfo appStatusInfo) {
            HLog.info(LOG_TAG, LogHelper.builderOf("onDownloadWaiting")
                    .append(describeStatus(appStatusInfo))
                    .toString());
            onStatusUpdate(appStatusInfo);
        }

        @Override
        public void onInstallFail(AppStatusInfo appStatusInfo) {
            HLog.info(LOG_TAG, LogHelper.builderOf("onInstallFail")
                    .append(describeStatus(appStatusInfo))
                    .toString());
            onStatusUpdate(appStatusInfo);
        }

        @Override
        public void onInstallStart(AppStatusInfo appStatusInfo) {
            HLog.info(LOG_TAG, LogHelper.builderOf("onInstallStart")
                    .append(describeStatus(appStatusInfo))
                    .toString());
        }

        @Override
        public void onInstallSuccess(AppStatusInfo appStatusInfo) {
            HLog.info(LOG_TAG, LogHelper.builderOf("onInstallSuccess")
                    .append(describeStatus(appStatusInfo))
                    .toString());
        }

        @Override
        public void onServiceShutdown() {
            HLog.err(LOG_TAG, "onServiceShutdown");
        }

        /**
         * Receives every forwarded download and install-failure event; subclasses decide how to
         * show progress or failure.
         */
        public abstract void onStatusUpdate(AppStatusInfo appStatusInfo);
    }

    /**
     * 通知展示下载提示
     */
    private void notifyDownloadingTip() {
        if(upgradeCallback != null){
            upgradeCallback.onSetDownloadingTip();
        }
    }

    /**
     * 远端参数异常，回调再次展示
     */
    private void handleRemoteError() {
        // Also reached on the no-network path in toUpgrade, not only for bad remote data.
        HLog.err(TAG, "remote params error or something wrong with rpk");
        if (upgradeCallback != null) {
            upgradeCallback.showAgain();
        }
    }

    private void startUpdateCheck(Activity activity) {
        // Shown before the query; onUpdateCheckResult dismisses it when the answer arrives.
        showLoadingDialog(activity);
        UpdateCallAPI.checkUpdateFromAppMarket(activity, appResponseInfo -> onUpdateCheckResult(activity, appResponseInfo));
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * A null result is only logged; code 1 calls showAgain; code 0 opens the update dialog; any
     * other code does nothing.
     */
    private void handleAppMarketResult(AppResponseInfo appResponseInfo, Activity activity) {
        if (appResponseInfo != null) {
            int resultCode = appResponseInfo.getResultCode();
            HLog.info(TAG, "Download start,resultCode=" + appResponseInfo);
            if (resultCode == 1) {
                handleRemoteError();
                return;
            }
        } else {
            HLog.err(TAG, "null of resultBean");
            return;
        }

        if (appResponseInfo.getResultCode() == 0) {
            UpdateDialogManage updateDialogManage = UpdateDialogManage.Companion.getInstance();
            updateDialogManage.init(activity);
            updateDialogManage.setAppResponseInfo(appResponseInfo);
            updateDialogManage.showUpdateDialog();
        }
    }

    /**
     * 关闭加载框，并在主线程处理检查结果
     *
     * @param appResponseInfo 应用商店返回的下载信息体
     */
    private void onUpdateCheckResult(Activity activity, AppResponseInfo appResponseInfo) {
        // Dismissed before the activity check so the loading dialog does not stay up even when the
        // result is dropped.
        dismissLoadingDialog();
        if (activity.isFinishing() || activity.isDestroyed()) {
            HLog.err(TAG, "activity destroy,do nothing");
            return;
        }

        // Posted to the UI executor because the query callback's thread is not known here and
        // dialogs must be built on the main thread.
        Executors.ui().execute(() -> handleAppMarketResult(appResponseInfo, activity));
    }

    /**
     * Handles the size query from the mobile-data path: code 0 shows the confirmation with the APK
     * size, code 1 calls showAgain, and anything else or null shows a version-fetch error toast.
     */
    private void handleUpdateInfo(Activity activity, AppResponseInfo appResponseInfo) {
        Context applicationContext = activity.getApplicationContext();
        dismissLoadingDialog();
        if (appResponseInfo != null) {
            if (appResponseInfo.getResultCode() == 0) {
                showMobileRemindDialog(activity, appResponseInfo.getApkSize());
            } else if (appResponseInfo.getResultCode() == 1) {
                handleRemoteError();
            } else {
                showToast(applicationContext, applicationContext.getString(R.string.upgrade_loadingview_fetch_version_error));
            }
        } else {
            HLog.err(TAG, "null of resultBean");
            showToast(applicationContext, applicationContext.getString(R.string.upgrade_loadingview_fetch_version_error));
        }
    }

    /**
     * 在主线程处理移动网络下的检查结果
     */
    private void onMobileCheckResult(Activity activity, AppResponseInfo appResponseInfo) {
        Executors.ui().execute(() -> handleUpdateInfo(activity, appResponseInfo));
    }

    /**
     * Confirming starts the normal check with a loading dialog; cancelling only logs, and the
     * caller gets no callback.
     */
    private void onMobileRemindClick(Activity activity, DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            startUpdateCheck(activity);
        } else {
            HLog.info(TAG, "user cancel the upgrade when it's mobile net");
        }
    }

    /**
     * 展示SDK内置升级弹框
     *
     * @param appResponseInfo 应用商店返回的下载信息体
     */
    private void handleSdkInnerDialogResult(AppResponseInfo appResponseInfo, Activity activity) {
        HLog.info(TAG, LogHelper.builderOf("Sdk inner Dialog,resultCode = ")
                .append(appResponseInfo.getResultCode())
                .toString());
        // Unlike the other handlers, every code except 1 opens the update dialog, not only code 0.
        if (appResponseInfo.getResultCode() == 1) {
            handleRemoteError();
            return;
        }

        UpdateDialogManage updateDialogManage = UpdateDialogManage.Companion.getInstance();
        updateDialogManage.init(activity);
        updateDialogManage.setAppResponseInfo(appResponseInfo);
        updateDialogManage.showUpdateDialog();
    }

    /**
     * 在主线程处理SDK内置弹框的检查结果
     */
    private void onSdkInnerResult(Activity activity, AppResponseInfo appResponseInfo) {
        // A null result returns at once, without showAgain or a toast.
        if (appResponseInfo == null) {
            HLog.err(TAG, "checkUpdateFromAppMarket Fail:resultBean == null");
            return;
        }
        Executors.ui().execute(() -> handleSdkInnerDialogResult(appResponseInfo, activity));
    }

    /**
     * Built with no title, not cancellable by back or outside touch, on a transparent background,
     * and with dimAmount 0 so the screen behind is not darkened.
     */
    private void showLoadingDialog(Activity activity) {
        dismissLoadingDialog();
        loadingDialog = new Dialog(activity);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(R.layout.upgrade_loading_layout);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);

        Window window = loadingDialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.dialog_background_transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.dimAmount = 0;
        window.setAttributes(layoutParams);

        loadingDialog.show();
    }

    private void startUpgradeCheckWithMobileRemind(Activity activity) {
        // A size above 0 from the cache is shown right away; otherwise a query fetches the size
        // first, and its result comes back through onMobileCheckResult.
        long upgradeApkSize = UpgradeSdkUtil.getUpgradeApkSizeMMkv();
        if (upgradeApkSize > 0) {
            showMobileRemindDialog(activity, upgradeApkSize);
        } else {
            showLoadingDialog(activity);
            UpdateCallAPI.checkUpdateFromAppMarket(activity.getApplicationContext(), appResponseInfo -> onMobileCheckResult(activity, appResponseInfo));
        }
    }

    private void showMobileRemindDialog(Activity activity, long upgradeApkSize) {
        // Any confirmation already showing is closed so two never stack.
        if (mobileRemindDialog != null && mobileRemindDialog.isShowing()) {
            mobileRemindDialog.dismiss();
            mobileRemindDialog = null;
        }

        mobileRemindDialog = new CustomAlertDialog(activity);
        mobileRemindDialog.setTitle(activity.getString(R.string.upgrade_loadingview_mobile_remind_title));
        String apkSize = UpgradeSdkUtil.getFormatApkSizeOfMb(upgradeApkSize);
        mobileRemindDialog.setMessage(activity.getString(R.string.upgrade_loadingview_mobile_remind_message, apkSize));

        mobileRemindDialog.setCanceledOnTouchOutside(false);
        mobileRemindDialog.setCancelable(false);

        // One listener serves both buttons; onMobileRemindClick tells them apart by the which
        // argument.
        DialogInterface.OnClickListener clickListener = (dialog, which) -> onMobileRemindClick(activity, dialog, which);
        mobileRemindDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.upgrade_loadingview_mobile_remind_positive_button), clickListener);
        mobileRemindDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.upgrade_loadingview_mobile_remind_negative_button), clickListener);

        mobileRemindDialog.showDialogByActivity(activity);
    }

    private void showToast(Context context, String message) {
        QuickGameToastUtils.showLongToast(context, message);
    }

    /**
     * Unlike showToast, which runs on the caller's thread, this posts the toast to the UI
     * executor.
     */
    private void showToastById(Context context, int messageId) {
        Executors.ui().execute(() -> {
            QuickGameToastUtils.showLongToast(context, messageId);
        });
    }

    /**
     * 执行更新操作
     */
    public void toUpgrade(Activity activity, UpgradeCallback upgradeCallback) {
        // Stored before the network check so handleRemoteError can reach the new callback on the
        // no-network path.
        this.upgradeCallback = upgradeCallback;
        if (!NetworkUtils.isNetworkAvailable()) {
            showToast(activity.getApplicationContext(), activity.getString(R.string.fail_view_no_network));
            HLog.err(TAG, " network off, can't query message");
            handleRemoteError();
            return;
        }


        // Either condition sends the flow to the SDK's own dialog, with no loading or mobile-data
        // prompt.
        if (UpgradeSdkUtil.isSystemUpdaterDisabled(activity) || UpgradeSdkUtil.isBelowSdkDownloadProgress(activity)) {
            HLog.info(TAG, "upgrade can't use progress,show Sdk inner Dialog");
            UpgradeSdkUtil.checkUpdateFromAppMarket(activity, (appResponseInfo -> onSdkInnerResult(activity, appResponseInfo)));
        } else {
            if (UpgradeSdkUtil.isMobileNet(activity.getApplicationContext())) {
                HLog.info(TAG, "mobile net show remind dialog");
                startUpgradeCheckWithMobileRemind(activity);
            } else {
                startUpdateCheck(activity);
            }
        }
    }
}

/*
 * Drives the prompts and background work that bring an app package up to date from a game host
 * activity. The shared instance is bound to an activity with init and given the update response,
 * deeplink and jump type; later calls read these fields. The update dialog either opens the app
 * market detail page or is dismissed. The tip dialog leads into recallAppAndUpdate, which on an IO
 * coroutine restores a removed preinstalled app if needed and then starts a market download. That
 * download's callbacks report numeric statuses and may open the stored deeplink, while the
 * isRecalling and isDownloading flags keep the flow from starting twice.
 */
package com.hihonor.gameengine.upgrade

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.hihonor.gameengine.PlatformStatisticsManager
import com.hihonor.gameengine.R
import com.hihonor.gameengine.common.executors.Executors
import com.hihonor.gameengine.common.utils.GsonUtils
import com.hihonor.gameengine.dispatcher.DispatcherUtils
import com.hihonor.gameengine.utils.QuickGameToastUtils
import com.hihonor.gameengine.welfare.listener.OnDialogClickListener
import com.hihonor.pkiauth.pki.bean.OpenPageBean
import com.dorbebex.updater.upsdk.api.AppResponseInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.brivirel.dialog.CustomAlertDialog
import org.brivirel.dialog.UpdateDialog
import org.brivirel.game.GameRuntime
import org.brivirel.installapp.AppMarketDownloadHelper
import org.brivirel.installapp.InstallConstants
import org.brivirel.installapp.RecallService
import org.brivirel.log.HLog

class UpdateDialogManage {
    private var updateDialog: CustomAlertDialog? = null
    private var tipSilentDialog: CustomAlertDialog? = null
    /**
     * Must be set through init before any dialog or download method runs, since each of them reads
     * it and a lateinit read before assignment throws.
     */
    private lateinit var activity: Activity
    private var responseInfo: AppResponseInfo? = null
    /**
     * Set when a recall flow starts and cleared by the tip dialog's cancel button, by
     * reShowTipSilentUpdateDialog, and by the failure, pause, waiting and install-success
     * callbacks.
     */
    private var isRecalling = false
    /**
     * Set only when silentUpdateQuickGameCenter starts, and while true it makes
     * reShowTipSilentUpdateDialog return early.
     */
    private var isDownloading = false
    /**
     * Deeplink opened after a successful install or a failure with ERROR_CODE_DEEPLINK; while
     * empty, neither case opens anything.
     */
    private var targetDp = ""
    /**
     * Passed unchanged to DispatcherUtils.externalStartDeeplink with targetDp.
     */
    private var jumpType = 1
    var dialogType = TYPE_DEFAULT

    fun init(activity: Activity) {
        this.activity = activity
        HLog.info(TAG, "init UpdateDialogManage $activity")
    }

    fun setAppResponseInfo(updateInfo: AppResponseInfo) {
        responseInfo = updateInfo
    }

    fun setJumpType(jumpType: Int) {
        this.jumpType = jumpType
    }

    fun setTargetDp(targetDp: String) {
        this.targetDp = targetDp
    }

    /**
     * The tip dialog is checked after the update dialog, so if both are showing the result is
     * TYPE_TIP_SILENT_UPDATE_DIALOG (2); if neither is showing, the last recorded value is
     * returned unchanged.
     */
    fun showingType(): Int {
        updateDialog?.let {
            if (it.isShowing) {
                dialogType = TYPE_UPDATE_DIALOG
            }
        }
        tipSilentDialog?.let {
            if (it.isShowing) {
                dialogType = TYPE_TIP_SILENT_UPDATE_DIALOG
            }
        }
        HLog.info(TAG, "isShowing: enter dialogType = $dialogType")
        return dialogType
    }

    private fun createUpdateDialog(): CustomAlertDialog {
        HLog.info(TAG, "getUpdateDialog: enter")
        // The new dialog is stored in updateDialog right away, so dismiss and showingType can
        // reach it once it is shown.
        val dialog = UpdateDialog(activity, responseInfo).also { updateDialog = it }
        dialog.setOnShowListener {
            PlatformStatisticsManager.getDefault().recordUpdateDialogExposureEvent(
                responseInfo?.isForce ?: false, targetDp
            )
        }
        // One listener serves both buttons: any button other than positive counts as a decline and
        // is recorded with "2", while positive is recorded with "1" after the market jump.
        val listener = DialogInterface.OnClickListener { _, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // A forced update closes through dismissByClick(false) instead of a plain dismiss.
                if (responseInfo?.isForce == true) {
                    dialog.dismissByClick(false)
                } else {
                    dialog.dismiss()
                }
                jumpToAppMarketDetails()
                PlatformStatisticsManager.getDefault()
                    .recordUpdateDialogClickEvent(responseInfo?.isForce ?: false, targetDp, "1")
            } else {
                dialog.dismiss()
                PlatformStatisticsManager.getDefault()
                    .recordUpdateDialogClickEvent(responseInfo?.isForce ?: false, targetDp, "2")
            }
        }
        dialog.setButton(
            DialogInterface.BUTTON_POSITIVE,
            activity.getString(R.string.update_positive_text),
            listener
        )
        // A forced update offers no way to decline
        if (responseInfo?.isForce != true) {
            dialog.setButton(
                DialogInterface.BUTTON_NEGATIVE,
                activity.getString(R.string.upgrade_loadingview_mobile_remind_negative_button),
                listener
            )
        }

        return dialog
    }

    fun showUpdateDialog() {
        // An activity that is finishing or destroyed cannot host a window, so nothing is created
        // in that case.
        if (activity.isFinishing || activity.isDestroyed) {
            HLog.info(TAG, "showUpdateDialog: activity is isDestroyed")
            return
        }
        // An update dialog that is already showing is closed and dropped before a fresh one is
        // built from the current responseInfo.
        updateDialog?.let {
            if (it.isShowing) {
                HLog.info(TAG, "reShowUpdateDialog dialog is showing")
                it.dismiss()
                updateDialog = null
            }
        }
        createUpdateDialog().also {
            updateDialog = it
            it.showDialogByActivity(activity)
        }
    }

    fun reShowTipSilentUpdateDialog() {
        if (isDownloading) {
            HLog.info(TAG, "reShowTipSilentUpdateDialog: is is downloading")
            return
        }
        // Checked after isDownloading, so a running download suppresses the tip dialog even when
        // the activity is still alive.
        if (activity.isFinishing || activity.isDestroyed) {
            HLog.info(TAG, "reShowTipSilentUpdateDialog: activity is isDestroyed")
            return
        }
        tipSilentDialog?.let {
            if (it.isShowing) {
                HLog.info(TAG, "reShowUpdateDialog dialog is showing")
                it.dismiss()
                tipSilentDialog = null
            }
        }
        // Cleared first, because recallAppAndUpdate would otherwise reject the call with the
        // downloading toast if an earlier flow left the flag set.
        isRecalling = false
        recallAppAndUpdate(true, null)
    }

    /**
     * Starts the recall-and-update flow, optionally behind the tip dialog, and lets only one flow
     * run until a callback or the cancel button clears isRecalling.
     */
    fun recallAppAndUpdate(isNeedTipDialog: Boolean, listener: OnDownloadStatusListener?) {
        if (isRecalling) {
            HLog.info(TAG, "recallAppAndUpdate: isRecalling")
            QuickGameToastUtils.showShortToast(activity, R.string.quickgame_downloading)
            return
        }
        // Set before the tip dialog appears, so a second call made while the dialog is open is
        // rejected with the toast.
        isRecalling = true
        if (isNeedTipDialog) {
            showTipSilentUpdateQuickGameCenter(object : OnDialogClickListener {
                override fun confirm() {
                    recallAppAndUpdate(listener)
                }

                override fun cancel() {
                    HLog.info(TAG, "cancel recall app")
                    isRecalling = false
                }
            })
        } else {
            recallAppAndUpdate(listener)
        }
    }

    fun showTipSilentUpdateQuickGameCenter(listener: OnDialogClickListener) {
        // The dialog is built and shown on the UI executor, so tipSilentDialog is assigned only
        // once that task runs and not when this method returns.
        Executors.ui().execute {
            HLog.info(TAG, "showTipSilentUpdateQuickGameCenter")
            tipSilentDialog = CustomAlertDialog(activity).also {
                // With both cancel paths off, the back key and outside touches leave the dialog
                // open, so a user closes it through one of the two buttons.
                it.setCancelable(false)
                it.setCanceledOnTouchOutside(false)
                it.setMessage(activity.getString(R.string.tip_update_dialog_content))
                it.setButton(DialogInterface.BUTTON_POSITIVE, R.string.tip_update_dialog_btn_content) { _, _ ->
                    HLog.info(TAG, "dialog by confirm btn")
                    PlatformStatisticsManager.getDefault().recordTipSilentDialogClickEvent("1")
                    listener.confirm()
                }
                it.setButton(DialogInterface.BUTTON_NEGATIVE, R.string.cancel) { _, _ ->
                    HLog.info(TAG, "cancel dialog by cancel btn")
                    PlatformStatisticsManager.getDefault().recordTipSilentDialogClickEvent("2")
                    listener.cancel()
                }
                it.setOnCancelListener { _ ->
                    HLog.info(TAG, "cancel by out space")
                    PlatformStatisticsManager.getDefault().recordTipSilentDialogClickEvent("2")
                }
                it.show()
                PlatformStatisticsManager.getDefault().recordTipSilentDialogExposureEvent()
            }
        }
    }

    /**
     * Reports status 0 on download start, -1 on failure, 5 while waiting, 1 on install start and 2
     * on install success, and reports nothing on pause.
     */
    fun silentUpdateQuickGameCenter(listener: OnDownloadStatusListener?) {
        isDownloading = true
        val downloadHelper = AppMarketDownloadHelper()
        downloadHelper.startDownloadByListener(
            activity,
            "com.dorbebex.quickgamecenter",
            object : InstallConstants.AMDownloadListener {
                override fun onDownloadStart(pkgName: String?) {
                    HLog.info(TAG, "DownloadHelper onDownloadStart : $pkgName")
                    listener?.onDownloadStatus(0)
                }

                override fun onFailure(pkgName: String?, errorCode: Int, errorMsg: String?) {
                    HLog.info(TAG, "DownloadHelper onFailure  errorCode: $errorCode errorMsg: $errorMsg")
                    isRecalling = false
                    isDownloading = false
                    listener?.onDownloadStatus(-1)
                    // A failure with code 111 and a non-empty targetDp still opens the deeplink,
                    // after the flags are cleared and -1 is reported.
                    if (errorCode == ERROR_CODE_DEEPLINK && !TextUtils.isEmpty(targetDp)) {
                        DispatcherUtils.externalStartDeeplink(activity, targetDp, jumpType)
                    }
                    // The listener is unregistered only here and after install success; pause and
                    // waiting leave it registered so that later callbacks still arrive.
                    downloadHelper.unregisterListener()
                }

                override fun onDownloadPause(pkgName: String?) {
                    HLog.info(TAG, "DownloadHelper onDownloadPause : $pkgName")
                    isRecalling = false
                    isDownloading = false
                }

                override fun onDownloadWaiting(pkgName: String?, isOpenTrafficDownloadPage: Boolean?, state: Int?) {
                    HLog.info(TAG, "DownloadHelper onDownloadWaiting : $pkgName")
                    isRecalling = false
                    isDownloading = false
                    listener?.onDownloadStatus(5)
                }

                override fun onInstallStart(pkgName: String?) {
                    HLog.info(TAG, "DownloadHelper onInstallStart : $pkgName")
                    listener?.onDownloadStatus(1)
                }

                override fun onInstallSuccess(channel: Int, pkgName: String?) {
                    HLog.info(TAG, "DownloadHelper onInstallSuccess : $pkgName")
                    isRecalling = false
                    isDownloading = false
                    // The deeplink opens before status 2 is reported to the caller's listener.
                    if (!TextUtils.isEmpty(targetDp)) {
                        DispatcherUtils.externalStartDeeplink(activity, targetDp, jumpType)
                    }
                    listener?.onDownloadStatus(2)
                    downloadHelper.unregisterListener()
                }
            })
    }

    /**
     * Runs the recall check on an IO coroutine; both branches end in silentUpdateQuickGameCenter,
     * which in the recall branch runs only from the recall callback.
     */
    fun recallAppAndUpdate(listener: OnDownloadStatusListener?) {
        GlobalScope.launch(Dispatchers.IO) {
            val recallService = RecallService()
            val isUninstalled = recallService.isUninstalledPrivApp("QuickGameCenter")
            // A preinstalled app that was uninstalled is recalled first, then updated
            if (isUninstalled) {
                recallService.recallApp("QuickGameCenter") {
                    HLog.info(TAG, "callBackQuickGameCenter $it")
                    silentUpdateQuickGameCenter(listener)
                }
            } else {
                HLog.info(TAG, "un support recall app")
                silentUpdateQuickGameCenter(listener)
            }
        }
    }

    /**
     * Builds a market details URI carrying the fixed id, detailType DETAIL_TYPE_UPDATE,
     * downloadType DOWNLOAD_TYPE_SILENT and an openPage value made by Gson serialization of an
     * OpenPageBean holding OPEN_PAGE_DP and the runtime's original URI.
     */
    private fun jumpToAppMarketDetails() {
        try {
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            val originalUri = GameRuntime.getInstance().originalUri
            val openPageBean = OpenPageBean(OPEN_PAGE_DP, originalUri)
            val openPage = GsonUtils.gsonString(openPageBean)
            val uri = Uri.Builder().scheme(SCHEME_MARKET).authority(AUTHORITY_DETAILS)
                .appendQueryParameter("id", "com.hihonor.quickgame")
                .appendQueryParameter("detailType", DETAIL_TYPE_UPDATE)
                .appendQueryParameter("downloadType", DOWNLOAD_TYPE_SILENT)
                .appendQueryParameter("openPage", openPage).build()
            // The intent is limited to the market package, so if that package cannot handle it,
            // startActivity throws and the catch block below only logs the message.
            intent.setPackage(APP_MARKET_PACKAGE)
            intent.data = uri
            activity.startActivity(intent)
        } catch (e: Exception) {
            HLog.info(TAG, "jumpToAppMarketDetails error: ${e.message}")
        }
    }


    /**
     * Closes and drops each dialog only if it is showing; a dialog reference that is not showing
     * is kept.
     */
    fun dismiss() {
        updateDialog?.let {
            if (it.isShowing) {
                it.dismiss()
                updateDialog = null
            }
        }
        tipSilentDialog?.let {
            if (it.isShowing) {
                it.dismiss()
                tipSilentDialog = null
            }
        }
    }

    /**
     * Receives the numeric statuses reported from the download callbacks in
     * silentUpdateQuickGameCenter.
     */
    interface OnDownloadStatusListener {
        fun onDownloadStatus(status: Int)
    }

    companion object {
        private const val TAG = "UpdateDialogManage "
        const val TYPE_DEFAULT = 0
        const val TYPE_UPDATE_DIALOG = 1
        const val TYPE_TIP_SILENT_UPDATE_DIALOG = 2
        private const val APP_MARKET_PACKAGE = "com.hihonor.appmarket"
        private const val AUTHORITY_DETAILS = "details"
        private const val DETAIL_TYPE_UPDATE = "2"
        private const val DOWNLOAD_TYPE_SILENT = "3"
        private const val OPEN_PAGE_DP = "dp"
        private const val SCHEME_MARKET = "market"
        private const val ERROR_CODE_DEEPLINK = 111
        /**
         * Created lazily on first access with Kotlin's default synchronized lazy, so every caller
         * shares one instance, and each init call rebinds it to a new activity.
         */
        val instance: UpdateDialogManage by lazy { UpdateDialogManage() }
    }

}

/*
 * Gets an app onto the device either by recall through RecallService or by an app-market download,
 * and reports progress through an OnInstallStatusCallBack. startInstallApp checks recall on an IO
 * coroutine; a true result leads to callBackApp, either directly or after the user confirms a
 * dialog. Any other result, or a failed recall, leads to downloadApp. That method lazily creates
 * one AppMarketDownloadHelper and turns its listener events into StatusCode values tagged
 * APP_MARKET_DOWNLOAD. The helper stays in a field so that clearDownloadListener can detach it
 * later; deeplink launching and the installed check do not depend on that state.
 */
package org.brivirel.installapp

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.brivirel.log.HLog

/**
 * Description：安装管理
 */
class InstallManager {
    /**
     * Stays null until the first downloadApp call and is reused after that, so
     * clearDownloadListener has no effect before any download has started.
     */
    private var downloadHelper: AppMarketDownloadHelper? = null

    /**
     * 安装过程
     */
    fun startInstallApp(
            context: Context,
            endPath: String,
            packageName: String,
            showRecallAppDialog: Boolean? = false,
            appName: String? = "",
            statusCallBack: InstallConstants.OnInstallStatusCallBack? = null) {
        HLog.info(logTag, "startInstallApp $packageName")
        // Uses the IO dispatcher because the recall check is a suspend call; the job runs in
        // GlobalScope, so this class never cancels it.
        GlobalScope.launch(Dispatchers.IO) {
            val recallService = RecallService()
            val isUninstalledPrivApp = recallService.isUninstalledPrivApp(endPath)
            // Only an explicit true leads to recall; false and null both go to the market
            // download.
            if (isUninstalledPrivApp == true) {
                if (showRecallAppDialog == true) {
                    recallService.showRecallAppDialog(context, endPath, appName) {
                        if (it) {
                            callBackApp(context, endPath, packageName, recallService, statusCallBack)
                        } else {
                            // Declining the dialog reports INSTALL_CANCEL with FROM_RECALLED and
                            // ends the flow with no download fallback.
                            statusCallBack?.callBack(InstallConstants.StatusCode.INSTALL_CANCEL, InstallConstants.JumpFromType.FROM_RECALLED)
                            HLog.info(logTag, "showRecallAppDialog cancel")
                        }
                    }
                } else {
                    callBackApp(context, endPath, packageName, recallService, statusCallBack)
                }
            } else {
                downloadApp(context, packageName, statusCallBack)
            }
        }
    }

    /**
     * 跳转app调用回收接口的
     */
    internal fun callBackApp(context: Context?, endPath: String?, packageName: String?, recallService: RecallService?, statusCallBack: InstallConstants.OnInstallStatusCallBack? = null) {
        // Returns without calling statusCallBack, so the caller receives no status in this case.
        if (context == null || recallService == null) {
            return
        }
        recallService.recallApp(endPath) {
            HLog.info(logTag, "callBackQuickGameCenter $it")
            if (it) {
                statusCallBack?.callBack(InstallConstants.StatusCode.INSTALL_SUCCESS, InstallConstants.JumpFromType.FROM_RECALLED)
            } else {
                // The failure is reported before the fallback starts, so one request can produce
                // INSTALL_FAIL/FROM_RECALLED and then DOWNLOAD_START/APP_MARKET_DOWNLOAD.
                statusCallBack?.callBack(InstallConstants.StatusCode.INSTALL_FAIL, InstallConstants.JumpFromType.FROM_RECALLED)
                //1. 召回app失败处理： 改为应用商店下载
                downloadApp(context, packageName, statusCallBack)
            }
        }
    }

    /**
     * Each call gives the shared helper a new listener that is bound to this call's
     * statusCallBack.
     */
    internal fun downloadApp(context: Context?, packageName: String?, statusCallBack: InstallConstants.OnInstallStatusCallBack? = null) {
        if (downloadHelper == null) {
            downloadHelper = AppMarketDownloadHelper()
            HLog.info(logTag, "init  AppMarketDownloadHelper")
        }
        downloadHelper?.startDownloadByListener(context, packageName, object : InstallConstants.AMDownloadListener {
            override fun onDownloadStart(pkgName: String?) {
                //2.1 下载app
                statusCallBack?.callBack(InstallConstants.StatusCode.DOWNLOAD_START, InstallConstants.JumpFromType.APP_MARKET_DOWNLOAD)
            }

            override fun onDownloadWaiting(pkgName: String?, isOpenTrafficDownloadPage: Boolean?, state: Int?) {
                // Example: state 3 with a null flag gives DOWNLOAD_WAITING, state 3 with a true
                // flag gives INSTALL_CANCEL, and state 0 always gives INSTALL_CANCEL.
                if (state != 0) {
                    if (isOpenTrafficDownloadPage == true) {
                        statusCallBack?.callBack(InstallConstants.StatusCode.INSTALL_CANCEL, InstallConstants.JumpFromType.APP_MARKET_DOWNLOAD)
                    } else {
                        statusCallBack?.callBack(InstallConstants.StatusCode.DOWNLOAD_WAITING, InstallConstants.JumpFromType.APP_MARKET_DOWNLOAD)
                    }
                } else {
                    statusCallBack?.callBack(InstallConstants.StatusCode.INSTALL_CANCEL, InstallConstants.JumpFromType.APP_MARKET_DOWNLOAD)
                }
            }

            // A pause is reported with the same code as waiting, so the caller cannot tell the two
            // apart.
            override fun onDownloadPause(pkgName: String?) {
                //2.2 暂停app
                statusCallBack?.callBack(InstallConstants.StatusCode.DOWNLOAD_WAITING, InstallConstants.JumpFromType.APP_MARKET_DOWNLOAD)
            }

            override fun onInstallStart(pkgName: String?) {
                //2.3 安装app
                statusCallBack?.callBack(InstallConstants.StatusCode.INSTALL_START, InstallConstants.JumpFromType.APP_MARKET_DOWNLOAD)
            }

            override fun onInstallSuccess(channel: Int, pkgName: String?) {
                //2.4 安装成功
                HLog.info(logTag, "DownloadHelper onInstallSuccess")
                statusCallBack?.callBack(InstallConstants.StatusCode.INSTALL_SUCCESS, InstallConstants.JumpFromType.APP_MARKET_DOWNLOAD)
            }

            override fun onFailure(pkgName: String?, errorCode: Int, errorMsg: String?) {
                //2.5 下载安装失败
                HLog.info(logTag, "DownloadHelper onFailure")
                // The helper's raw errorCode is passed as the code and errorMsg becomes msg, so a
                // caller can receive values that are not StatusCode constants.
                statusCallBack?.callBack(errorCode, InstallConstants.JumpFromType.APP_MARKET_DOWNLOAD, errorMsg)
            }
        })
    }

    /**
     * 通过deeplink外跳启动app
     */
    fun startJumpAppByDeeplink(context: Context, deeplink: String? = "") {
        HLog.debug(logTag, "startJumpAppByDeeplink $deeplink")
        // Any Throwable, for example when no activity can handle the URI, is only logged, and the
        // caller gets no result.
        try {
            if (!deeplink.isNullOrEmpty()) {
                val intent = Intent(Intent.ACTION_VIEW)
                val contentUrl = Uri.parse(deeplink)
                intent.data = contentUrl
                // FLAG_ACTIVITY_NEW_TASK is needed because the given context may not be an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } else {
                HLog.info(logTag, "startJumpAppByDeeplink is null or empty")
            }
        } catch (e: Throwable) {
            HLog.info(logTag, "startJumpAppByDeeplink error by ${e.message}")
        }
    }

    fun clearDownloadListener() {
        downloadHelper?.clearListener()
    }

    companion object {
        private const val logTag = "InstallManagerEngineApp"
        fun isInstall(context: Context, packageName: String): Boolean {
            return try {
                // getPackageInfo throws NameNotFoundException when the package is absent, and the
                // catch turns that into false.
                context.packageManager.getPackageInfo(packageName, 0) != null
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }
    }
}

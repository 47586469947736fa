/*
 * Routes a link from an announcement dialog to an in-app web page, a deeplink, or a game-center
 * page, and calls Callback.dialogDismiss once a jump has been started. jumpToQuickGameCenter
 * checks whether the game-center package string is installed. If it is, it starts a deeplink when
 * the installed version allows it, and otherwise opens the app market. If it is not installed, it
 * either offers recovery or opens the app market. recoverApp does its check on an IO thread and
 * shows the dialog on the main thread. Results reach SafeRecoverCallback: success re-enters
 * jumpToQuickGameCenter, failure shows a toast and opens the market, and cancel does nothing.
 */
package com.hihonor.gameengine.welfare.coupon

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.hihonor.gameengine.AppStatisticsManager
import com.hihonor.gameengine.R
import com.hihonor.gameengine.common.executors.Executors
import com.hihonor.gameengine.common.utils.ThreadUtils
import com.hihonor.gameengine.dispatcher.DispatcherUtils
import com.hihonor.gameengine.h5.WebViewActivity
import com.hihonor.gameengine.utils.QuickGameToastUtils
import com.hihonor.gameengine.utils.WidgetCardHelper
import com.hihonor.gameengine.widgets.appwidget.callback.RecoverCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.brivirel.common.utils.WebViewUtils
import org.brivirel.installapp.ReflectionHelper
import org.brivirel.installapp.RecallService
import org.brivirel.log.HLog
import unnamed.LogHelper

object AnnouncementNormalUtils {
    private const val TAG = "AnnouncementNormalUtils"
    private const val QUICK_GAME_CENTER_NAME = "QuickGameCenter"
    /**
     * Shared scope for recoverApp. Each launch moves its body to Dispatchers.IO, and UI steps
     * switch back to Dispatchers.Main.
     */
    private val scope = MainScope()
    // 通用 callback
    interface Callback {
        // Called after a jump has been started, so the caller can close its dialog. It is not
        // called on empty links or errors.
        fun dialogDismiss()
    }

    /**
     * 处理跳转
     *
     * @param linkUrl 链接
     * @param jumpType 跳转类型
     */
    fun linkJump(linkUrl:String?, jumpType:Int, subTitle: String? = "", activity: Activity, callback: Callback) {
        try {
            // A null or empty link returns without dismissing the dialog.
            if (linkUrl.isNullOrEmpty()) {
                return
            }
            val uri = Uri.parse(linkUrl)
            if (WebViewUtils.isWebBrowserUrl(linkUrl)) {
                // H5
                openWebUrl(linkUrl, subTitle, jumpType, activity)
                // Dismissal runs right after posting, so it can happen before the web page
                // actually opens.
                callback.dialogDismiss()
            } else if (TextUtils.equals("quickgamecenter", uri?.scheme)) {
                // 唤醒
                callback.dialogDismiss()
                // Here the dialog is dismissed before the deeplink starts, on the calling thread.
                DispatcherUtils.unifyStartDeeplink(activity, linkUrl, jumpType, true, null)
            } else {
                // 游戏中心详情
                Executors.ui().execute { startDeeplinkAndDismiss(activity, linkUrl, jumpType, callback) }
            }
        } catch (e: Throwable) {
            // Any Throwable, including from parsing or dispatching, is logged and swallowed, and
            // the callback is not invoked.
            LogHelper.logThrowable(
                e,
                LogHelper.prefix("linkJump error: "),
                TAG,
            )
        }
    }

    /**
     * Runs on the UI thread via linkJump and dismisses only after the deeplink call returns.
     */
    private fun startDeeplinkAndDismiss(activity: Activity,
                                        url: String?,
                                        jumpType: Int, callback: AnnouncementNormalUtils.Callback,
    ) {
        DispatcherUtils.unifyStartDeeplink(activity, url, jumpType, true, null)
        callback.dialogDismiss()
    }

    /**
     * 弹窗提示并尝试恢复已卸载的游戏中心
     */
    private fun recoverApp(activity: Activity, appName: String = "", callback: RecoverCallback) {
        scope.launch(Dispatchers.IO) {
            val service = RecallService()
            // Recovery is offered only when the service reports the game center through
            // isUninstalledPrivApp. Otherwise onRecoverFailed is called.
            if (service.isUninstalledPrivApp(QUICK_GAME_CENTER_NAME)) {
                // Checked before switching threads and again on the main thread, since the
                // activity can finish in between.
                if (activity.isFinishing || activity.isDestroyed) {
                    HLog.warn(TAG, "Activity is finishing or destroyed")
                    callback.onRecoverCancel()
                    return@launch
                }
                // UI 操作放到主线程
                withContext(Dispatchers.Main) {
                    try {
                        // The exposure event is recorded before the second activity check, so it
                        // is counted even when that check cancels.
                        AppStatisticsManager.getDefault()
                            .recordRecoveryDialogExposureEvent("com.dorbebex.quickgamecenter")
                        if (activity.isFinishing || activity.isDestroyed) {
                            HLog.warn(TAG, "Activity is finishing or destroyed")
                            callback.onRecoverCancel()
                            return@withContext
                        }
                        // Accepting records click "1" and calls recallApp, while declining records
                        // "2" and cancels.
                        service.showRecallAppDialog(activity, QUICK_GAME_CENTER_NAME, appName) { continueToRecover ->
                            if (continueToRecover) {
                                AppStatisticsManager.getDefault().recordRecoveryDialogClickEvent(
                                    "1",
                                    "com.dorbebex.quickgamecenter"
                                )
                                service.recallApp(QUICK_GAME_CENTER_NAME) { success ->
                                    if (success) {
                                        callback.onRecoverSuccess()
                                    } else {
                                        callback.onRecoverFailed()
                                    }
                                }
                            } else {
                                AppStatisticsManager.getDefault().recordRecoveryDialogClickEvent(
                                    "2",
                                    "com.dorbebex.quickgamecenter"
                                )
                                callback.onRecoverCancel()
                            }
                        }
                    } catch (e: Exception) {
                        // A failure while showing the dialog is reported as onRecoverFailed, which
                        // leads to a toast and the app market.
                        LogHelper.logException(
                            e,
                            LogHelper.prefix("showRecallAppDialog error: "),
                            TAG,
                        )
                        callback.onRecoverFailed()
                    }
                }
            } else {
                callback.onRecoverFailed()
            }
        }
    }

    /**
     * url跳转 - 在ui线程执行界面启动逻辑
     */
    private fun openWebUrl(url: String, subTitle: String?, jumpType: Int, activity: Activity) {
        // Posts to the UI executor so callers on any thread can open the page.
        Executors.ui().execute { startWebViewActivity(activity, url, subTitle, jumpType) }
    }

    /**
     * 启动WebViewActivity
     */
    private fun startWebViewActivity(activity: Activity, url: String, subTitle: String?, jumpType: Int) {
        // A finishing or destroyed activity silently skips the launch.
        if (activity.isDestroyed || activity.isFinishing) {
            return
        }

        WebViewActivity.startActivity(activity, url, subTitle ?: "", "", jumpType)
    }

    /**
     * 跳转游戏中心
     *
     * @param context
     * @param jumpType 跳转类型
     * @param deeplinkUrl 链接
     * @param winMode
     * @param callback
     */
    fun jumpToQuickGameCenter(context: Context?, jumpType: Int, deeplinkUrl: String?, winMode: Int, callback: Callback) {

        // Not-installed path: there is no deeplink attempt and the callback is never dismissed
        // here.
        if (!WidgetCardHelper.isAppInstalled(context, "com.dorbebex.quickgamecenter")) {
            // 游戏中心未安装
            if (ReflectionHelper.isSupportRecover()) {
                // With a non-Activity context and recovery supported, nothing happens at all.
                if (context is Activity) {
                    // The package string is passed as appName for the recall dialog.
                    recoverApp(context, "com.dorbebex.quickgamecenter",
                        SafeRecoverCallback(
                            context,
                            jumpType,
                            deeplinkUrl,
                            winMode, callback
                        )
                    )
                }
            } else {
                WidgetCardHelper.deepLinkToAppMarketDetail(context)
            }
            return
        }
        // 游戏中心版本(快游戏版本号)
        val versionCode =
            WidgetCardHelper.getAppVersionCode(context, "com.dorbebex.quickgamecenter")
        HLog.debug("WidgetCardHelper", "Game center version: $versionCode")
        // canUseDeepLink decides from the installed version and jumpType. Otherwise the market
        // page is opened. A non-Activity context does nothing even when deeplinks are allowed.
        if (WidgetCardHelper.canUseDeepLink(versionCode, jumpType)) {
            if (context is Activity) {
                DispatcherUtils.unifyStartDeeplink(context, deeplinkUrl, jumpType, true, null)
                callback.dialogDismiss()
            }
        } else {
            WidgetCardHelper.deepLinkToAppMarketDetail(context)
        }
    }

    /**
     * Carries the original jump arguments so a successful recovery can retry the same jump.
     */
    class SafeRecoverCallback(
        private var context: Context?,
        private var jumpType: Int ,
        private var deeplinkUrl: String?,
        private var winMode: Int,
        private var callback: Callback
    ) : RecoverCallback {
        private fun showRecoverFailedToast() {
            context?.let {
                QuickGameToastUtils.showShortToast(it, R.string.game_center_recover_failed_toast_content)
            }
        }

        /**
         * The toast is posted to the UI thread, but the market jump runs on whatever thread
         * reported failure.
         */
        override fun onRecoverFailed() {
            ThreadUtils.runOnUiThread {
                showRecoverFailedToast()
            }
            WidgetCardHelper.deepLinkToAppMarketDetail(context)
        }

        override fun onRecoverSuccess() {
            // Re-checks installation, so a recovered app proceeds to the version check and
            // deeplink.
            jumpToQuickGameCenter(context, jumpType, deeplinkUrl, winMode, callback)        }

        /**
         * Cancel leaves the dialog open and takes no further action.
         */
        override fun onRecoverCancel() {
        }
    }
}

/*
 * Recovers a hidden app entry launched from a widget card. On the first resume it waits 100 ms,
 * checks on an IO coroutine whether the privileged app named by APP_NAME is uninstalled, and if so
 * shows a recall dialog on the main thread. The user's answer drives RecallService.recallApp, and
 * the result goes to SafeRecoverCallback, which either opens the card's target, shows a toast and
 * the market detail page, or just finishes the activity. The widget and jump types read from the
 * intent in onCreate are passed into that callback, and onDestroy tears down the handler, the
 * coroutine scope and the dialog.
 */
package com.hihonor.gameengine.widgets.appwidget.activity

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import com.hihonor.gameengine.AppStatisticsManager
import com.hihonor.gameengine.R
import com.hihonor.gameengine.common.utils.LocaleUtil
import com.hihonor.gameengine.common.utils.ThreadUtils
import com.hihonor.gameengine.utils.QuickGameToastUtils
import com.hihonor.gameengine.utils.WidgetCardHelper
import com.hihonor.gameengine.widgets.appwidget.callback.RecoverCallback
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.brivirel.dialog.CustomAlertDialog
import org.brivirel.installapp.RecallService
import org.brivirel.log.HLog
import unnamed.LogHelper

/**
 * 隐藏的游戏中心进行卡片恢复。
 *
 */
@NBSInstrumented
class WidgetRecoveryActivity : AppCompatActivity() {
    /**
     * WIDGET_TYPE and JUMP_TYPE are the intent extra keys read in onCreate; a missing extra reads
     * as 0.
     */
    companion object {
        private const val TAG = "WidgetRecoveryActivityTag"

        /** 卡片类型 */
        const val WIDGET_TYPE = "widget_type"

        /** 跳转类型 */
        const val JUMP_TYPE = "jump_type"

        /**
         * The same name is passed to RecallService for the uninstalled check, the dialog and the
         * recall request.
         */
        private const val APP_NAME = "QuickGameCenter"
    }

    /** 卡片类型 */
    private var widgetType: Int = 0

    /** 跳转类型 */
    private var jumpType: Int = 0

    /**
     * Keeps the shown dialog so a configuration change can redraw it and onDestroy can dismiss it;
     * it is set to null at destroy.
     */
    private var recallDialog: CustomAlertDialog? = null
    /**
     * Set once by onPostResume and never reset, so any later resume cannot schedule a second
     * recovery.
     */
    private var recoveryStarted = false
    /**
     * Main-looper handler used only for the delayed start; onDestroy removes its pending
     * callbacks, so a start that has not fired yet is dropped.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Scope owned by this activity; cancelling it in onDestroy also stops an IO check that is
     * still running.
     */
    private val scope = MainScope()


    // ==================== Lifecycle ====================
    public override fun attachBaseContext(base: Context?) {
        // The base context is replaced by the one LocaleUtil returns, so resources resolve in the
        // locale it applies.
        super.attachBaseContext(LocaleUtil.updateBaseContextLocale(base))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(LocaleUtil.updateConfig(newConfig))
        // A showing dialog is dismissed and shown again so it is laid out under the new
        // configuration; a hidden or null dialog is left alone.
        recallDialog?.let { dialog ->
            if (dialog.isShowing) {
                dialog.dismiss()
                dialog.show()
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Instrumentation begin and end calls bracket the whole creation, layout and extra reading
        // included.
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_widget_recovery)
        // 接收卡片类型
        widgetType = intent.getIntExtra(WIDGET_TYPE, 0)
        // 接收跳转类型
        jumpType = intent.getIntExtra(JUMP_TYPE, 0)

        HLog.info(TAG, "widgetType: $widgetType")
        HLog.info(TAG, "jumpType:$jumpType")
        NBSAppInstrumentation.activityCreateEndIns();

    }

    public override fun onDestroy() {
        super.onDestroy()
        recallDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        recallDialog = null
        // Passing null removes every pending callback, including the delayed recoverDelayed post.
        handler.removeCallbacksAndMessages(null)
        scope.cancel()
        HLog.info(TAG, "onDestroy")
    }

    public override fun onPostResume() {
        super.onPostResume()
        // This runs after every resume, but only the first posts a recovery attempt 100 ms later.
        if (recoveryStarted) {
            return
        }
        recoveryStarted = true
        // The post runs on the main looper, so startRecovery and the coroutine launch begin on the
        // main thread.
        handler.postDelayed({ recoverDelayed() }, 100)
    }

    /**
     * This and the lifecycle overrides below only add instrumentation calls around the superclass
     * behaviour.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    public override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    public override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    public override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    public override fun onStop() {
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }

    /**
     * 延迟恢复
     */
    private fun WidgetRecoveryActivity.recoverDelayed() {
        startRecovery()
    }

    /**
     * 异步处理恢复操作
     *
     * @param callback 恢复操作回调接口，包含成功、取消和失败的回调方法
     */
    private fun Activity.recoverApp(
        appName: String = "",
        callback: RecoverCallback
    ) {
        // The uninstalled check runs on the IO dispatcher; only the dialog work switches to Main,
        // so the not-uninstalled failure callback runs on an IO thread.
        scope.launch(Dispatchers.IO) {
            val recallManager = RecallService()
            val isAppUninstalled = recallManager.isUninstalledPrivApp(APP_NAME)
            if (isAppUninstalled) {
                if (isFinishing || isDestroyed) {
                    HLog.warn(TAG, "Activity is finishing or destroyed")
                    callback.onRecoverCancel()
                }
                withContext(Dispatchers.Main) {
                    try {
                        // The exposure event is recorded before the dialog is built, inside the
                        // try, so an exception there also counts as a failure.
                        AppStatisticsManager.getDefault()
                            .recordRecoveryDialogExposureEvent("com.dorbebex.quickgamecenter")
                        // isOk true records click code "1" and starts the recall; false records
                        // "2" and cancels, which only finishes the activity.
                        recallDialog = recallManager.showRecallAppDialog(this@recoverApp, APP_NAME, appName, { isOk ->
                            if (isOk) {
                                AppStatisticsManager.getDefault().recordRecoveryDialogClickEvent(
                                    "1",
                                    "com.dorbebex.quickgamecenter"
                                )
                                // The recall result arrives through this lambda, and its boolean
                                // chooses between the success and failed callbacks.
                                recallManager.recallApp(APP_NAME) { success ->
                                    LogHelper.infoWithFlag(
                                        "callBackQuickGameCenter ", success, TAG
                                    )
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
                                HLog.info(TAG, "showRecallAppDialog cancel")
                                callback.onRecoverCancel()
                            }
                        })
                    } catch (e: Exception) {
                        // Any exception while recording or showing the dialog is logged and
                        // treated like a failed recall: toast, market page, finish.
                        LogHelper.errorWithPrefix(e, StringBuilder("showRecallAppDialog error: "), TAG)
                        callback.onRecoverFailed()
                    }
                }
            } else {
                // When the app is not reported as uninstalled there is nothing to recover, and
                // this is reported as a failure.
                HLog.err(TAG, "isUninstalledPrivApp: false")
                callback.onRecoverFailed()
            }
        }
    }

    /**
     * quick app开始执行恢复流程。
     */
    private fun startRecovery() {
        // weakActivity wraps this activity lazily on first use; a cleared reference finishes
        // without starting the flow.
        val activity = weakActivity.get()
        if (activity == null) {
            HLog.warn(TAG, "Activity is null")
            finish()
            return
        }
        // The string is shown as the app name in the dialog; the callback gets only a weak
        // reference and the application context, so it holds no strong reference to the activity.
        activity.recoverApp(
            "com.dorbebex.quickgamecenter",
            SafeRecoverCallback(
                weakActivity, applicationContext, widgetType, jumpType
            )
        )
    }

    /**
     * 获取WeakReference引用，避免内存泄漏
     *
     * @return 返回对当前Activity的弱引用，避免内存泄漏
     */
    private val weakActivity by lazy { WeakReference(this) }

    /**
     * 安全恢复回调实现类
     *
     * @param weakActivity 弱引用Activity
     * @param context Context
     * @param widgetType Int
     * @param jumpType Int
     */
    class SafeRecoverCallback(
        private val weakActivity: WeakReference<WidgetRecoveryActivity>, private val context: Context, private val widgetType: Int,
        private val jumpType: Int
    ) : RecoverCallback {
        /**
         * 当恢复失败时调用该方法
         */
        override fun onRecoverFailed() {
            // This callback can be invoked from an IO thread, so the toast is posted to the UI
            // thread, while the market deep link is called on the calling thread.
            ThreadUtils.runOnUiThread {
                QuickGameToastUtils.showShortToast(
                    context, R.string.game_center_recover_failed_toast_content
                )
            }
            WidgetCardHelper.deepLinkToAppMarketDetail(context)
            weakActivity.get()?.finish()
        }

        /**
         * 当成功时调用该方法
         */
        override fun onRecoverSuccess() {
            // The widget and jump types from the launching intent decide where the jump goes; the
            // activity then finishes if it is still reachable.
            WidgetCardHelper.jumpToQuickGameCenter(context, widgetType, jumpType)
            weakActivity.get()?.finish()
        }

        /**
         * 当恢复取消时调用该方法
         */
        override fun onRecoverCancel() {
            // Cancelling only closes the activity, with no toast and no jump.
            weakActivity.get()?.finish()
        }
    }
}

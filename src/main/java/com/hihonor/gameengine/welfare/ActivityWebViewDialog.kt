/*
 * Shows a full-screen dialog that hosts an activity web page described by an ActivityBean and
 * links that page to native code through a JavaScript bridge. onCreate calls bindContent, which
 * creates the XWebView, configures it in initWebView, adds query parameters to the URL and loads
 * it. onCreate also posts a 3-second timer that closes the dialog if the page has not loaded by
 * then. Page progress and finish callbacks set pageLoaded. Main-frame errors, the page's close
 * actions, the back key and the timer all set dismissRequested before calling dismiss, and dismiss
 * notifies the listener only when that flag is set.
 */
package com.hihonor.gameengine.welfare

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.MutableContextWrapper
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.hihonor.android.support.utils.device.ScreenUtil
import com.hihonor.gameengine.PlatformStatisticsManager
import com.hihonor.gameengine.R
import com.hihonor.gameengine.common.utils.getMagicVersion
import com.hihonor.gameengine.common.utils.GsonUtils
import com.hihonor.gameengine.h5.util.CookieCenter
import com.hihonor.gameengine.welfare.jsbridge.XBridgeWebViewClient
import com.hihonor.gameengine.welfare.jsbridge.XWebView
import com.hihonor.hm.h5.container.H5Container
import com.hihonor.hm.h5.container.WebViewWrapper
import com.hihonor.pkiauth.pki.response.ActivitiesJsDataBean
import com.hihonor.pkiauth.pki.response.ActivitiesJsOpenBrowserDataBean
import com.hihonor.pkiauth.pki.response.H5ReportBean
import com.hihonor.pkiauth.pki.response.appconfig.ActivityBean
import com.hihonor.pkiauth.pki.util.PkiDeviceUtil

import org.brivirel.account.game.GameAccountManager
import org.brivirel.dialog.CustomAlertDialog
import org.brivirel.gamecenter.report.utils.HonorDeviceUtils
import org.brivirel.log.HLog
import org.brivirel.runtime.DarkThemeUtil

@SuppressLint("ResourceType", "UseCompatLoadingForDrawables")
class ActivityWebViewDialog(
    mActivity: Activity,
    private val activityBean: ActivityBean,
    private val listener: DialogProxy.DialogDismissListener,
) : CustomAlertDialog(mActivity) {
    /**
     * Kept so deep links and browser intents are started from the host activity instead of from
     * the dialog's context.
     */
    private var activity: Activity = mActivity

    private var startTime = 0L
    private var webView: XWebView? = null
    private var constraintLayout: ConstraintLayout? = null
    /**
     * Set by onPageFinished or by progress reaching 80; autoDismiss only closes the dialog while
     * this is still false.
     */
    private var pageLoaded = false //记录当前页面是否有loading
    /**
     * Replaced in init with the display density; initWebView compares it against the web view's
     * scale.
     */
    private var density = 1.0f
    private val mainHandler = Handler(Looper.getMainLooper())
    private val helper = ActivityH5DialogHelper()
    /**
     * hideText and checkedValue are filled by bindContent from notShowPeriod and sent to the page
     * as the showDays and checked query parameters.
     */
    private var hideText = ""
    private var checkedValue = ""
    /**
     * Updated from the page's checkbox callback; reported as "1" or "0" by checkedFlag and passed
     * to the listener on dismiss.
     */
    private var isChecked: Boolean = false

    //无弹框类型时，给个默认值
    private val defaultActivityType = 1

    /**
     * Gates the listener call in dismiss, so a dismiss that does not come from one of this class's
     * close paths skips the listener.
     */
    private var dismissRequested = false

    /**
     * Posted for 3000 ms after onCreate and removed in dismiss.
     */
    private val task = Runnable { autoDismiss() }

    /**
     * Closes the dialog with click type "11" only if the page has not reached the loaded state
     * before the timer fires.
     */
    private fun autoDismiss() {
        if (!pageLoaded) {
            HLog.info(TAG, "dismiss")
            dismissRequested = true
            dismiss()
            reportClick("11")
        }
    }

    /**
     * Tapping outside does not close the dialog, but it stays cancelable, so the back key reaches
     * onBackPressed.
     */
    init {
        window?.setBackgroundDrawable(
            context.resources.getDrawable(
                R.color.transparent,
            ),
        )
        setCanceledOnTouchOutside(false)
        isLauncherDialog = true
        density = context.resources.displayMetrics.density
        HLog.debug(TAG, "init density=$density ")
        setCancelable(true)
        setNeedBackGround(false)
        HLog.debug(TAG, "init: ${this.hashCode()}")
    }

    /**
     * 打开deeplink
     */
    internal fun openDeepLink(link: String) {
        // Any exception from parsing the link or building the intent is logged instead of
        // propagated.
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            startIntentSafely(intent)
        } catch (exception: Exception) {
            HLog.err(TAG, "deeplink Exception: $exception")
        }
    }

    private fun checkedFlag(): String { return if (isChecked) "1" else "0" }

    @SuppressLint("CutPasteId")
    private fun bindContent(bean: ActivityBean) {
        // Runs from onCreate and again on every configuration change, so each call resets the
        // content view and creates a new web view.
        setContentView(R.layout.game_sdk_dialog_activities_web)
        // The dialog fills the screen.
        window?.decorView?.layoutParams =
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        webView = createWebView()
        constraintLayout = findViewById(R.id.constraintlayout)
        webView?.run {
            initWebView(this)
            // A null period counts as 1. For example, 1 gives the "hide today" text, 3 gives the
            // plural text formatted with 3, and 0 or a negative value leaves both parameters
            // empty.
            val notShowPeriod = bean.notShowPeriod ?: 1
            if (notShowPeriod == 1) {
                hideText = Uri.encode(this@ActivityWebViewDialog.context.resources.getText(R.string.game_sdk_honor_sdk_activity_hide_today).toString())
                checkedValue = "0"
            } else if (notShowPeriod > 1) {
                hideText =
                    Uri.encode(this@ActivityWebViewDialog.context.resources.getQuantityString(R.plurals.game_sdk_honor_sdk_activity_hide_someday, notShowPeriod, notShowPeriod))
                checkedValue = "0"
            } else {
                hideText = ""
                checkedValue = ""
            }
            // The close control calls dismiss with click type "2", after setting the flag so the
            // listener is told.
            addCloseListener {
                HLog.debug("dialog-cancel", "it.addCloseListener")
                dismissRequested = true
                dismiss()
                reportClick("2")
            }
            val theme = if (DarkThemeUtil.isDarkMode(this@ActivityWebViewDialog.context)) "dark" else "light"
            // The URL becomes, for example,
            // bean.url?showDays=…&checked=0&themeMode=light&popType=24&popId=…&activityType=…, so
            // the page learns the period text, initial checkbox state and theme from the query.
            val uri = Uri.parse(bean.url).buildUpon()
            uri.appendQueryParameter("showDays", hideText)
                .appendQueryParameter("checked", checkedValue)
                .appendQueryParameter("themeMode", theme)
                .appendQueryParameter("popType", "24")
                .appendQueryParameter("popId", bean.dialogId)
                .appendQueryParameter("activityType", bean.activityType?.toString())

            val reloadUrl = uri.build().toString()
            loadUrl(reloadUrl)
        }

        // The exposure is recorded even when createWebView returned null. A missing activityType
        // is sent as 0 here, while reportClick uses 1.
        PlatformStatisticsManager.getDefault().recordActivityDialogExposureEvent(bean.dialogId, bean.id, bean.activityType ?: 0)
    }

    private fun initWebView(view: XWebView) {
        HLog.debug(TAG, "WebView scale=" + view.scale)
        // For example, with density 2.75 the initial scale becomes 275, and the wide viewport is
        // turned off so the page is not zoomed out.
        if ((view.scale > density) || (getMagicVersion() >= 7)) {
            view.settings.useWideViewPort = false
            view.setInitialScale((100 * density).toInt())
        }
        view.setBackgroundColor(Color.TRANSPARENT)
        // Forced darkening is disabled; the page gets its theme from the themeMode parameter and
        // the theme_mode_changed handler.
        view.isForceDarkAllowed = false
        view.isLongClickable = true
        // Long clicks are consumed, so the web view does not start its default long-press
        // handling.
        view.setOnLongClickListener { v -> consumeLongClick(v) }
        view.webViewClient = object : XBridgeWebViewClient(view) {

            private var startTime = 0L

            override fun onPageFinished(page: WebView, url: String) {
                super.onPageFinished(page, url)
                HLog.debug(TAG, "onPageFinished")
                pageLoaded = true
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                HLog.info(TAG, "onPageStarted")
                startTime = SystemClock.elapsedRealtime()
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                HLog.debug(TAG, "onReceivedError $error")
                // Subresource errors are ignored. Only main-frame errors, or errors with no
                // request, close the dialog with type "12".
                if (request?.isForMainFrame == false) return
                dismissRequested = true
                dismiss()
                reportClick("12")
            }

            /**
             * 加载url
             * deeplink 链接跳转且拦截，其他交给父类处理
             *
             * @param view
             * @param url
             * @return true 拦截url
             */
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Empty URLs are blocked. URLs matching either deep-link pattern are handed to
                // openDeepLink and blocked in the web view. All others go to the bridge client.
                if (url.isNullOrEmpty()) {
                    return true
                } else if (url.contains("quickgamecenter://contents") || url.contains("&linkType=13")) {
                    openDeepLink(url)
                } else {
                    return super.shouldOverrideUrlLoading(view, url)
                }
                return true
            }
        }
        view.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                HLog.debug(TAG, "newProgress: $newProgress")
                // Reaching 80% counts as loaded, so the 3-second timer cannot close a page that is
                // still finishing.
                if (newProgress >= 80) {
                    pageLoaded = true
                }
            }
        }
        view.run {
            registerHandler("call_h5_to_native") { data, function ->
                HLog.info(TAG, "call method")
                // The helper handles the request and gets the current orientation so it can answer
                // for landscape or portrait.
                helper.nativeDealAndCallBack(data, function, ScreenUtil.isLandscape(this@ActivityWebViewDialog.context))
            }
            registerHandler("GCSDK_bridge_is_ready") { _, function ->
                val bean = HashMap<String, String>()
                bean["ready"] = "true"
                // Replies {"ready":"true"} so the page knows the bridge handlers are registered.
                function.onCallBack(GsonUtils.gsonString(bean))
            }
            registerHandler("dialog_onclick_cancel") { _, _ ->
                HLog.debug(TAG, "dialog onclick cancel")
                dismissRequested = true
                dismiss()
                reportClick("2")
            }
            registerHandler("dialog_onclick_checkbox") { data, _ ->
                HLog.info(TAG, "dialog_onclick_checkbox")
                // Only the values "0" and "1" change isChecked. Payloads that lack "checked", fail
                // to parse or carry other values leave it as it was.
                if (data?.contains("checked") == true) {
                    val bean = GsonUtils.gsonToBean(data, ActivitiesJsDataBean::class.java) ?: return@registerHandler
                    if (bean.checked == "0") {
                        isChecked = false
                    } else if (bean.checked == "1") {
                        isChecked = true
                    }
                }
            }
            registerHandler("GCSDK_bridge_open_browser") { data, _ ->
                HLog.info(TAG, "GCSDK_bridge_open_browser")
                HLog.debug("dialog-js-bridge", "open browser")
                if (data?.contains("url") == true) {
                    val bean = GsonUtils.gsonToBean(data, ActivitiesJsOpenBrowserDataBean::class.java) ?: return@registerHandler
                    // A URL that is null or empty opens nothing. Otherwise it is viewed in a new
                    // task through the host activity.
                    if (bean.url.isNullOrEmpty().not()) {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(bean.url)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        intent.resolveActivity(this@ActivityWebViewDialog.context.packageManager)
                        startIntentSafely(intent)
                    }
                }
            }
            registerHandler("GCSDK_ObtainAppInformation") { data, _ ->
                if (data == null) return@registerHandler
                try {
                    // The payload is parsed twice: once as a bean for the eventId, and once as a
                    // raw object whose top-level entries become the report's fields.
                    val h5Report = GsonUtils.gsonToBean(data, H5ReportBean::class.java) ?: return@registerHandler
                    val dataJson = JsonParser()?.parse(data)?.asJsonObject ?: return@registerHandler
                    HLog.debug(TAG, "JS_HANDLE_NAME_OBTAIN_APP_INFO:$dataJson")
                    val contentMap = linkedMapOf<String, String>()
                    dataJson.entrySet().forEach {
                        // Arrays are kept as JSON text and other values are read with asString.
                        // For example, {"eventId":"e1","tags":[1,2]} maps to eventId→"e1" and
                        // tags→"[1,2]". A nested object or JSON null makes asString throw, which
                        // is logged and nothing is recorded.
                        val element = if (it.value is JsonArray) {
                            it.value.toString()
                        } else {
                            it.value.asString
                        }
                        contentMap[it.key] = element
                    }
                    PlatformStatisticsManager.getDefault().recordH5Page(h5Report.eventId, contentMap)
                } catch (e: Exception) {
                    HLog.err(TAG, e.message.orEmpty())
                }
            }
            registerHandler("request_client_caller_info") { data, handlerList ->
                try {
                    val map = HashMap<String, String>()
                    // Tells the page which package hosts it and the load type it was opened from.
                    map["launch_package"] = this@ActivityWebViewDialog.context.packageName
                    map["load_web_type"] = "com.hihonor.quickgame"
                    val value = GsonUtils.gsonString(map)
                    handlerList.onCallBack(value)
                    HLog.debug(TAG, "request_client_caller_info: $value")
                } catch (e: Exception) {
                    HLog.err(TAG, "request_client_caller_info exception:$e")
                }
            }
            registerHandler("theme_mode_changed") { data, handlerList ->
                try {
                    val map = HashMap<String, String>()
                    // Reports the current system theme and the app version code when the page asks
                    // after a theme change.
                    if (DarkThemeUtil.isDarkMode(this@ActivityWebViewDialog.context)) {
                        map["themeMode"] = "dark"
                    } else {
                        map["themeMode"] = "light"
                    }
                    map["versionCode"] = PkiDeviceUtil.getAppVersionCode().toString()

                    val value = GsonUtils.gsonString(map)
                    handlerList.onCallBack(value)
                    HLog.debug(TAG, "theme_mode_changed: $value")
                } catch (e: Exception) {
                    HLog.err(TAG, "theme_mode_changed exception:$e")
                }
            }
        }
    }

    private fun createWebView(): XWebView? {
        // H5Container is set up before the XWebView is built. Any failure while creating or
        // attaching the view yields null, and bindContent then skips all web setup.
        val context = context ?: return null
        H5Container.getInstance().init(getContext())
        H5Container.getInstance().setDarkMode(false)
        H5Container.getInstance().setAppendThemeForUrl(false)
        return kotlin.runCatching {
            // The context is wrapped in a MutableContextWrapper, and the new view is placed inside
            // the layout's WebViewWrapper, replacing its own web view.
            val webview = XWebView(MutableContextWrapper(context))
            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            findViewById<WebViewWrapper>(R.id.web_view).run {
                addView(webview, params)
                replaceWebView(webview)
            }
            webview
        }.getOrNull()
    }

    private fun reportClick(clickType: String) {
        // Each report carries the dialog id, activity id, activity type (defaulting to 1), the
        // given click type, and the checkbox flag at that moment.
        PlatformStatisticsManager.getDefault().recordActivityDialogClickEvent(
            activityBean.dialogId,
            activityBean.id,
            activityBean.activityType ?: defaultActivityType,
            clickType,
            checkedFlag(),
        )
    }

    private fun consumeLongClick(view: View): Boolean {
        return true
    }

    private fun startIntentSafely(intent: Intent) {
        // Failures from startActivity, such as no matching activity, are logged instead of thrown.
        kotlin.runCatching {
            activity.startActivity(intent)
        }.onFailure {
            HLog.err(TAG, "startActivity exception:$it")
        }
    }

    /**
     * The listener hears about the close before the window is removed. The pending timer is
     * cancelled afterwards, so it cannot fire after the dialog is gone.
     */
    override fun dismiss() {
        HLog.info(TAG, "dismiss: $dismissRequested")
        if (dismissRequested) {
            listener.dismiss(activityBean, isChecked)
        }
        super.dismiss()
        mainHandler.removeCallbacks(task)
    }

    /**
     * The back key marks the close as requested but, unlike the other close paths, records no
     * click event.
     */
    override fun onBackPressed() {
        HLog.info(TAG, "onBackPressed")
        dismissRequested = true
        dismiss()
    }

    /**
     * After rebuilding the content, the page is told the new orientation through the helper.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        HLog.debug(TAG, "onConfigurationChanged")
        bindContent(activityBean)
        webView?.run {
            helper.nativeCallH5(this, "native_screen_orientation_change", ScreenUtil.isLandscape(this@ActivityWebViewDialog.context))
        }
    }

    /**
     * Content may extend into the short-edge display cutout and under the status bar. The 3-second
     * timer starts only after bindContent has started loading.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        val attribute = window?.attributes
        attribute?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        window?.attributes = attribute
        window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
        bindContent(activityBean)
        startTime = System.currentTimeMillis()
        mainHandler.postDelayed(task, 3000)
    }

    override fun onStart() {
        super.onStart()
        // The account tokens are written as cookies each time the dialog starts, so the page's
        // requests carry the current user's session.
        CookieCenter.setAllCookie(GameAccountManager.getInstance().userInfo.accessToken, GameAccountManager.getInstance().userInfo.userToken)
    }

    override fun show() {
        // The window is marked not focusable while it is shown and switched to immersive mode, and
        // focus is allowed again only after the layout and immersive flags are applied.
        window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        super.show()
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        HonorDeviceUtils.fullScreenImmersive(window?.decorView)
        window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    }

    companion object {
        private const val LOG_TAG: String = "AWebviewDialog"
        val TAG: String
            get() = LOG_TAG
    }
}

/*
 * Activity that hosts one web fragment showing a URL from its intent, and serves as the JS
 * bridge's activity for title bar, loading, zoom and login callbacks. onCreate starts account
 * authorization, whose callbacks set or clear cookies and can hide the page for child accounts.
 * initData reads the extras, and initView replaces any existing fragment of the same class with a
 * new one built from them, unless the account is a minor or child account. Back keys first go back
 * in web history, and the activity's weak reference sits in a shared list from onStart until
 * onStop.
 */
package com.hihonor.gameengine.h5

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.hihonor.gameengine.R
import com.hihonor.gameengine.base.BaseAppCompatActivity
import com.hihonor.gameengine.common.executors.Executors
import com.hihonor.gameengine.h5.method.JSMethodImpl
import com.hihonor.gameengine.h5.util.CookieCenter
import com.hihonor.gameengine.utils.isTablet
import com.hihonor.gameengine.utils.isTahiti
import com.hihonor.hm.h5.container.js.IJsApiProxy
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import java.lang.ref.WeakReference
import org.brivirel.account.common.OnLoginListener
import org.brivirel.account.common.UserInfo
import org.brivirel.account.engine.EngineAccountManager
import org.brivirel.common.utils.WebViewUtils
import org.brivirel.log.HLog

@NBSInstrumented
class WebViewActivity : BaseAppCompatActivity(), IJsApiProxy.IImplByActivity,
    JSMethodImpl.JSCallback {

    /**
     * Lets a caller take over the loading indicator; interceptDefaultLoadingView returns true only
     * while one is set.
     */
    interface ShowLoadingCallback {
        fun showLoading(isShow: Boolean)
    }

    /**
     * Created lazily by getWebViewFragment and then reused; forwarded calls do nothing while it is
     * null.
     */
    private var webViewFragment: WebViewFragment? = null
    /**
     * Trimmed and URL-decoded once when WebViewUtils reports it encoded; onKeyUp compares it with
     * the current page.
     */
    private var webUrl: String? = null
    var trackingParameter: String? = null
    private var showLoadingCallback: ShowLoadingCallback? = null
    /**
     * The same WeakReference instance is added and removed, because WeakReference keeps Object
     * equality and remove only matches that exact object.
     */
    private val activityRef = WeakReference<Activity>(this)
    private var title = ""

    fun setShowLoadingCallback(showLoadingCallback: ShowLoadingCallback) {
        this.showLoadingCallback = showLoadingCallback
    }

    override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this@WebViewActivity)
        super.onStart()
        JSMethodImpl.sActivityWeakRefList.add(activityRef)
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSAppInstrumentation.activityStop(this@WebViewActivity)
        super.onStop()
        JSMethodImpl.sActivityWeakRefList.remove(activityRef)
    }

    override fun isSupportHideStatusBar(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this@WebViewActivity)
        super.onCreate(savedInstanceState)
        // Success callbacks set cookies from the access token and the stored user token, then run
        // onJsLoginSuccess; failure clears the cookies.
        authorizeAccount()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override val layoutId: Int
        get() = R.layout.web_view_activity

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        intent?.let {
            // A missing extra becomes an empty string rather than null.
            title = it.getStringExtra("webtitle") ?: ""
            trackingParameter = it.getStringExtra("trackingParameter") ?: ""
            webUrl = it.getStringExtra("weburl")?.trim() ?: ""
            // For example, "a%20b" is decoded to "a b"; a URL that is not reported as encoded is
            // kept as it is.
            webUrl = if (WebViewUtils.isEncodedUrl(webUrl)) {
                Uri.decode(webUrl)
            } else {
                webUrl
            }
        }
    }

    override fun initView() {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        val fragment = getWebViewFragment()
        applyStatusBarColors()
        // Minor and child accounts return before the title is set and the transaction is
        // committed, so the container stays empty.
        if (EngineAccountManager.getInstance().userInfo?.agegroupflag == "1") {
            HLog.info(TAG, "minor mode")
            return
        } else if (EngineAccountManager.getInstance().isChildAccount()) {
            HLog.info(TAG, "child mode")
            return
        }
        refreshTitleBar(title)
        // Drop any stale web fragment before adding a fresh one
        for (f in fragmentManager.fragments) {
            // Compares exact runtime classes, and the removal is committed in the same transaction
            // that adds the new fragment.
            if (f.javaClass == fragment.javaClass) {
                fragmentTransaction.remove(f)
            }
        }
        // A null URL or tracking parameter is passed as an empty string.
        fragment.arguments = WebViewFragment.getBundle(title, webUrl ?: "", trackingParameter ?: "")
        try {
            val view = findViewById<View>(R.id.fragment_container)
            if (view != null) {
                fragmentTransaction.add(R.id.fragment_container, fragment, "WebViewFragment")

                // A plain commit after the state is saved throws IllegalStateException, so that
                // case commits at once and allows state loss; any error is logged below.
                if (fragmentManager.isStateSaved) {
                    fragmentTransaction.commitNowAllowingStateLoss()
                } else {
                    fragmentTransaction.commit()
                }
            } else {
                HLog.err(TAG, "fragment is null")
            }
        } catch (t: Throwable) {
            HLog.err(TAG, "fragment commit error: ${t.message}")
        }
    }

    private fun getWebViewFragment(): Fragment {
        var fragment = webViewFragment
        if (fragment == null) {
            fragment = WebViewFragment()
            webViewFragment = fragment
        }
        return fragment
    }

    override fun interceptDefaultLoadingView(isShow: Boolean): Boolean {
        // Returns false when no callback is set, so the caller handles loading itself.
        val callback = showLoadingCallback ?: return false
        callback.showLoading(isShow)
        return true
    }

    override fun onBackIconPressed() {
        handleBackPress()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Default back handling runs first, then exit calls finish.
        exit()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Goes back only when the WebView has history and WebViewUtils says the current URL is
            // not the main page; otherwise the key falls through to super, which leads to
            // onBackPressed.
            if (getCurrentWebView()?.canGoBack() == true &&
                !WebViewUtils.isH5MainPage(
                    webUrl,
                    getCurrentWebView()?.url
                )
            ) {
                goBackPage()
                return true
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    private fun getCurrentWebView(): WebView? {
        return webViewFragment?.webView
    }

    private fun handleBackPress() {
        val webFragment = webViewFragment
        // True from backPressed means the fragment used the press, so the activity stays open.
        if (webFragment != null && webFragment.backPressed()) {
            HLog.debug(TAG, "webview go back")
            return
        }
        exit()
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this@WebViewActivity)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this@WebViewActivity)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    private fun authorizeAccount() {
        EngineAccountManager.getInstance().authorize(this, true, object : OnLoginListener {
            override fun onLoginSuccess(userInfo: UserInfo) {
                HLog.info(TAG, "onLoginSuccess")
                CookieCenter.setAllCookie(
                    userInfo.accessToken,
                    EngineAccountManager.getInstance().userInfo?.userToken ?: ""
                )
                onJsLoginSuccess()
            }

            override fun onBaseUserInfoSuccess(userInfo: UserInfo) {
                // The cookies read userToken from the previously stored user info, because the new
                // info is stored only afterwards.
                CookieCenter.setAllCookie(
                    userInfo.accessToken,
                    EngineAccountManager.getInstance().userInfo?.userToken ?: ""
                )
                EngineAccountManager.getInstance().userInfo = userInfo
                onJsLoginSuccess()
            }

            override fun onLoginFailure(errorCode: Int, errorMsg: String) {
                HLog.err(TAG, "handleLoginFailure: errorCode=$errorCode, errorMsg=$errorMsg")
                CookieCenter.cleanCookie()
            }
        })
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event);
    }

    override fun setTextZoom(value: Int) {
        webViewFragment?.setTextZoom(value)
    }

    override fun onDestroy() {
        HLog.debug(TAG, "onDestroy")
        super.onDestroy()
    }

    override fun finish() {
        // When showRetentionDialog returns true, the fragment's callExit runs before the activity
        // finishes.
        if (webViewFragment?.showRetentionDialog() == true) {
            webViewFragment?.callExit()
        }
        super.finish()
    }

    private fun exit() {
        finish()
    }

    override fun onJsLoginSuccess() {
        // Posted to the UI thread because it hides a fragment and changes the title; for a child
        // account the page is hidden and the title cleared.
        Executors.ui().execute {
            if (EngineAccountManager.getInstance().isChildAccount()) {
                hideWebFragment()
                refreshTitleBar("")
            } else {
                HLog.debug(TAG, "js login success")
            }
        }
    }

    override fun endLoading() {
        webViewFragment?.endLoading()
    }

    private fun goBackPage() {
        try {
            getCurrentWebView()?.goBack()
        } catch (t: Throwable) {
            HLog.err(TAG, "goBackPage failed: ${t.message}")
        }
    }

    override fun setTitleBarVisible(isVisible: Boolean) {
        // Bridge calls may come off the main thread, so the change runs on the UI thread.
        runOnUiThread { refreshTitleBarVisible(isVisible) }
    }

    override fun setTitleBar(
        title: String?,
        titleColor: Int,
        backgroundColor: Int,
        titleColorDark: Int,
        backgroundColorDark: Int
    ) {
        // Chooses the dark or light variant from the night bit of uiMode. A zero color or an empty
        // title leaves that part unchanged. For example, in dark mode with titleColorDark 0, the
        // text color stays as it is even when titleColor is nonzero.
        val isDarkMode = isDarkMode(this)
        HLog.debug(
            TAG,
            "setTitleBar isDark = $isDarkMode  title = $title  titleColor = ${
                Integer.toHexString(
                    titleColor
                )
            }  backgroundColor = ${
                Integer.toHexString(
                    backgroundColor
                )
            }  titleColorDark = ${
                Integer.toHexString(
                    titleColorDark
                )
            }  backgroundColorDark = ${Integer.toHexString(backgroundColorDark)}"
        )
        runOnUiThread {
            title?.takeIf { it.isNotEmpty() }?.let { refreshTitleBar(it) }
            (if (isDarkMode) titleColorDark else titleColor).takeIf { it != 0 }?.let { setTitleTextColor(it) }
            (if (isDarkMode) backgroundColorDark else backgroundColor).takeIf { it != 0 }
                ?.let { applyTitleBarColor(it) }
        }
    }

    private fun applyTitleBarColor(color: Int) {
        // Uses the same color for the title bar, the status bar and the navigation bar.
        setTitleBackgroundColor(color)
        window?.apply {
            statusBarColor = color
            navigationBarColor = color
        }
    }

    private fun hideWebFragment() {
        // A return inside the runCatching blocks below exits the whole method, because runCatching
        // is inline; so a finishing activity skips both steps.
        if (isFinishing || isDestroyed) {
            return
        }
        val fragment = webViewFragment ?: return
        runCatching {
            if (isFinishing || isDestroyed) {
                return
            }
            val wv = getCurrentWebView()
            if (wv != null) {
                // Focus is cleared and the keyboard hidden first, so the keyboard is not left open
                // over a hidden view.
                wv.clearFocus()
                (getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager)
                    ?.hideSoftInputFromWindow(wv.windowToken, 0)
            }
        }.onFailure { t ->
            HLog.err(TAG, "failed to clean up input method: ${t.message}")
        }
        runCatching {
            if (isFinishing || isDestroyed) {
                return
            }
            // hide keeps the fragment attached and its WebView alive, unlike remove.
            val transaction = supportFragmentManager.beginTransaction().hide(fragment)
            if (supportFragmentManager.isStateSaved) {
                transaction.commitNowAllowingStateLoss()
            } else {
                transaction.commit()
            }
            HLog.debug(TAG, "hidden")
        }.onFailure { t ->
            HLog.err(TAG, "failed to hide fragment: ${t.message}")
        }
    }

    private fun applyStatusBarColors() {
        val win = window ?: return
        // Runs before the title is set; setTitleBar may later replace these colors.
        val bg = getColor(R.color.magic_color_bg_cardview)
        with(win) {
            statusBarColor = bg; navigationBarColor = bg
        }
    }

    private fun isDarkMode(context: Context): Boolean =
        (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_YES) != 0

    companion object {
        const val INTENT_JUMP_TYPE_PAGE = 1
        /**
         * Passed under WINDOWING_MODE_KEY in the launch options for the non-page launch.
         */
        private const val WINDOWING_MODE = 5
        private const val WINDOWING_MODE_KEY = "android.activity.windowingMode"

        fun startActivity(
            context: Context, webUrl: String = "", title: String = "",
            trackingParameter: String = "", jumpType: Int = INTENT_JUMP_TYPE_PAGE,
        ) {
            try {
                val intent = Intent(context, WebViewActivity::class.java).apply {
                    putExtra("webtitle", title)
                    putExtra("weburl", webUrl)
                    putExtra("trackingParameter", trackingParameter)
                    // NEW_TASK allows launching from any Context, and CLEAR_TASK clears the task's
                    // existing activities first.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                }
                // For example, jumpType 2 on a device where isTablet and isTahiti are both false
                // takes the windowing-mode branch; all other cases launch normally.
                if (jumpType == INTENT_JUMP_TYPE_PAGE || isTablet() || isTahiti()) {
                    context.startActivity(intent)
                } else {
                    // Open as a floating window on phones
                    val options = ActivityOptions.makeBasic().toBundle()
                    options.putInt(WINDOWING_MODE_KEY, WINDOWING_MODE)
                    context.startActivity(intent, options)
                }
            } catch (t: Throwable) {
                // Launch failures are logged and not rethrown to the caller.
                HLog.err(TAG, "startActivity failed: ${t.message}")
            }
        }

        private const val TAG = "WVA"
    }
}

/*
 * Hosts an H5 page in an XWebView inside a Fragment, with a loading/failure overlay, a top
 * progress bar and pull-to-refresh. onViewCreated obtains the view model, reads the URL and
 * loading mode from the arguments, then initView builds the refresh layout, creates the web view,
 * wires the host activity and starts the load. WebView clients, the reload paths and the retry
 * button share the loading flag, the retry count and the main-looper handler. The handler posts
 * every overlay change and holds the full-screen timeout and progress-finish runnables.
 * onDestroyView clears the handler before releasing the web view.
 */
package com.hihonor.gameengine.h5

import android.content.MutableContextWrapper
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.hihonor.gameengine.welfare.jsbridge.BridgeWebViewClient
import com.hihonor.gameengine.PlatformStatisticsManager
import com.hihonor.gameengine.R
import com.hihonor.gameengine.common.utils.NetworkUtils
import com.hihonor.gameengine.databinding.WebViewFragmentBinding
import com.hihonor.gameengine.dispatcher.DispatcherUtils
import com.hihonor.gameengine.welfare.jsbridge.XWebView
import com.hihonor.hm.h5.container.H5Container
import com.hihonor.hm.h5.container.js.IJsApiProxy
import com.hihonor.hm.h5.container.preload.ResourceInterceptHelper
import com.hihonor.uikit.hwswiperefreshlayout.widget.HwRefreshHeadView
import com.networkbench.agent.impl.fragmentadapt.FragmentTrackHelper
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

import org.brivirel.common.utils.WebViewUtils
import org.brivirel.log.HLog

import unnamed.LogHelper

@NBSInstrumented
open class WebViewFragment : Fragment(), XWebView.OnScrollChangeListener {
    /**
     * Scheduled only in full-screen loading mode (loadingConfig == 1). When 30,000 ms pass,
     * timeoutRunnable calls setShowLoading(false), which hides the overlay or shows the failure
     * view.
     */
    private val loadingTimeoutMillis: Long = 30_000L
    /**
     * Posts every overlay change onto the main thread, and queues the timeout, the delayed fail
     * view and progress-finish runnables; all pending posts are dropped in onDestroyView.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Kept as one instance so that setShowLoading can cancel exactly this pending timeout with
     * removeCallbacks.
     */
    private val timeoutRunnable = Runnable { onLoadingTimeout() }

    /**
     * Assigned in onCreateView; any access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: WebViewFragmentBinding
    private lateinit var viewModel: WebViewViewModel

    /**
     * Counts automatic reloads after a main-frame ERROR_CONNECT. Nothing in this class resets it,
     * so at most MAX_RETRY_COUNT automatic retries happen over the fragment's life.
     */
    private var retryCount = 0
    /**
     * True while a load is in flight. reloadPage refuses to start while it is set, and the
     * progress-finish runnable hides the top bar only once it is cleared.
     */
    private var loading = false
    /**
     * Value 1 means full-screen loading: the overlay stays until the activity or the timeout ends
     * it. A missing or non-numeric parameter gives 0, which lets page finish or 30% progress hide
     * the overlay.
     */
    private var loadingConfig = 0

    /**
     * Null when there is no context or when creation in replaceWebView threw; every webView?. call
     * is then a no-op.
     */
    var webView: XWebView? = null
    private var webUrl = ""
    private var webTitle = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        H5Container.getInstance().init(activity)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container)
        binding = WebViewFragmentBinding.inflate(inflater, container, false)
        val result = binding.root
        NBSFragmentSession.fragmentOnCreateViewEnd(this)
        return result
    }

    /**
     * Pending posts are removed first so that none of them runs against the web view after it is
     * destroyed.
     */
    override fun onDestroyView() {
        HLog.info(TAG, "destroy view")
        handler.removeCallbacksAndMessages(null)
        releaseWebView()
        super.onDestroyView()
    }

    /**
     * XWebView reports that the page is back at the top; this re-enables the pull-to-refresh that
     * onScrollChanged disabled.
     */
    override fun onPageTop(totalX: Int, totalY: Int, oldl: Int, oldt: Int) {
        binding.swipeRefreshLayout.setSwipeRefreshLayoutDisabled(false)
    }

    override fun onResume() {
        NBSFragmentSession.fragmentResumeBegin(this)
        super.onResume()
        recordPageExposure()
        NBSFragmentSession.fragmentResumeEnd(this)
    }

    /**
     * Any positive vertical offset disables swipe refresh, so scrolling inside the page is not
     * taken as a refresh gesture. It stays disabled until onPageTop.
     */
    override fun onScrollChanged(totalX: Int, totalY: Int, oldl: Int, oldt: Int) {
        if (totalY > 0) {
            binding.swipeRefreshLayout.setSwipeRefreshLayoutDisabled(true)
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model and webUrl must both be set before initView, because startLoad validates
        // the URL through the view model.
        viewModel = ViewModelProvider(this)[WebViewViewModel::class.java]
        parseArguments()
        initView()
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    /**
     * An activity implementing IImplByActivity is handed to the wrapper. A WebViewActivity gets a
     * showLoading callback that goes through setShowLoading, which also cancels the full-screen
     * timeout. Dark mode and URL theme appending are then switched off on the shared container.
     */
    private fun setupActivityCallbacks() {
        val activity = activity
        if (activity is IJsApiProxy.IImplByActivity) {
            val implByActivity = activity
            binding.webViewWrapper.setIImplByActivity(implByActivity)
        }
        if (activity is WebViewActivity) {
            val host = activity
            host.setShowLoadingCallback(object : WebViewActivity.ShowLoadingCallback {
                override fun showLoading(isShow: Boolean) {
                    // Posted to the main-looper handler, so the overlay change runs on the main
                    // thread whichever thread calls back.
                    handler.post { setShowLoading(isShow) }
                }
            })
        }
        H5Container.getInstance().setDarkMode(false)
        H5Container.getInstance().setAppendThemeForUrl(false)
    }

    private fun parseArguments() {
        arguments?.let {
            // Trimmed, and defaults to "" when the key is absent.
            webUrl = it.getString("weburl", "").trim()
            val urlToParse = webUrl
            try {
                val uri = Uri.parse(urlToParse)
                // Example: "...?loadingConfig=1" gives 1, which selects full-screen mode and
                // schedules the timeout. "loadingConfig=abc" makes toIntOrNull return null, which
                // falls back to 0.
                loadingConfig = uri.getQueryParameter("loadingConfig")?.toIntOrNull() ?: 0
                if (isFullScreenLoading()) {
                    // Scheduled here, before the view hierarchy is built, so the 30 s count starts
                    // at argument parsing.
                    scheduleLoadingTimeout()
                }
            } catch (throwable: Throwable) {
                // A parse failure leaves loadingConfig unchanged and schedules no timeout.
                LogHelper.logThrowable(throwable, StringBuilder("getQueryParameter error "), TAG)
            }
            HLog.info(TAG, "webPage onCreate configure = $loadingConfig")
            webTitle = it.getString("webtitle", "")
            // The value is read but not used.
            it.getString("trackingParameter")
        }
    }

    private fun initRefreshLayout() {
        val refreshHeadView: HwRefreshHeadView = binding.swipeRefreshLayout.findViewById(R.id.hwswiperefreshlayout_headview)
        refreshHeadView.setBackgroundResource(R.color.magic_color_bg_cardview)
        binding.swipeRefreshLayout.let {
            // The padding reset runs on a later main-loop turn rather than immediately.
            it.post {
                it.setPadding(0, 0, 0, 0)
            }
            it.setIsShowText(false)
            it.setCallback(object : com.hihonor.uikit.hwswiperefreshlayout.widget.HwSwipeRefreshLayout.Callback {
                override fun onScrollUp() {}

                /**
                 * 是否支持下拉刷新
                 */
                override fun isEnabled(): Boolean {
                    return true
                }

                /**
                 * 界面是否到达最顶端，不能继续往下滑
                 * @return 当实际界面可以下滑时，不希望触发刷新时返回true，否则返回false
                 */
                override fun needToWait(): Boolean {
                    return true
                }

                // Pull-to-refresh ends the refresh animation right away and reloads through
                // reloadWebView, which shows the no-network failure view when offline.
                override fun onRefreshStart() {
                    finishRefresh()
                }
            })
        }
    }

    /**
     * Checks the URL and starts the load, then installs the clients and restricted settings on the
     * same web view.
     */
    private fun initWebView(url: String) {
        if (!viewModel.isValidUrl(url)) {
            HLog.err(TAG, "invalid")
            // An invalid URL shows the failure view but does not return, so the web view is still
            // configured below.
            showLoadFail(STATE_INVALID_URL)
        } else {
            showLoadingView()
            loading = true
            loadUrl(url)
        }

        webView?.let {
            it.isForceDarkAllowed = false
            it.setOnScrollChangeListener(this)
            it.webChromeClient = GameChromeClient()
            it.webViewClient = object : BridgeWebViewClient(it) {
                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    // A finished about:blank never dismisses the overlay. In full-screen mode the
                    // overlay is left for setShowLoading or the timeout to end.
                    if (url != "about:blank" && !isFullScreenLoading()) {
                        hideLoadingView()
                    }
                    HLog.info(TAG, "page finished")
                    loading = false
                    webView?.setInitialScale(DEFAULT_TEXT_ZOOM)
                }

                override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    HLog.info(TAG, "page started")
                    // Every page start is validated, including navigations the page triggers
                    // itself. An invalid one is stopped and shows the failure view.
                    if (!viewModel.isValidUrl(url)) {
                        HLog.err(TAG, "url is invalid")
                        view.stopLoading()
                        showLoadFail(STATE_INVALID_URL)
                        return
                    }
                    setTopProgressVisibility(View.VISIBLE)
                    // Starts the bar at 10 so it is visible before the first onProgressChanged
                    // report.
                    setProgress(10)
                    loading = true
                }

                override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                    super.onReceivedError(view, request, error)
                    HLog.info(TAG, "received error,code:${error.errorCode},msg:${error.description}")
                    loading = false
                    // Only main-frame errors change the overlay; subresource errors are only
                    // recorded in statistics.
                    if (request.isForMainFrame) {
                        // ERROR_CONNECT: retry a limited number of times
                        if (error.errorCode == WebViewClient.ERROR_CONNECT && retryCount < MAX_RETRY_COUNT) {
                            ++retryCount
                            loadUrl(url)
                            return
                        } else {
                            setTopProgressVisibility(View.GONE)
                            showLoadFail(STATE_INVALID_URL)
                        }
                    }
                    // Reached for every error that is not retried, including subframe errors.
                    PlatformStatisticsManager.getDefault().recordH5PageResultEvent(url,error.errorCode.toString(),error.description.toString())
                }

                // When the container enables interception, this overload and the String-URL one
                // below first try a locally stored copy of the resource. A null response falls
                // through to the normal network load.
                override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                    val url = request?.url?.toString()
                    if (H5Container.getInstance().isShouldInterceptResource &&
                            !url.isNullOrEmpty()
                    ) {
                        val response: WebResourceResponse? =
                                ResourceInterceptHelper.interceptRequestByLocalResource(url)
                        if (response != null) {
                            LogHelper.logString("load request resource by local:",url,TAG)
                            return response
                        }
                    }
                    return super.shouldInterceptRequest(view, request)
                }

                // Checks run in order. With no context, or for a JS bridge URL, the default
                // handling applies. An invalid URL shows the failure view and blocks the load. A
                // login URL starts native login. A browser URL returns false so the WebView loads
                // it itself. Anything else goes out as a deeplink and is blocked here.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    HLog.info(TAG, "override url loading")
                    if (context == null) {
                        return super.shouldOverrideUrlLoading(view, url)
                    }
                    if (viewModel.isJsBridgeUrl(url)) return super.shouldOverrideUrlLoading(view, url)
                    if (!viewModel.isValidUrl(url)) {
                        showLoadFail(STATE_INVALID_URL)
                        HLog.info(TAG, "override url loading,invalid url:${viewModel.getMaskString(url)}")
                        loading = false
                        return true
                    }
                    if (viewModel.isHonorLoginUrl(url)) {
                        HLog.debug(TAG, "override url login")
                        viewModel.honorLogin(activity)
                        return true
                    }
                    if (viewModel.isWebBrowserUrl(url)) {
                        HLog.info(TAG, "web browser url")
                        return false
                    }
                    DispatcherUtils.unifyStartDeeplink(activity, url, 1, true, null)
                    return true
                }

                override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
                    if (H5Container.getInstance().isShouldInterceptResource &&
                            !url.isNullOrEmpty()
                    ) {
                        val response: WebResourceResponse? =
                                ResourceInterceptHelper.interceptRequestByLocalResource(url)
                        if (response != null) {
                            HLog.debug(TAG, "load request resource by local")
                            return response
                        }
                    }
                    return super.shouldInterceptRequest(view, url)
                }
            }
        }
        webView?.settings?.apply {
            // LOAD_NO_CACHE fetches from the network every time, except for resources served by
            // local interception.
            cacheMode = WebSettings.LOAD_NO_CACHE
            // File and content URL access is turned off for this web view.
            allowFileAccess = false
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            allowContentAccess = false
        }

    }

    private fun isFullScreenLoading(): Boolean = loadingConfig == 1

    /**
     * replaceWebView must run before setupActivityCallbacks and startLoad, because the load goes
     * through the wrapper's web view.
     */
    private fun initView() {
        initRefreshLayout()
        // The failure text doubles as the retry button.
        binding.htvLoadFail.setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            onRetryClick()
            NBSActionInstrumentation.onClickEventExit()
        }
        replaceWebView()
        setupActivityCallbacks()
        startLoad()
    }

    /**
     * Checks connectivity, then the http/https scheme. Either failure clears loading and shows the
     * matching failure view before any start event is recorded.
     */
    private fun loadUrl(url: String) {
        if (!NetworkUtils.isNetworkAvailable()) {
            loading = false
            showLoadFail(STATE_NO_NETWORK)
            return
        }

        if (!viewModel.isHttpOrHttps(url)) {
            HLog.info(TAG, "not http url")
            loading = false
            showLoadFail(STATE_INVALID_URL)
            return
        }

        HLog.info(TAG, "load url")
        PlatformStatisticsManager.getDefault().recordH5PageStartLoadEvent(url)
        // The wrapper loads only if it holds a web view, which requires replaceWebView to have
        // succeeded.
        if (binding.webViewWrapper.webView != null) {
            binding.webViewWrapper.loadUrl(url)
        }
    }

    private fun startLoad() {
        showLoadingView()
        HLog.info(TAG, "load")
        initWebView(webUrl)
    }

    /**
     * Ends the refresh indicator first, then reloads.
     */
    private fun finishRefresh() {
        binding.swipeRefreshLayout.notifyRefreshStatusEnd()
        reloadWebView()
    }

    private fun retryRequestData() {
        // Returns silently when offline; onRetryClick has already shown a toast in that case.
        if (!NetworkUtils.isNetworkAvailable()) return
        showLoadingView()
        HLog.info(TAG, "retry request data")
        if (!viewModel.isValidUrl(webUrl)) {
            HLog.info(TAG, "retry web url is invalid")
            loading = false
            // Delayed 300 ms so that the posted loading view is shown briefly before the failure
            // view replaces it.
            handler.postDelayed({ showLoadFail(STATE_INVALID_URL) }, 300L)
            return
        }
        reloadPage()
    }

    /**
     * Detaches the web view from its parent, disables it, clears its history and destroys it. It
     * then points the MutableContextWrapper at the application context so the wrapper no longer
     * holds the fragment's context. Any exception thrown along the way is swallowed.
     */
    private fun releaseWebView() {
        try {
            webView?.let {
                (it.parent as? ViewGroup)?.removeView(it)
                it.release()
                it.webChromeClient = null
                it.stopLoading()
                //禁止网页加载JS
                it.settings.javaScriptEnabled = false
                //清空历史记录
                it.clearHistory()
                it.clearView()
                it.removeAllViews()
                it.destroy()
                // point the wrapper back at the application context
                (it.context as? MutableContextWrapper)?.baseContext = context?.applicationContext
            }

        } catch (throwable: Throwable) {}
    }

    /**
     * setCompoundDrawables uses the drawable's bounds as given, so the bounds are set to a
     * game_list_loading_size square. The !! throws if the drawable resource cannot be loaded.
     */
    private fun setLoadDataFailView(@DrawableRes drawableId: Int, @StringRes stringId: Int) {
        context?.let {
            val drawable: Drawable = ResourcesCompat.getDrawable(it.resources, drawableId, null)!!
            val size: Int =
                    it.resources.getDimensionPixelSize(R.dimen.game_list_loading_size)
            drawable.setBounds(0, 0, size, size)
            binding.htvLoadFail.apply {
                text = it.getString(stringId)
                setCompoundDrawables(null, drawable, null, null)
            }
        }
    }

    /**
     * When offline, shows a toast and stops without changing the overlay.
     */
    private fun onRetryClick() {
        if (!NetworkUtils.isNetworkAvailable()) {
            context?.let { viewModel.showToast(it, R.string.str_network_connect_exception) }
            return
        }
        retryRequestData()
    }

    /**
     * Shows the spinner and hides the failure text inside the visible state container. Like
     * hideLoadingView and showLoadFail, it is posted, so overlay changes apply on the main thread
     * in call order.
     */
    private fun showLoadingView() {
        handler.post {
            binding.llLoading.visibility = View.VISIBLE
            binding.htvLoadFail.visibility = View.GONE
            binding.stateContainer.visibility = View.VISIBLE
        }
    }

    private fun reloadWebView() {
        if (!NetworkUtils.isNetworkAvailable()) {
            loading = false
            showLoadFail(STATE_NO_NETWORK)
            return
        }
        webView?.reload()
    }

    /**
     * Does nothing for an invalid URL or while a load is in flight. A web view still on webUrl is
     * reloaded; otherwise, for example after in-page navigation, webUrl is loaded afresh.
     */
    private fun reloadPage() {
        HLog.info(TAG, "reload start")
        if (!viewModel.isValidUrl(webUrl)) return

        if (loading) {
            HLog.err(TAG, "reload is loading,return")
            return
        }

        setTopProgressVisibility(View.VISIBLE)
        webView?.visibility = View.VISIBLE
        webView?.clearView()
        if (webView?.url == webUrl) {
            reloadWebView()
            HLog.info(TAG, "reload")
        } else {
            HLog.info(TAG, "reload new url")
            loadUrl(webUrl)
        }
    }

    /**
     * The web view is built on a MutableContextWrapper so releaseWebView can later swap its base
     * context. It is added to the wrapper layout at full size, then registered with the wrapper.
     */
    private fun replaceWebView() {
        HLog.info(TAG, "replace web view start")
        val context = context ?: return
        try {
            webView = XWebView(MutableContextWrapper(context))
            binding.webViewWrapper.addView(webView)
            webView?.layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT)
            binding.webViewWrapper.replaceWebView(webView)
        } catch (throwable: Throwable) {
            HLog.info(TAG, "replace web view error:${throwable.message}")
        }
    }

    private fun recordPageExposure() = PlatformStatisticsManager.getDefault().recordH5PageExposureEvent(webUrl)

    /**
     * The timeout is cancelled in both branches, so an explicit call and the timeout end
     * full-screen loading only once between them.
     */
    private fun setShowLoading(isShow: Boolean) {
        LogHelper.logBoolean("set show loading:", isShow, TAG)
        handler.removeCallbacks(timeoutRunnable)
        if (isShow) {
            showLoadingView()
        } else {
            if (viewModel.isValidUrl(webUrl)) {
                hideLoadingView()
            } else {
                showLoadFail(STATE_INVALID_URL)
            }
        }
    }

    private fun setProgress(newProgress: Int) = binding.topProgressBar.setProgress(newProgress)

    private fun setTopProgressVisibility(visibility: Int) {
        binding.topProgressBar.visibility = visibility
    }

    private fun hideLoadingView() {
        handler.post {
            binding.llLoading.visibility = View.GONE
            binding.htvLoadFail.visibility = View.GONE
            binding.stateContainer.visibility = View.GONE
        }
    }

    private fun showLoadFail(failType: Int) {
        handler.post {
            // Example: STATE_INVALID_URL with the network up shows the tips icon and load-fail
            // text. STATE_NO_NETWORK, or any state while offline, shows the WLAN icon and network
            // text.
            if (failType != STATE_NO_NETWORK && NetworkUtils.isNetworkAvailable()) {
                setLoadDataFailView(R.drawable.ic_tips, R.string.game_bottom_sheet_load_fail)
            } else {
                setLoadDataFailView(R.drawable.ic_public_wlan, R.string.str_network_connect_exception)
            }
            binding.llLoading.visibility = View.GONE
            binding.htvLoadFail.visibility = View.VISIBLE
            binding.stateContainer.visibility = View.VISIBLE
        }
    }

    private fun scheduleLoadingTimeout() {
        handler.postDelayed(timeoutRunnable, loadingTimeoutMillis)
    }

    private fun onLoadingTimeout() {
        HLog.info(TAG, "LoadingTimeout")
        setShowLoading(false)
    }

    /**
     * Goes back only when there is history and the current page is not the H5 main page according
     * to WebViewUtils. Returns false so the caller handles the back press itself.
     */
    fun backPressed(): Boolean {
        if (webView != null && webView!!.canGoBack() && !WebViewUtils.isH5MainPage(webUrl, webView!!.url)) {
            webView?.goBack()
            return true
        }
        return false
    }

    fun endLoading() {
        setShowLoading(false)
    }

    /**
     * Posted to the main thread; zero or negative values are ignored, and the default is 100.
     */
    fun setTextZoom(textZoom: Int = DEFAULT_TEXT_ZOOM) {
        handler.post {
            if (textZoom > 0) {
                webView?.settings?.textZoom = textZoom
                LogHelper.logInt("text zoom:",textZoom,TAG)
            } else {
                HLog.info(TAG, "text zoom invalid")
            }
        }
    }

    fun callExit() {}

    inner class GameChromeClient : WebChromeClient() {
        /**
         * Runs 300 ms after a 100% report. It hides the bar only when no load is in progress, and
         * records a "0" result every time it runs.
         */
        private val progressFinishRunnable = Runnable {
            if (!loading && binding.topProgressBar.visibility != View.GONE) {
                HLog.debug(TAG, "progress finish")
                setTopProgressVisibility(View.GONE)
            }
            PlatformStatisticsManager.getDefault().recordH5PageResultEvent(webUrl, "0", "")
        }

        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            return super.onConsoleMessage(consoleMessage)
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            HLog.debug(TAG, "progress:$newProgress")
            setProgress(newProgress)
            if (newProgress >= 100) {
                // Removing before posting collapses repeated 100% reports into one run of the
                // runnable.
                handler.removeCallbacks(progressFinishRunnable)
                handler.postDelayed(progressFinishRunnable, 300L)
                webView?.requestFocus()
            } else {
                setTopProgressVisibility(View.VISIBLE)
            }
            // Outside full-screen mode the overlay hides at 30% progress, ahead of page finish.
            if (newProgress >= 30 && !isFullScreenLoading()) {
                hideLoadingView()
            }
        }

        override fun onReceivedIcon(view: WebView, icon: Bitmap) {
            super.onReceivedIcon(view, icon)

        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onPageEnd(totalX: Int, totalY: Int, oldl: Int, oldt: Int) {

    }

    fun showRetentionDialog(): Boolean = false

    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    override fun onStart() {
        NBSFragmentSession.fragmentStartBegin(this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    companion object {
        const val TAG = "WVF"
        private const val MAX_RETRY_COUNT = 3
        private const val DEFAULT_TEXT_ZOOM = 100

        private const val STATE_NO_NETWORK = 0
        private const val STATE_INVALID_URL = 1

        /**
         * The keys must match those read in parseArguments; trackingParameter defaults to an empty
         * string.
         */
        fun getBundle(title: String, url: String, trackingParameter: String = ""): Bundle {
            return Bundle().apply {
                putString("webtitle", title)
                putString("weburl", url)
                putString("trackingParameter", trackingParameter)
            }
        }
    }
}

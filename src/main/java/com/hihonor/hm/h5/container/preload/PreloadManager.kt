/*
 * Preloads H5 pages one at a time in a single off-screen WebView so that later visits can start
 * faster, and starts H5 plugin downloads through the plugin service. preLoadUrl adds URLs with
 * their caller's listener to a shared queue and starts a chain if none is running. loadNextUrl
 * polls one entry, builds a fresh WebView, and once the main thread is idle attaches a per-page
 * client and loads the page. The chain moves on after either onPageFinished or a 20-second
 * timeout, and stops when the queue is empty, which also clears isLoading and releases the
 * WebView. init must run before getInstance.
 */
package com.hihonor.hm.h5.container.preload

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Handler
import android.os.Looper
import android.os.MessageQueue
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.annotation.RequiresApi
import com.hihonor.hm.filedownload.bean.DownloadInfo
import com.hihonor.hm.h5.container.H5Container
import com.hihonor.hm.h5.container.H5Exception
import com.hihonor.hm.h5.container.H5Logger
import com.hihonor.hm.h5.container.report.H5Tracker
import com.hihonor.hm.h5.container.utils.AppUtils
import com.hihonor.hm.h5.container.utils.H5SharedPreferences
import com.hihonor.hm.plugin.service.PluginService
import com.hihonor.hm.plugin.service.download.DownloadPluginListener
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient
import kotlin.jvm.JvmStatic
import java.io.ByteArrayInputStream
import java.net.URL
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean

@SuppressLint("StaticFieldLeak", "SetJavaScriptEnabled")
@NBSInstrumented
class PreloadManager private constructor(private val context: Context) {

    companion object {

        private const val TAG = "PreloadManager"

        private const val PRELOAD_URL_FILE_NAME = "PreLoadUrlFile"

        private const val USER_AGENT = "H5ContainerPreload"

        // preload 时长
        private const val PRELOAD_TIMEOUT_MS: Long = 20 * 1000

        @Volatile
        private var instance: PreloadManager? = null

        @JvmStatic
        fun getInstance(): PreloadManager {
            // Fails fast with IllegalArgumentException when init has not yet stored an instance.
            return instance ?: throw IllegalArgumentException(
                "PreloadManager has not been initialized. Call init() first!"
            )
        }

        @JvmStatic
        fun init(context: Context) {
            // Double-checked locking: the @Volatile field plus the second null check inside
            // synchronized keep concurrent init calls from creating two managers.
            if (instance == null) {
                synchronized(this) {
                    instance = instance
                        ?: this.let {
                            // The application context is stored, not the caller's context, because
                            // this singleton lives for the whole process.
                            PreloadManager(context.applicationContext)
                        }
                }
            }
        }
    }

    private val preferences by lazy { H5SharedPreferences(context, PRELOAD_URL_FILE_NAME) }

    /**
     * Each entry pairs a URL with the listener of the preLoadUrl call that queued it, so one chain
     * can serve several callers.
     */
    private val urlQueue by lazy { ConcurrentLinkedQueue<Pair<String, PreloadListener?>>() }
    /**
     * True from the start of a chain until loadNextUrl finds the queue empty.
     */
    private val isLoading = AtomicBoolean(false)

    /**
     * 历史功能，缓存在磁盘的预加载标识只具备一次性判断，因此如有需要请提需求，以增加内存维度跟踪
     */
    @Deprecated("历史功能，缓存在磁盘的预加载标识只具备一次性判断，因此如有需要请提需求，以增加内存维度跟踪")
    fun isPreLoadedUrl(url: String?): Boolean {
        // Reads the flag that onPageFinished writes under the finished page's URL; it returns
        // false for any URL never stored.
        return preferences.getBoolean(url, false)
    }

    internal var webView: WebView? = null

    fun preLoadH5Plugin(pluginIds: List<String>, downLoadListener: PreloadListener?) {
        // Only errors and successes are forwarded to the listener; start, progress and stop events
        // produce no callback.
        PluginService.downloadPluginByIdList(pluginIds, object : DownloadPluginListener {
            override fun onStart(downLoadInfo: DownloadInfo?) {}
            override fun onProgress(info: DownloadInfo?) {}
            override fun onStop(info: DownloadInfo?) {}
            override fun onError(downLoadInfo: DownloadInfo?, throwable: Throwable?) {
                if (downLoadListener != null) {
                    // The download error's message is wrapped in an H5Exception with the
                    // plugin-download error code, and the failing download's URL is passed as
                    // well.
                    downLoadListener.onFail(
                        downLoadInfo?.url,
                        H5Exception(
                            H5Exception.DOWNLOAD_H5_PLUGIN_ERROR,
                            throwable?.message
                        )
                    )
                }
            }

            override fun onSuccess(info: DownloadInfo?) {
                downLoadListener?.onSuccess(info?.url)
            }
        })
    }

    fun preLoadUrl(urls: List<String>, listener: PreloadListener?) {
        if (urls.isEmpty()) {
            return
        }
        // URLs added while a chain is running are picked up by that chain through the shared
        // queue, each with its own caller's listener.
        urlQueue.addAll(urls.map { it to listener })
        // Starts a chain only when none is running; otherwise the running chain drains the new
        // entries.
        if (!isLoading.get()) {
            isLoading.set(true)
            loadNextUrl()
        }
    }

    private fun releaseWebView() {
        // Stops loading and destroys the current WebView, then detaches it from any parent view.
        // The webView field is not cleared here, so callers replace it right afterwards.
        webView?.apply {
            stopLoading()
            clearHistory()
            removeAllViews()
            destroy()

            (parent as? ViewGroup)?.removeView(this)
        }
    }

    private fun createWebView(): WebView {
        // 释放现有 WebView
        releaseWebView()

        // Any earlier preload WebView is released first, so at most one exists at a time. If
        // construction throws, the error is logged, and the trailing !! then throws a
        // NullPointerException to the caller.
        return try {
            WebView(context).apply {
                settings.apply {
                    // 禁用文件访问
                    allowFileAccess = false
                    // 禁用地理位置
                    setGeolocationEnabled(false)

                    // 启用 JavaScript
                    javaScriptEnabled = true
                    // Uses a fixed user agent for every preload request, so servers receive the
                    // same agent string on all preload traffic.
                    userAgentString = USER_AGENT
                }
            }
        } catch (e: Exception) {
            H5Logger.e(TAG, e.message)
            null
        }!!
    }

    internal fun isSameUrl(url1: String, url2: String): Boolean {
        fun normalizeUrl(url: String): String {
            return try {
                val u = URL(url)
                u.host.lowercase(Locale.ROOT) +
                        u.path.trimEnd('/') +
                        (u.query ?: "") +
                        (u.ref ?: "")
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }
        return normalizeUrl(url1) == normalizeUrl(url2)
    }

    internal fun loadNextUrl() {
        val next: Pair<String, PreloadListener?>? = urlQueue.poll()
        if (next == null) {
            isLoading.set(false)
            releaseWebView()
            return
        }
        val (currentUrl, listener) = next
        // The theme is added only when the container-wide flag asks for it, and the resulting
        // loadUrl is the URL that the timeout and interception checks use.
        val loadUrl = if (H5Container.getInstance().appendThemeForUrl) {
            AppUtils.urlAppendTheme(
                context,
                currentUrl
            )
        } else {
            currentUrl
        }
        // 初始化新 WebView
        webView = createWebView()

        val webViewClient: NBSWebViewClient = object : NBSWebViewClient() {

            // The first load error creates this exception and later errors are appended to it; a
            // non-null value makes onPageFinished report a failure.
            var h5Exception: H5Exception? = null

            // Guards against onPageFinished firing more than once for one load, so the listener
            // hears only one result and the chain advances only once.
            var isPageFinished = false

            var isTimeOut = false

            val startTime = System.currentTimeMillis()
            val timeoutHandler = Handler(Looper.getMainLooper())

            init {
                H5Logger.d(TAG, "create webViewClient at $startTime: $loadUrl")
                // Timeout path: it reports failure with loadUrl, sets both flags so that a late
                // onPageFinished returns early, swaps in a fresh WebView, and queues the next URL
                // on idle.
                timeoutHandler.postDelayed({
                    val h5exception = H5Exception(
                        H5Exception.PRELOAD_URL_TIMEOUT,
                        "preload time out, cost time: ${
                            System.currentTimeMillis() - startTime
                        } ms: $loadUrl"
                    )
                    H5Logger.d(
                        TAG,
                        h5exception.toString()
                    )
                    listener?.onFail(loadUrl, h5exception)
                    isTimeOut = true
                    isPageFinished = true
                    webView = createWebView()
                    // 在空闲时加载下个URL
                    Looper.getMainLooper().queue.addIdleHandler(MessageQueue.IdleHandler {
                        loadNextUrl()
                        // Returning false removes this IdleHandler after a single run.
                        false
                    })
                }, PRELOAD_TIMEOUT_MS)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                H5Logger.d(TAG, "onPageFinished: $url")
                // After a timeout, the result has already been reported and the next load
                // scheduled, so nothing more is done here.
                if (isTimeOut) {
                    H5Logger.d(
                        TAG,
                        "onPageFinished already time out: $url"
                    )
                    return
                }
                if (isPageFinished) {
                    H5Logger.d(TAG, "already finished: $url")
                    super.onPageFinished(view, url)
                    return
                }
                isPageFinished = true
                val loadFinishTime = System.currentTimeMillis()
                H5Logger.d(
                    TAG,
                    "end preLoadUrl, start time:$startTime end time:$loadFinishTime " +
                            "totally cost time: ${loadFinishTime - startTime} ms:$loadUrl"
                )
                // Cancels the pending timeout so that it cannot report a second result for this
                // page.
                timeoutHandler.removeCallbacksAndMessages(null)
                if (h5Exception == null) {
                    // The success flag is keyed by the URL this callback reports, which may differ
                    // from loadUrl after a redirect.
                    preferences.putBoolean(url, true)
                    H5Logger.d(TAG, "preload success: $url")
                    listener?.onSuccess(url)
                } else {
                    val paramMap = HashMap<String, Any?>()
                    paramMap["url"] = url
                    paramMap["exception_msg"] = h5Exception.toString()
                    // Failed preloads are reported as a tracker event carrying the page URL and
                    // the accumulated error text.
                    H5Tracker.onEvent("885601011014", "PRELOAD_FAIL", paramMap)
                    H5Logger.d(
                        TAG,
                        "preload failed: $url ${h5Exception}"
                    )
                    listener?.onFail(url, h5Exception ?: return)
                }
                super.onPageFinished(view, url)
                // 加载下一个URL
                loadNextUrl()
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                H5Logger.d(
                    TAG,
                    "onPageStarted: $url"
                )
                super.onPageStarted(view, url, favicon)
            }

            override fun shouldInterceptRequest(
                view: WebView?, request: WebResourceRequest?
            ): WebResourceResponse? {
                val requestUrl = request?.url ?: return null
                val realUrl = requestUrl.toString()
                // The page's own document must load normally, whether its URL matches exactly or
                // after isSameUrl normalization.
                if (realUrl == loadUrl || isSameUrl(realUrl, loadUrl!!)) {
                    H5Logger.d(TAG, "preload not intercept itself: $realUrl")
                    return super.shouldInterceptRequest(view, request)
                }

                // Resources recognized by ResourceInterceptHelper are fetched normally so that
                // they can be cached.
                if (ResourceInterceptHelper.isResourceUrl(realUrl)) {
                    H5Logger.d(TAG, "preload not intercept res: $realUrl")
                    return super.shouldInterceptRequest(view, request)
                }
                H5Logger.d(TAG, "preload intercept success: $realUrl")
                // Every other request gets an empty text/html response, so only the page and its
                // resources are actually fetched.
                return WebResourceResponse(
                    "text/html",
                    "utf-8",
                    ByteArrayInputStream(ByteArray(0))
                )
            }

            @Deprecated("Deprecated in Java")
            @Suppress("DEPRECATION")
            override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                H5Logger.d(
                    TAG,
                    "shouldOverrideUrlLoading Loading URL: $url"
                )
                return super.shouldOverrideUrlLoading(view, url)
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                H5Logger.d(
                    TAG,
                    "shouldOverrideUrlLoading Loading URL: ${request?.url}"
                )
                return super.shouldOverrideUrlLoading(view, request)
            }

            @RequiresApi(android.os.Build.VERSION_CODES.M)
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                // API 23+ variant; it accumulates errors in the same way as the deprecated
                // overload below.
                val descriptionErrorStr =
                    "onReceivedError: failingUrl: ${request?.url}, errorCode: ${error?.errorCode} description: ${error?.description}"
                H5Logger.e(TAG, descriptionErrorStr)
                if (h5Exception == null) {
                    h5Exception = H5Exception(
                        H5Exception.PRELOAD_URL_ERROR,
                        descriptionErrorStr
                    )
                } else {
                    h5Exception!!.appendErrorInfo(descriptionErrorStr)
                }
                super.onReceivedError(view, request, error)
            }

            override fun onReceivedHttpError(
                view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?
            ) {
                // HTTP error statuses are only logged and do not set h5Exception, so such a page
                // can still be reported as a success.
                H5Logger.d(
                    TAG,
                    "onReceivedHttpError: ${request?.url} ${errorResponse?.statusCode} ${errorResponse?.reasonPhrase}"
                )
                super.onReceivedHttpError(view, request, errorResponse)
            }

            /**
             * 处理SSL错误
             */
            override fun onReceivedSslError(
                view: WebView?, handler: SslErrorHandler?, error: SslError?
            ) {
                H5Logger.e(
                    TAG,
                    "onReceivedSslError: ${error?.url} ${error?.primaryError}"
                )
                // Leaves SSL error handling to the base client's default behavior.
                super.onReceivedSslError(view, handler, error)
            }

            @Suppress("DEPRECATION")
            @Deprecated("Deprecated in Java")
            override fun onReceivedError(
                view: WebView?, errorCode: Int, description: String?, failingUrl: String?
            ) {
                // Pre-API-23 variant: the first error creates h5Exception and later ones are
                // appended.
                val descriptionErrorStr =
                    "onReceivedError: failingUrl=$failingUrl errorCode=$errorCode description=$description"
                H5Logger.e(TAG, descriptionErrorStr)
                if (h5Exception == null) {
                    h5Exception = H5Exception(
                        H5Exception.PRELOAD_URL_ERROR,
                        descriptionErrorStr
                    )
                } else {
                    h5Exception!!.appendErrorInfo(descriptionErrorStr)
                }
                super.onReceivedError(view, errorCode, description, failingUrl)
            }
        }

        // 使用 IdleHandler 在空闲时加载URL
        Looper.getMainLooper().queue.addIdleHandler(object : MessageQueue.IdleHandler {
            override fun queueIdle(): Boolean {
                webView?.let {
                    NBSWebLoadInstrument.setWebViewClient(it, webViewClient)
                }
                webView?.loadUrl(loadUrl)
                return false
            }
        })
    }
}

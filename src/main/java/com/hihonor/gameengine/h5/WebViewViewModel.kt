/*
 * Provides helpers for a web-view screen: URL classification by scheme or substring, masking of
 * strings for logs, account authorization that writes the result into cookies through
 * CookieCenter, and toasts posted to the main thread. The only state it holds is a main-looper
 * Handler and a login URL resource that is read once and cached. The methods don't depend on each
 * other's state, so callers may use them in any order.
 */
package com.hihonor.gameengine.h5

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.annotation.StringRes
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleObserver
import com.hihonor.gameengine.R
import com.hihonor.gameengine.common.provider.GlobalContext
import com.hihonor.gameengine.h5.util.CookieCenter
import com.hihonor.gameengine.utils.QuickGameToastUtils
import java.util.Locale
import org.brivirel.account.common.OnLoginListener
import org.brivirel.account.common.UserInfo
import org.brivirel.account.engine.EngineAccountManager
import org.brivirel.log.HLog

/**
 * webview ViewModel
 */
class WebViewViewModel(application: Application) : AndroidViewModel(application), LifecycleObserver {

    /**
     * Bound to the main looper so that showToast can be called from any thread, such as a bridge
     * or network callback.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Read on first access from the global context, not from the Application passed in; later
     * calls reuse the cached string.
     */
    private val honorLoginUrlLazy by lazy { GlobalContext.getContext().getString(R.string.honor_login_url) }

    val TAG = "WVF"

    private val honorLoginUrl: String
        get() = honorLoginUrlLazy

    /**
     * Keeps only the first character and appends a fixed seven asterisks, so "abc" and
     * "abcdefghij" both become "a*******" and the length is hidden; empty input is returned as is.
     */
    fun getMaskString(str: String): String {
        var maskedString = ""
        if (str.isEmpty()) {
            return str
        }
        maskedString += str[0]
        maskedString += "*******"

        return maskedString
    }

    fun honorLogin(activity: Activity?) {
        // Full success and base-info success both write the user info into cookies; failure is
        // only logged.
        EngineAccountManager.getInstance().authorize(activity, false, object : OnLoginListener {
            override fun onLoginSuccess(userInfo: UserInfo?) {
                HLog.info(TAG, "login success")
                CookieCenter.updateUserInfoToCookie(userInfo)
            }

            override fun onLoginFailure(errorCode: Int, errorMsg: String?) {
                HLog.err(TAG, "login fail,errCode:$errorCode,errMsg:$errorMsg")
            }

            override fun onBaseUserInfoSuccess(userInfo: UserInfo?) {
                HLog.info(TAG, "base login success")
                CookieCenter.updateUserInfoToCookie(userInfo)
            }
        })
    }

    fun isHonorLoginUrl(url: String?): Boolean {
        // Substring match, so any URL that contains the configured login URL anywhere, even inside
        // a query string, counts.
        return url != null && url.contains(honorLoginUrl)
    }

    fun isHttpOrHttps(url: String?): Boolean {
        if (null == url || url.isEmpty()) {
            return false
        }
        return try {
            val scheme = Uri.parse(url).scheme
            // A URL without a scheme gives a null scheme, and null never equals "http" or "https",
            // so the result is false.
            scheme?.lowercase(Locale.ROOT).equals("http") || scheme?.lowercase(Locale.ROOT).equals("https")
        } catch (e: Exception) {
            false
        }
    }

    fun isJsBridgeUrl(url: String): Boolean {
        return url.startsWith("yy://")
    }

    fun isValidUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            HLog.err(TAG, "url is empty")
            return false
        }
        if (isJsBridgeUrl(url) || "about:blank" == url) {
            return false
        }
        return true
    }

    fun isWebBrowserUrl(url: String?): Boolean {
        if (null == url || url.isEmpty()) {
            return false
        }
        return try {
            // Broader than isHttpOrHttps: file and ftp schemes also count as browser URLs.
            when (Uri.parse(url).scheme?.lowercase()) {
                "http", "https", "file", "ftp" -> true
                else -> false
            }
        } catch (e: Exception) {
            return false
        }
    }

    fun showToast(context: Context, content: String) {
        // The toast is posted to the main thread rather than shown directly, so callers on
        // background threads are safe.
        mainHandler.post {
            QuickGameToastUtils.showShortToast(content)
        }
    }

    fun showToast(context: Context, @StringRes stringId: Int) {
        // Resolves the resource with the caller's context, then passes the text to the String
        // overload.
        val text = context.getString(stringId)
        showToast(context, text)
    }
}

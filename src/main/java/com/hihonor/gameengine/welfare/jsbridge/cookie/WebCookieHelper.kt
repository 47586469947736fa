/*
 * Decides whether a URL uses the http or https scheme, which XBridgeWebViewClient uses to choose
 * the URLs it handles itself. MARKETING_INTERCEPT is read from string resources when the object is
 * first initialized, so GlobalContext must already hold a context before the first access.
 */
package com.hihonor.gameengine.welfare.jsbridge.cookie

import android.net.Uri

import com.hihonor.gameengine.R
import com.hihonor.gameengine.common.provider.GlobalContext

import java.util.Locale

import unnamed.LogHelper

object WebCookieHelper {

    /**
     * 市场营销上抛（跳转登录拦截）
     */
    var MARKETING_INTERCEPT: String = GlobalContext.getContext().resources.getString(R.string.game_sdk_MARKETING_INTERCEPT)

    const val HTTP_SCHEME = "http"
    const val HTTPS_SCHEME = "https"

    /**
     * 是否是http开头
     *
     * @param url 目标链接
     * @return 是 / 否
     */
    fun isHttpStartUrl(url: String?): Boolean {
        return when {
            url.isNullOrEmpty() -> false
            else -> {
                val scheme = Uri.parse(url).scheme
                scheme.equals(HTTP_SCHEME, true) || scheme.equals(HTTPS_SCHEME, true)
            }
        }
    }

    /**
     * 校验目标链接是否有效
     *
     * @param url 目标链接
     */
    fun isValid(url: String?): Boolean = try {
        // The scheme comparison already ignores case, so lowercasing changes only the string that
        // is parsed; any exception is logged and treated as invalid.
        isHttpStartUrl(url?.lowercase(Locale.getDefault()))
    } catch (throwable: Throwable) {
        LogHelper.logError(throwable, StringBuilder("onFailure: "), "isValid")
        false
    }
}

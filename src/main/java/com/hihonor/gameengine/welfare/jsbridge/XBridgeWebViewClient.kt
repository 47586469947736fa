/*
 * Intercepts page navigation and handles only http or https URLs itself, deciding that with
 * WebCookieHelper.isValid. The marketing-intercept URL is consumed with only logging, and any
 * other http(s) URL is reloaded into the same view. Null, empty and non-http URLs fall through to
 * BridgeWebViewClient.
 */
package com.hihonor.gameengine.welfare.jsbridge

import android.app.Activity
import android.webkit.WebView

import com.hihonor.gameengine.welfare.jsbridge.cookie.WebCookieHelper

import org.brivirel.log.HLog

open class XBridgeWebViewClient(webView: BridgeWebView?) : BridgeWebViewClient(webView) {

    private val tag: String = XBridgeWebViewClient::class.java.simpleName

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            return super.shouldOverrideUrlLoading(view, url)
        }

        if (WebCookieHelper.isValid(url)) {
            // This is an exact, case-sensitive comparison, unlike isValid, which lowercases first,
            // so a variant such as a different case or an added query is reloaded instead.
            if (url == WebCookieHelper.MARKETING_INTERCEPT) {
                HLog.debug(tag, "shouldOverrideUrlLoading go login")
                val context = view?.context
                if (context !is Activity) {
                    HLog.info(tag, "context is not Activity")
                }
            } else {
                view?.loadUrl(url)
            }
            return true
        }
        return super.shouldOverrideUrlLoading(view, url)
    }

}

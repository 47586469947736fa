/*
 * Wraps Android's CookieManager so that failures to obtain it or to write are logged instead of
 * thrown. checkCookieUsable probes getInstance and reports whether it succeeded. Both write
 * methods enable cookie acceptance, set one cookie and flush. They differ only in that setCookie
 * goes through getCookieManager, which logs its own message, while setCookies calls getInstance
 * directly.
 */
package com.hihonor.gameengine.welfare.jsbridge.cookie

import android.webkit.CookieManager

import unnamed.LogHelper

object CookieUtils {

    private const val TAG = "CookieUtils"

    private fun getCookieManager(): CookieManager? {
        return runCatching { CookieManager.getInstance() }
            .getOrElse { LogHelper.logError(it, StringBuilder("getCookieManager: error="), TAG); null }
    }

    fun checkCookieUsable(): Boolean {
        try {
            CookieManager.getInstance()
            return true
        } catch (throwable: Throwable) {
            LogHelper.logError(throwable, StringBuilder("check cookie manager instance error="), TAG)
        }
        return false
    }

    fun setCookie(url: String, value: String) {
        try {
            val cookieManager = getCookieManager()
            cookieManager ?: return
            cookieManager.setAcceptCookie(true)
            cookieManager.setCookie(url, value)
            // flush forces the cookie store to persistent storage on every call, so each write
            // pays that cost; CookieCenter makes up to 13 such calls per update.
            cookieManager.flush()
        } catch (e: Throwable) {
            LogHelper.logError(e, StringBuilder("setCookie: error="), TAG)
        }
    }

    fun setCookies(url: String, value: String) {
        try {
            val cookieManager: CookieManager? = CookieManager.getInstance()
            cookieManager?.apply {
                setAcceptCookie(true)
                setCookie(url, value)
                flush()
            }
        } catch (t: Throwable) {
            LogHelper.logError(t, StringBuilder("error="), TAG)
        }
    }
}

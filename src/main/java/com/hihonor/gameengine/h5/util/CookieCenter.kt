/*
 * Writes and clears login and device cookies for the host named by the honor_cloud_host string
 * resource, using the WebView CookieManager. setAllCookie and cleanCookie pass their work to the
 * io executor, while updateUserInfoToCookie writes on the caller's thread. Every write goes
 * through setCookie, which holds SYNC_LOCK, turns cookie acceptance on, sets one cookie and
 * flushes it. The two token cookies expire half an hour after they are written.
 */
package com.hihonor.gameengine.h5.util

import android.content.Context
import android.webkit.CookieManager
import com.hihonor.gameengine.R
import com.hihonor.gameengine.common.environment.EnvironmentUtil
import com.hihonor.gameengine.common.executors.Executors
import com.hihonor.gameengine.common.provider.GlobalContext
import java.util.Date
import org.brivirel.account.common.UserInfo
import org.brivirel.common.utils.WebViewUtils
import org.brivirel.log.HLog

/**
 * Cookie 中心
 */
object CookieCenter {

    /**
     * 日志标记
     */
    private const val TAG = "Cookie"

    /**
     * 用于同步 Cookie 存取的锁
     */
    private val SYNC_LOCK = Any()

    /**
     * 有效时间 半小时
     */
    private const val INTERVAL_CLEAN_COOKIE = 30 * 60 * 1000

    /**
     * 为 honor_cloud_host 域名设置所有 Cookie
     */
    fun setAllCookie(accessToken: String, userToken: String) =
        Executors.io().execute {
            initCookies(accessToken, userToken)
        }

    /**
     * 清除cookie
     */
    fun cleanCookie() {
        Executors.io().execute {
            clearHostCookies()
        }
    }

    /**
     * 清除 Host cookie
     */
    private fun clearHostCookies() {
        val honorCloudHost = GlobalContext.getContext().getString(R.string.honor_cloud_host)
        // Overwrites both token cookies with an empty value and no expires attribute instead of
        // removing them, and leaves the deviceInfo and appid cookies as they are.
        setCookie(honorCloudHost, "hshop_accessToken=;Domain=${honorCloudHost};Path = /;")
        setCookie(honorCloudHost, "quickgamecenter_accessToken=;Domain=${honorCloudHost};Path = /;")
        HLog.debug(TAG, "clean cookie end")
    }

    private fun getCookieManager(): CookieManager? = synchronized(SYNC_LOCK) {
        // A failure is logged and becomes null, so setCookie then skips the write without an
        // error.
        kotlin.runCatching {
            CookieManager.getInstance()
        }.onFailure { throwable ->
            HLog.info(TAG, "getCookieManager: error=${throwable.message}")
        }.getOrNull()
    }

    private fun setCookie(host: String, cookie: String) {
        synchronized(SYNC_LOCK) {
            runCatching {
                getCookieManager()?.run {
                    setAcceptCookie(true)
                    setCookie(host, cookie)
                    flush()
                }
            }.onFailure { throwable ->
                HLog.info(TAG, "setCookie: error=${throwable.message}")
            }
        }
    }

    /**
     * 初始化所有Cookie
     */
    private fun initCookies(accessSessionToken: String, userSessionToken: String) {
        HLog.debug(TAG, "init cookie start")
        // setCookie catches its own errors, so one failed write does not stop the later ones.
        setDeviceInfoCookie(GlobalContext.getContext())
        setAppIdCookie()
        setAccessTokenCookie(WebViewUtils.stringURLEncoded(accessSessionToken))
        setUserTokenCookie(WebViewUtils.stringURLEncoded(userSessionToken))
        HLog.debug(TAG, "init cookie end")
    }

    /**
     * 设置 设备信息Cookie
     */
    private fun setDeviceInfoCookie(context: Context) {
        val honorCloudHost = context.getString(R.string.honor_cloud_host)
        val deviceInfo = DeviceInfo.buildDeviceInfo(context)
        setCookie(
            host = honorCloudHost,
            cookie = "${DEVICE_INFO_KEY}=${deviceInfo.toCookieData()};Domain=${honorCloudHost};Path = /;"
        )
    }

    /**
     * 设置 Cookie 中的appId
     */
    private fun setAppIdCookie() {
        val appId = EnvironmentUtil.getAccountAppId()
        val honorCloudHost = GlobalContext.getContext().getString(R.string.honor_cloud_host)
        setCookie(
            host = honorCloudHost,
            cookie = "${APP_ID_KEY}=${appId};Domain=${honorCloudHost};Path = /;"
        )
    }

    /**
     * 设置 Cookie 中的accessSessionToken
     */
    private fun setAccessTokenCookie(accessSessionToken: String) {
        val honorCloudHost = GlobalContext.getContext().getString(R.string.honor_cloud_host)
        val instance = Date()
        // For example, a write at 12:00:00 GMT gets an expires of 12:30:00 GMT.
        instance.time = instance.time + INTERVAL_CLEAN_COOKIE
        val expirTime = instance.toGMTString()
        setCookie(
            host = honorCloudHost,
            cookie = "${ACCESS_TOKEN_KEY}=${accessSessionToken};Domain=${honorCloudHost};Path = /;expires=${expirTime};"
        )
    }

    /**
     * 设置 Cookie 中的userSessionToken
     */
    private fun setUserTokenCookie(userSessionToken: String) {
        val honorCloudHost = GlobalContext.getContext().getString(R.string.honor_cloud_host)
        val instance = Date()
        instance.time = instance.time + INTERVAL_CLEAN_COOKIE
        val expirTime = instance.toGMTString()
        setCookie(
            host = honorCloudHost,
            cookie = "${QUICK_GAME_ACCESS_TOKEN_KEY}=${userSessionToken};Domain=${honorCloudHost};Path = /;expires=${expirTime};"
        )
    }

    /**
     * Runs on the calling thread. A null userInfo or a null token becomes an empty string before
     * encoding, so the cookie is still written. Unlike initCookies, it leaves the appid cookie
     * untouched.
     */
    fun updateUserInfoToCookie(userInfo: UserInfo?) {
        val userSessionToken = WebViewUtils.stringURLEncoded(userInfo?.userToken ?: "")
        setUserTokenCookie(userSessionToken)
        val accessSessionToken = WebViewUtils.stringURLEncoded(userInfo?.accessToken ?: "")
        setAccessTokenCookie(accessSessionToken)
        setDeviceInfoCookie(GlobalContext.getContext())
    }

    /**
     * clearHostCookies repeats the two token names as literal text, so renaming them here also
     * requires changing them there.
     */
    private const val ACCESS_TOKEN_KEY = "hshop_accessToken"
    private const val APP_ID_KEY = "hshop_appid"
    private const val DEVICE_INFO_KEY = "deviceInfo"
    private const val QUICK_GAME_ACCESS_TOKEN_KEY = "quickgamecenter_accessToken"

}

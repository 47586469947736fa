/*
 * Exposes bridge methods that a web page calls by name; each one reads optional JSON params and
 * answers through callbackSuccess or callbackFailure inherited from BaseJsMethod. @AutoService
 * registers the class as a BaseJsMethod service so that ServiceLoader can find it. The target page
 * is the last activity in the shared static sActivityWeakRefList. Login flows go through
 * EngineAccountManager.authorize. Their results are written to cookies, returned to the page and
 * forwarded to the activity through JSCallback.
 */
package com.hihonor.gameengine.h5.method

import android.app.Activity
import androidx.annotation.Keep
import com.google.auto.service.AutoService
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.hihonor.gameengine.PlatformStatisticsManager
import com.hihonor.gameengine.common.utils.HonorOAIDUtils
import com.hihonor.gameengine.h5.WebViewActivity
import com.hihonor.gameengine.h5.util.CookieCenter
import com.hihonor.hm.h5.container.js.BaseJsMethod
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import org.brivirel.account.common.OnLoginListener
import org.brivirel.account.common.UserInfo
import org.brivirel.account.engine.EngineAccountManager
import org.brivirel.log.HLog
import org.json.JSONObject

/**
 * 网页与容器交互接口定义
 */
@AutoService(BaseJsMethod::class)
@Keep
class JSMethodImpl : BaseJsMethod() {
    /**
     * Callbacks into the hosting activity; each caller checks the activity with an is-check first,
     * so activities that don't implement it are skipped.
     */
    interface JSCallback {
        /**
         * 加载结束
         */
        fun endLoading()

        /**
         * 设置字体大小
         */
        fun setTextZoom(textZoom: Int = 100)

        /**
         * 回调网页登录成功状态
         */
        fun onJsLoginSuccess()
    }

    companion object {
        private const val TAG = "JSMethodImpl"

        /**
         * Copy-on-write lets bridge calls read the list while entries are added. Weak references
         * let finished activities be collected, after which get() returns null.
         */
        val sActivityWeakRefList = CopyOnWriteArrayList<WeakReference<Activity>>()

        /**
         * Every message goes under the shared TAG, whatever the source.
         */
        private fun logDebug(source: Any, msg: String) {
            HLog.debug(TAG, msg)
        }

        private fun logInfo(source: Any, msg: String) {
            HLog.info(TAG, msg)
        }
    }

    private val h5PageActivity: Activity?
        get() {
            // Only the last entry is looked at; if its activity was collected the result is null,
            // even when earlier entries are still alive.
            return sActivityWeakRefList.lastOrNull()?.get()
        }

    private fun login() {
        // A full login sends the user info to the page and notifies the activity. A base-info
        // success only updates cookies and notifies, with no answer to the page. A failure sends
        // the message, or "" if it is null.
        EngineAccountManager.getInstance().authorize(activity, false, object : OnLoginListener {
            override fun onLoginSuccess(userInfo: UserInfo?) {
                CookieCenter.updateUserInfoToCookie(userInfo)
                setUserInfoResultToJS(userInfo)
                notifyToActivityLoginSuccess()
            }

            override fun onLoginFailure(errorCode: Int, errorMsg: String?) {
                callbackFailure(errorMsg ?: "")
            }

            override fun onBaseUserInfoSuccess(userInfo: UserInfo?) {
                CookieCenter.updateUserInfoToCookie(userInfo)
                notifyToActivityLoginSuccess()
            }
        })
    }

    private fun notifyToActivityLoginSuccess() {
        h5PageActivity?.also { if (it is JSCallback) it.onJsLoginSuccess() }
    }

    /**
     * Array values are kept as their JSON text, so {"a":1,"b":[1,2]} becomes a="1", b="[1,2]".
     * Non-object input and nested objects throw; the caller catches the exception.
     */
    private fun parseJsonStringToMap(argsJsonString: String): Map<String, String> {
        // 将 JSON 字符串解析为 JsonObject
        val jsonObject = JsonParser.parseString(argsJsonString).asJsonObject
        // 用于存储解析结果的 Map
        val resultMap = mutableMapOf<String, String>()
        // 遍历 JsonObject 的键值对
        for (entry: Map.Entry<String, JsonElement> in jsonObject.entrySet()) {
            // 获取键和值
            val value: String = if (entry.value is JsonArray) {
                entry.value.toString()
            } else {
                entry.value.asString
            }
            resultMap[entry.key] = value
        }
        return resultMap
    }

    private fun setIsLoginResult(result: Boolean) {
        val resultObject = JSONObject()
        resultObject.put("isLogin", result)
        callbackSuccess(resultObject)
    }

    private fun setUserInfoResultToJS(userInfo: UserInfo?) {
        // Null user info is reported to the page as a failure instead of as an empty object.
        userInfo?.also {
            val resultObject = JSONObject()
            resultObject.put("userType", userInfo.agegroupflag)
            resultObject.put("userNickName", userInfo.nickname)
            resultObject.put("userAvatarUrl", userInfo.avatarUrl)
            resultObject.put("honorUserId", userInfo.uid)
            callbackSuccess(resultObject)
            logInfo(this, "return user info")
        } ?: let {
            callbackFailure("user info is null")
        }
    }

    /**
     * 加载结束
     */
    fun endLoading(params: JSONObject?) {
        // Success needs a last activity that implements JSCallback and isn't destroyed; every
        // other case falls through to the failure callback.
        h5PageActivity?.also { pageActivity ->
            if (pageActivity is JSCallback) {
                if (!pageActivity.isDestroyed) {
                    pageActivity.endLoading()
                    logInfo(this, "endLoading")
                    callbackSuccess()
                    return
                }
            }
        }
        logInfo(this, "endLoading error")
        callbackFailure("js callback err")
    }

    fun finishPage(params: JSONObject?) {
        logInfo(this, "finish page start")
        h5PageActivity?.also {
            // Only a WebViewActivity is finished; in any case no callback is sent to the page.
            if (it is WebViewActivity) {
                it.finish()
                logInfo(this, "finish page end")
            }
        }
    }

    /**
     * 获取OAID
     */
    fun getOAID(params: JSONObject?) {
        try {
            logDebug(this, "get oa start")
            val resultObject = JSONObject()
            resultObject.put("oaid", HonorOAIDUtils.getOAID())
            callbackSuccess(resultObject)
            logDebug(this, "get oa end")
        } catch (e: Throwable) {
            logInfo(this, "get oa error:${e.message}")
        }
    }

    /**
     * 获取用户信息
     */
    fun getUserInfo(params: JSONObject?) {
        logInfo(this, "get info start")
        // Only a real JSON boolean counts; a missing key or the string "true" gives false.
        val isRefresh = params?.opt("isRefresh") as? Boolean ?: false
        val pageActivity = h5PageActivity
        logDebug(this, "refresh:$isRefresh,get activity:${pageActivity != null}")
        // With a refresh and a live page, an interactive login runs and its listener answers the
        // page. Otherwise the cached user info is returned, and a null value is reported as a
        // failure.
        if (isRefresh && pageActivity != null) {
            if (!pageActivity.isDestroyed) {
                login()
                return
            }
        }
        EngineAccountManager.getInstance().userInfo.also {
            setUserInfoResultToJS(it)
            notifyToActivityLoginSuccess()
        }
    }

    /**
     * 是否为未成年人
     */
    fun isChildrenMode(params: JSONObject?) {
        logInfo(this, "children mode start")
        val resultObject = JSONObject()
        resultObject.put("isChildrenMode", EngineAccountManager.getInstance().isChildAccount())
        callbackSuccess(resultObject)
        logInfo(this, "children mode end")
    }

    /**
     * 登录状态
     */
    fun isLogin(params: JSONObject?) {
        logInfo(this, "is login start")
        val toLogin = params?.opt("toLogin") as? Boolean ?: false
        logDebug(this, "to login:$toLogin")
        val isLogin = EngineAccountManager.getInstance().isLogin()
        setIsLoginResult(isLogin)
        logInfo(this, "is login:$isLogin")
        // The login state goes back to the page first, so it reflects the state before any login
        // started here completes.
        if (toLogin) {
            toHonorLogin(null)
        }
    }

    /**
     * 事件上报
     */
    fun reportEvent(params: JSONObject?) {
        try {
            HLog.debug(TAG, "report start")
            val eventParams = params?.opt("args") as? String ?: ""
            val eventId = params?.opt("eventId") as? String ?: ""
            val isMaintenance = params?.opt("isMaintenance") as? Boolean
            val isTimely = params?.opt("isTimely") as? Boolean
            val isNeedRepeatReport = params?.opt("isNeedRepeatReport") as? Boolean
            // A missing args value becomes "", which doesn't parse as an object; that exception
            // and any parse error land in the catch, so the event isn't recorded.
            PlatformStatisticsManager.getDefault().recordCountEvent(eventId, parseJsonStringToMap(eventParams))
            HLog.debug(TAG, "report end")
        } catch (e: Throwable) {
            logInfo(this, "report error:${e.message}")
        }
    }

    /**
     * 设置字体大小
     */
    fun setTextZoom(params: JSONObject?) {
        val textZoom = params?.optInt("textZoom") ?: 100
        logInfo(this, "text zoom start")
        // Without a JSCallback activity nothing happens, and the page gets no callback.
        h5PageActivity?.also {
            if (it is JSCallback) {
                it.setTextZoom(textZoom)
                logInfo(it, "text zoom end")
            }
        }
    }

    /**
     * 拉起荣耀登录页
     */
    fun toHonorLogin(params: JSONObject?) {
        logInfo(this, "honor login start")
        val pageActivity = h5PageActivity
        logDebug(this, "get activity:${pageActivity != null}")
        // Login starts only when a page activity exists; otherwise the call ends with no answer to
        // the page.
        pageActivity?.also { login() }
    }
}

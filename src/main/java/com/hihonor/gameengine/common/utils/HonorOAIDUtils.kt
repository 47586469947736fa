/*
 * Loads the advertising identifier on a background executor started by init. getOAID reads it from
 * the lazyWait holder that wraps fetchOaid. fetchOaid counts attempts in a shared counter and
 * tries again through retryFetchOaid until the id is non-empty or three attempts have been made,
 * then returns an empty string. init must run first so the lookup has a context.
 */
package com.hihonor.gameengine.common.utils

import android.annotation.SuppressLint
import android.content.Context
import com.hihonor.ads.identifier.AdvertisingIdClient
import com.hihonor.gameengine.common.executors.Executors
import com.hihonor.gameengine.common.executors.lazyWait
import org.brivirel.log.HLog

@SuppressLint("StaticFieldLeak")
object HonorOAIDUtils {
    private const val TAG = "HOU"

    private var appContext: Context? = null

    private const val MAX_RETRY_COUNT = 3

    /**
     * Shared across all fetches and never reset. Once it reaches MAX_RETRY_COUNT, any later
     * fetchOaid makes one call and does not retry.
     */
    private var attemptCount = 0

    private val oaidLazy = lazyWait(100, "") {
        fetchOaid()
    }

    private fun scheduleOaidLoad() {
        Executors.io().execute { prefetchOaid() }
    }

    private fun prefetchOaid() {
        getOAID() // 触发加载
    }

    private fun retryFetchOaid(): String {
        if (attemptCount >= MAX_RETRY_COUNT) {
            return ""
        }
        HLog.debug(TAG, "retry oa")
        return fetchOaid()
    }

    /**
     * 获取hms oaid，当前恒为空字符串
     * @return oaid
     */
    fun getHwOAID(): String {
        return ""
    }

    fun getOAID(): String {
        return oaidLazy.value
    }


    fun init(context: Context?) {
        // Stores the context for the lookup before the background load is scheduled.
        appContext = context
        scheduleOaidLoad()
    }

    private fun fetchOaid(): String {
        return try {
            // For example, a first call that keeps failing makes attempts 1, 2 and 3.
            // retryFetchOaid then sees 3 and returns an empty string.
            attemptCount++
            val info = AdvertisingIdClient.getAdvertisingIdInfo(appContext)
            HLog.debug(TAG, "get oa:$attemptCount")
            if (info != null && !info.id.isNullOrEmpty()) {
                val id = info.id
                HLog.info(TAG, "oa success")
                HLog.debug(TAG, "oa:$id")
                return id?: ""
            }
            retryFetchOaid()
        } catch (e: Throwable) {
            HLog.info(TAG, "oa exception:" + e.message)
            retryFetchOaid()
        }
    }

}

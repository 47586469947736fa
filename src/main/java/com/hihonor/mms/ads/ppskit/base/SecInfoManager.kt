/*
 * Supplies a risk-control string to callers, looking first in an in-memory field, then in the
 * PrefsManager entry, then in a named shared preferences file opened through the plugin context.
 * Reads never wait for a fresh query. getSecInfoStr checks the time saved under key_sec_info_time
 * and, once that time is older than five minutes, hands SecInfoRefreshTask to runOnMainDeferred.
 * The task calls querySecInfo, which reads rows from a content URI through StrategyRouter, stores
 * each non-empty value in the field and in both PrefsManager keys, and reports the outcome code
 * through HiAnalyticsEvent. querySecInfo is synchronized and also throttled by lastQueryTime, so a
 * second query within five minutes of a successful one returns early.
 */
package com.hihonor.mms.ads.ppskit.base

import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.net.Uri
import android.text.TextUtils
import com.hihonor.adsdk.common.log.AdLog
import com.hihonor.adsdk.common.utils.IoUtils
import com.hihonor.adsdk.common.utils.PrefsManager
import com.hihonor.mms.ads.ppskit.base.utils.runOnMainDeferred
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.HiAnalyticsEvent
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.utils.AnalyticsUtils
import com.hihonor.mms.ads.ppskit.base.strategy.StrategyRouter
import java.util.concurrent.TimeUnit

internal object SecInfoManager {

    private const val TAG = "SecInfoProvider"

    private const val URI_CONTENT = "content://com.hihonor.mms.datacollector.riskdatacollect/risk_data"

    private const val RISK_DATA_COLUMN = "risk_data"

    private const val remoteSpName = "com.hihonor.mms.datacollector_risk_control_data"
    private const val remoteSpKey = "risk_control_realtime_data"

    /**
     * 安全信息
     */
    private var secInfoStr: String = ""

    private var remoteSharedPreferences: SharedPreferences? = null

    /**
     * 风控信息缓存 超过5分钟 重新加载一次
     */
    private const val cacheMinutes = 5L

    /**
     * 最后一次查询的时间
     */
    @Volatile
    private var lastQueryTime = 0L


    /**
     * The stored copies are read only when the field is empty, and any value found is kept in the
     * field so later calls skip those reads. The refresh check runs on every call, so a possibly
     * stale value is returned now while a newer one is fetched later; if nothing is found
     * anywhere, an empty string is returned.
     */
    fun getSecInfoStr(): String {
        val secInfo = secInfoStr.takeIf { !TextUtils.isEmpty(it) }
            ?: loadSecInfoStr()?.also {
                secInfoStr = it
            }
        if (isRefreshNeeded("key_sec_info_time")) {
            runOnMainDeferred(SecInfoRefreshTask)
        }
        AdLog.d(TAG, "getSecInfoStr:$secInfo")
        return secInfo ?: ""
    }

    /**
     * 读取缓存的安全信息
     */
    private fun loadSecInfoStr(): String? {
        // The local key_sec_info_str entry is tried first, and an empty string counts as missing.
        var secInfoStr = PrefsManager.getInstance().getString("key_sec_info_str")?.let {
            it.takeIf { !TextUtils.isEmpty(it) }?.also {
                AdLog.i(TAG, "getSecInfoStrBySp:$it")
            }
        }
        // The remote file's key is consulted only when the local entry is missing, again treating
        // empty as missing.
        if (null == secInfoStr) {
            secInfoStr = getRemoteSharedPreferences()?.getString(remoteSpKey, "")?.let {
                it.takeIf { !TextUtils.isEmpty(it) }?.also {
                    AdLog.i(TAG, "getSecInfoStrByRemoteSp:${it}")
                }
            }
            if (secInfoStr == null) {
                AdLog.i(TAG, "getSecInfoStrBySp is null")
            }
        }

        return secInfoStr
    }

    private fun openSharedPreferences(): SharedPreferences? {
        var sharedPreferences:SharedPreferences? = null
        try {
            // Any Throwable from the plugin context or the preferences call is logged, and null is
            // returned, which callers treat as no data.
            sharedPreferences =  StrategyRouter.getPluginContext().getSharedPreferences(
                remoteSpName, Context.MODE_PRIVATE +
                    Context.MODE_MULTI_PROCESS
            )
        } catch (e:Throwable){
            AdLog.e(TAG,"getSharedPreferences error ${e.message}")
        }
        return sharedPreferences

    }

    private fun getRemoteSharedPreferences(): SharedPreferences? {

        return openSharedPreferences()
    }


    /**
     * Declared as a () -> Unit object so it can be passed to runOnMainDeferred; both invoke and
     * execute end up in querySecInfo.
     */
    object SecInfoRefreshTask : () -> Unit {
        override fun invoke() {
            execute()
        }

        fun execute() {
            querySecInfo()
        }
    }

    @Synchronized
    private fun querySecInfo() {
        AdLog.i(TAG, "query sec info.")
        val pastMillis = System.currentTimeMillis() - lastQueryTime
        // For example, a success 2 minutes ago gives a pastMillis of 120000, which is below
        // 300000, so the method returns without querying.
        if (lastQueryTime > 0
            && TimeUnit.MINUTES.toMillis(cacheMinutes) > pastMillis
        ) {
            AdLog.i(TAG, "last query：$pastMillis")
            return
        }
        var cursor: Cursor? = null
        try {
            cursor = StrategyRouter.queryCursor(Uri.parse(URI_CONTENT), arrayOf(RISK_DATA_COLUMN))
            cursor?.also {
                // Every row is processed, so the last non-empty row wins; empty rows report 30108
                // and leave the stored value untouched.
                while (it.moveToNext()) {
                    val secInfoStr = it.getString(0)
                    if (TextUtils.isEmpty(secInfoStr)) {
                        reportError(30108, "sec info is null or empty.")
                    } else {
                        SecInfoManager.secInfoStr = secInfoStr
                        lastQueryTime = System.currentTimeMillis()
                        // The timestamp and the value are saved together, so after a restart
                        // isRefreshNeeded and loadSecInfoStr see the same update.
                        PrefsManager.getInstance().putLong("key_sec_info_time", lastQueryTime)
                        PrefsManager.getInstance().putString("key_sec_info_str", secInfoStr)
                        reportError(0, "success")
                    }
                    AdLog.d(TAG, "Router query success1: $secInfoStr")
                }
            }
            // A null cursor reports 30109, and an exception during the query or the read reports
            // 30110; in every case the finally block closes the cursor.
            if (cursor == null) {
                reportError(30109, "mms cursor is null.")
                AdLog.e(TAG, "Router cursor is null.")
            }
        } catch (e: Throwable) {
            reportError(30110, "mms query is exception.")
            AdLog.e(TAG, "Router query exception ${e.message}")
        } finally {
            IoUtils.closeQuietly(cursor)
        }
    }

    /**
     * 后台是否需要刷新
     */
    fun isRefreshNeeded(key: String): Boolean {
        AdLog.i(TAG, "sec info refresh start.")
        val savedMillis = PrefsManager.getInstance().getLong(key, 0)
        // A missing key reads as 0, so the first check after install asks for a refresh. For
        // example, a time saved 6 minutes ago gives 360000 > 300000, which is true.
        return TimeUnit.MINUTES.toMillis(cacheMinutes) < System.currentTimeMillis() - savedMillis
    }

    fun reportError(code: Int, desc: String) {
        // The code is 0 on success and an error code otherwise; the other constructor arguments
        // are fixed.
        HiAnalyticsEvent(
            "",
            AnalyticsUtils.getAppInfo(),
            0,
            code,
            desc
        ).report()
    }
}

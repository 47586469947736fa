/*
 * Decides whether something identified by a caller key may be shown under a FrequencyConfigBean,
 * and records each showing. The history for each key is a JSON object holding a show count and
 * first and last show times. It is stored as a string in the EngineProvider's MMKV store. canShow
 * reads that record and checks, in order, period expiry, the count cap and the minimum interval.
 * onShow increments the count and stamps the times, so callers are expected to ask canShow before
 * showing and call onShow afterwards.
 */
package com.hihonor.gameengine.config

import android.text.TextUtils
import com.hihonor.gameengine.common.provider.EngineProvider
import com.hihonor.gameengine.common.provider.ProviderManager
import com.hihonor.gameengine.common.utils.DateUtils
import com.hihonor.pkiauth.pki.response.appconfig.FrequencyConfigBean
import org.brivirel.log.HLog
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds only the config, while show history lives in the provider's store, so separate instances
 * given the same key share the same record.
 */
class FrequencyControl (frequencyConfigBean: FrequencyConfigBean){
    private val config = frequencyConfigBean

    @Throws(JSONException::class)
    fun canShow(key: String): Boolean {
        val storageKey = keyPrefix + key
        if (!config.frequencyEnable) {
            HLog.err(logTag, "canShow err:frequencyEnable is false")
            return true
        }
        val provider = ProviderManager.getDefault().getProvider("EngineProvider") as EngineProvider?
        if (provider == null) {
            HLog.err(logTag, "canShow err:provider is null")
            return true
        }
        val startInfo = getOrCreateStartInfo(provider, storageKey)
        var startTime: Long
        HLog.debug(logTag, "isFrequencyPeriod start $config")
        val periodDays = config.periodDays
        if (periodDays > -1) {
            startTime = startInfo.optLong(firstShowTimeKey, 0L)
            HLog.debug(
                logTag, ("firstShowDataTime ： "
                        + DateUtils.getFormatTime(startTime) + " --> " + periodDays)
            )
            if (DateUtils.isOverPeriodDaysNaturalDays(startTime, periodDays)) {
                HLog.debug(logTag, "resetLocalGameDialog by periodDays " + periodDays)
                resetShowRecord(provider, storageKey, startInfo)
                return true
            }
        }
        val times = config.times
        if (times > -1) {
            val showCount = startInfo.optInt(showCountKey, 0)
            HLog.debug(logTag, "check showCount next showCount = $showCount >= $times")
            // Example: with times = 3, a showCount of 3 blocks, while a showCount of 2 falls
            // through to the interval check.
            if (showCount >= times) {
                HLog.debug(logTag, "showCount MAX next")
                return false
            }
        }
        val intervalSeconds = config.intervalSeconds
        if (intervalSeconds > -1) {
            startTime = startInfo.optLong(lastShowTimeKey, 0L)
            HLog.debug(logTag, "lastShowDataTime ： " + DateUtils.getFormatTime(startTime))
            val gapTime = System.currentTimeMillis() - startTime
            HLog.debug(logTag, "intervalSeconds = " + intervalSeconds + " -> " + gapTime / 1000)
            // Example: with intervalSeconds = 60 and the last show 45000 ms ago, 45000 < 60000, so
            // showing is blocked. With no last show recorded the stored time is 0, so the gap is
            // the whole current epoch time and passes.
            if (gapTime < intervalSeconds * 1000L) {
                HLog.debug(logTag, "intervalSeconds true next")
                return false
            }
        }
        HLog.debug(logTag, "isFrequencyPeriod do not limit")
        return true
    }

    /**
     * Reads, updates and rewrites the whole record. The first show time is set only while it is 0,
     * so it marks the start of the current period until resetShowRecord zeroes it.
     */
    fun onShow(key: String) {
        val storageKey = keyPrefix + key
        val provider = ProviderManager.getDefault().getProvider("EngineProvider") as EngineProvider?
        if (provider == null) {
            HLog.err(logTag, "canStart err:provider is null")
            return
        }
        val timeMillis = System.currentTimeMillis()
        val startInfo = getOrCreateStartInfo(provider, storageKey)
        startInfo.put(showCountKey, startInfo.optInt(showCountKey, 0) + 1)
        startInfo.put(lastShowTimeKey, timeMillis)
        if (startInfo.optLong(firstShowTimeKey, 0L) == 0L) {
            startInfo.put(firstShowTimeKey, timeMillis)
        }
        provider.saveMMKVValue(storageKey, startInfo.toString())
    }

    fun getFrequencyDimension(): String {
        return config.frequencyDimension
    }

    /**
     * A missing, empty or unparsable stored value yields a fresh empty object, so a corrupt record
     * behaves like no history.
     */
    private fun getOrCreateStartInfo(provider: EngineProvider, storageKey: String?): JSONObject {
        val json = provider.getMMKVValue(storageKey, "")
        var startInfo: JSONObject
        try {
            if (TextUtils.isEmpty(json)) {
                startInfo = JSONObject()
            } else {
                startInfo = JSONObject(json)
            }
        } catch (e: Throwable) {
            HLog.err(logTag, "getOrCreateStartInfo err:" + e.message)
            startInfo = JSONObject()
        }
        return startInfo
    }

    @Throws(JSONException::class)
    private fun resetShowRecord(provider: EngineProvider, storageKey: String?, showRecord: JSONObject) {
        val firstShowTime = showRecord.optLong(firstShowTimeKey, 0L)
        val lastShowTime = showRecord.optLong(lastShowTimeKey, 0L)
        val showCount = showRecord.optInt(showCountKey, 0)
        if (firstShowTime != 0L || lastShowTime != 0L || showCount != 0) {
            showRecord.put(firstShowTimeKey, 0L)
            showRecord.put(lastShowTimeKey, 0L)
            showRecord.put(showCountKey, 0)
            provider.saveMMKVValue(storageKey, showRecord.toString())
        }
    }

    companion object {
        private const val logTag = "FrequencyControl"

        /**
         * Prepended to every caller key to form the storage key.
         */
        private const val keyPrefix = "FrequencyControl_"

        private const val firstShowTimeKey = "firstShowDataTime"
        private const val showCountKey = "showCount"
        private const val lastShowTimeKey = "lastShowDataTime"
    }
}

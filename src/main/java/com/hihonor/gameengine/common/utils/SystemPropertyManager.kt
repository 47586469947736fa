/*
 * Decides once whether the device is a demo machine and keeps the answer for later calls. The
 * device counts as a demo when either of two system properties equals "demo", ignoring case.
 */
package com.hihonor.gameengine.common.utils

import com.hihonor.android.os.SystemPropertiesEx

import unnamed.LogHelper

/**
 * 系统属性管理类
 */
object SystemPropertyManager {
    private const val TAG = "SystemPropertyManager"

    /**
     * 判断是否是demo机的关键属性
     */
    private const val KEY_VENDOR = "msc.sys.vendor"
    private const val KEY_COUNTRY = "msc.sys.country"
    /**
     * null means not yet computed. Once set, the stored value is returned without reading the
     * properties again.
     */
    private var demoVersionCache: Boolean? = null

    /**
     * 判断是否是demo机
     *
     * @return boolean 是否是demo机
     */
    fun isDemoVersion(): Boolean {
        if (demoVersionCache != null) {
            return demoVersionCache!!
        }
        var eVendor = ""
        var eCountry = ""
        var e:Throwable? = null
        // A failing read is logged, and whatever values were read before it are still compared.
        // The resulting answer is cached like any other.
        try {
            eVendor = SystemPropertiesEx.get(KEY_VENDOR)
            eCountry = SystemPropertiesEx.get(KEY_COUNTRY)
        }catch (t:Throwable){
            e = t
        }
        if (e != null) {
            LogHelper.logError(e, StringBuilder("isDemoVersion error message is:"), TAG)
        }
        val isDemo = "demo".equals(eVendor, ignoreCase = true) || "demo".equals(
            eCountry, ignoreCase = true
        )
        demoVersionCache = isDemo
        return isDemo
    }
}

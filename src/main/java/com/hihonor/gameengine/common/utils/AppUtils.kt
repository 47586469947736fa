/*
 * isDarkMode reads the night bits of the current configuration. isSystemApplication checks the
 * app's own package for the system flag and gives false if the lookup throws.
 */
package com.hihonor.gameengine.common.utils

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.res.Configuration
import unnamed.LogHelper

fun isDarkMode(context: Context): Boolean {
    // A null resources or configuration makes the left side null, which never equals
    // UI_MODE_NIGHT_YES, so the result is false.
    return (context.resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK)) == Configuration.UI_MODE_NIGHT_YES
}

fun isSystemApplication(context: Context): Boolean {
    var info: PackageInfo? = null
    var isSysApp = false
    val packageName = context.packageName
    try {
        info = context.packageManager.getPackageInfo(packageName, 0)
    } catch (t: Throwable) {
        LogHelper.logError(t, LogHelper.message("isSystemApplication error is "), "AppUtils")
    }
    if (info != null) {
        // Infix and binds tighter than ==, and FLAG_SYSTEM is bit value 1, so this holds exactly
        // when that bit is set.
        if (info.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM == 1) {
            isSysApp = true
        }
        LogHelper.logBoolean("isSystemApplication ,isSysApp is ", isSysApp, "AppUtils")
    }
    return isSysApp
}

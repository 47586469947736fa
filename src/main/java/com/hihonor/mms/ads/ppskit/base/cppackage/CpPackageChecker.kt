/*
 * Checks whether the cp package name in an ad slot's JSON ad context matches the one in the slot's
 * SDK context, and reports a mismatch. checkCpPackageName reads the ad context string and uses
 * parseCpPackageName to pull out the "cpPackageName" field. It compares that value with
 * getSdkContext()?.cpPackageName and, when they differ, logs both names and sends a
 * CpMismatchReporter with the slot id and request id. No state is kept between calls.
 */
package com.hihonor.mms.ads.ppskit.base.cppackage

import android.text.TextUtils
import com.hihonor.adsdk.common.log.AdLog
import com.hihonor.mms.ads.ipc.bean.AdSlot
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.CpMismatchReporter
import org.json.JSONObject

/**
 * CP包名一致性检测工具类
 */
object CpPackageChecker {
    private const val CP_PACKAGE_CONTROL_TAG = "CpPackageControl"
    private const val CP_PACKAGE_NAME = "cpPackageName"

    fun checkCpPackageName(adSlot: AdSlot?, requestId: String?) {
        if (adSlot == null) {
            AdLog.e(CP_PACKAGE_CONTROL_TAG, "checkCpPackageName adSlot is null")
            return
        }

        val adContextString = adSlot.getAdContext()
        val adContextCpPackageName = parseCpPackageName(adContextString)
        // A context with no usable name means no comparison is made, so a missing key is never
        // reported as a mismatch.
        if (TextUtils.isEmpty(adContextCpPackageName)) {
            AdLog.i(CP_PACKAGE_CONTROL_TAG, "checkCpPackageName adContextCpPackageName is null")
            return
        }

        val initCpPackageName: String? =
            adSlot.getSdkContext()?.cpPackageName

        // The ad-context name is known to be non-empty here, so a null SDK-context name counts as
        // a mismatch and is reported.
        if (TextUtils.equals(adContextCpPackageName, initCpPackageName)) {
            return
        }
        AdLog.i(
            CP_PACKAGE_CONTROL_TAG,
            "checkCpPackageName adContextCpPackageName and initCpPackageName is inconsistent " +
                    "adContextCpPackageName: $adContextCpPackageName" +
                    ",initCpPackageName: $initCpPackageName"
        )

        CpMismatchReporter(
            adSlot.getSlotId(),
            requestId,
            initCpPackageName,
            adContextCpPackageName
        ).report(adSlot.getSdkContext())
    }

    private fun parseCpPackageName(adContext: String?): String {
        if (adContext == null || TextUtils.isEmpty(adContext)) {
            return ""
        }
        // A substring test that skips JSON parsing when the key text is absent. It can also match
        // inside a value, so parsing may still yield "".
        if (!adContext.contains(CP_PACKAGE_NAME)) {
            return ""
        }
        try {
            val adSlotAdContextJsonObject = JSONObject(adContext)
            return adSlotAdContextJsonObject.optString(CP_PACKAGE_NAME)
        } catch (e: Exception) {
            AdLog.e(
                CP_PACKAGE_CONTROL_TAG,
                "checkCpPackageName json parse " + adContext
                        + "   error  = " + e.message
            )
        }
        return ""
    }
}

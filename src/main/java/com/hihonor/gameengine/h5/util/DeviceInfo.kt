/*
 * Collects device identity and environment flags and serializes them as Base64-encoded JSON for
 * the deviceInfo cookie.
 */
package com.hihonor.gameengine.h5.util

import android.content.Context
import android.os.Build
import androidx.annotation.Keep
import com.google.gson.Gson
import com.hihonor.pkiauth.pki.util.PkiDeviceUtil
import com.hihonor.secure.android.common.detect.DetectUtil
import java.io.Serializable
import java.util.Base64

/**
 * 设备识别信息
 */
@Keep
data class DeviceInfo(
    val udid: String = PkiDeviceUtil.getUdid(),
    val rootStatus: String = "0",
    val proxyStatus: String,
    val pkgName: String = "com.hihonor.quickgame",
    val deviceCategory: String = Build.MODEL,
    val appVersion: String = "16.0.27.600"
) : Serializable {

    companion object {
        private const val VALUE_YES = "1"
        private const val VALUE_NO = "0"

        /**
         * Only the root and proxy checks run here, and each gives "1" or "0". The other fields
         * take their defaults, which are evaluated again on each construction.
         */
        fun buildDeviceInfo(context: Context): DeviceInfo {
            return DeviceInfo(
                rootStatus = if (DetectUtil.isRooted()) VALUE_YES else VALUE_NO,
                proxyStatus = if (DetectUtil.isProxy(context)) VALUE_YES else VALUE_NO
            )
        }
    }

    fun toCookieData(): String {
        // Gson turns the fields into JSON, and the basic Base64 encoder adds no line breaks, so
        // the value fits in one cookie.
        return Base64.getEncoder().encodeToString(Gson().toJson(this).toByteArray())
    }

}

/*
 * Reads device build properties through a reflected system-properties class and derives brand and
 * platform checks from them. The brand, manufacturer and API-level getters re-read their property
 * on every access, so nothing is cached. The boolean checks combine these reads with the Android
 * SDK level. Every property read falls back to its supplied default when the reflective call
 * fails.
 */
package com.hihonor.gameengine.utils

import android.os.Build
import com.hihonor.gameengine.common.magicCompat.CompatHwFoldScreenManagerEx
import com.hihonor.gameengine.common.magicCompat.MagicCompatUtils
import com.hihonor.gameengine.common.utils.invokeStaticFun
import com.hihonor.gameengine.common.utils.isOpenTahitiOrPad
import org.brivirel.log.HLog

class DeviceUtil {

    companion object {
        const val RO_BUILD_MAGIC_API_LEVEL = "ro.build.magic_api_level"
        const val RO_PRODUCT_BRAND = "ro.product.brand"
        const val RO_PRODUCT_MANUFACTURER = "ro.product.manufacturer"
        const val METHOD_NAME_GET = "get"
        const val METHOD_NAME_GETINT = "getInt"
        const val HONOR = "HONOR"

        val andoridSdkInt: Int
            get() = Build.VERSION.SDK_INT

        fun isMagicUI6AndAbove(): Boolean {
            // All three conditions must hold: the HONOR brand, an SDK level of at least Android 12
            // (S), and a magic API level of at least S + 2, which is 33. A failed read yields
            // level 0, so the check returns false.
            return isHonorPhone() && andoridSdkInt >= Build.VERSION_CODES.S && magicApiLevel >= Build.VERSION_CODES.S + 2
        }

        fun isHonorPhone(): Boolean {
            return HONOR == phoneBrand
        }

        fun isNewHonorPhone(): Boolean {
            // Stricter than isHonorPhone: both brand and manufacturer must equal HONOR exactly,
            // with case included.
            return HONOR == phoneBrand && HONOR == phoneManufacturer
        }

        val magicApiLevel: Int
            get() = getSystemPropertyInt(RO_BUILD_MAGIC_API_LEVEL, 0)

        val phoneBrand: String
            get() = getSystemProperty(RO_PRODUCT_BRAND, "")

        val phoneManufacturer: String
            get() = getSystemProperty(RO_PRODUCT_MANUFACTURER, "")

        /**
         * Calls the static get(String, String) on the reflected class. Any Throwable is logged and
         * defValue is returned, including a failed cast of a null or non-String result.
         */
        fun getSystemProperty(propertyName: String, defValue: String): String {
            var value = defValue
            try {
                val systemPropertiesClass = MagicCompatUtils.getSystemPropertiesEx()
                value = invokeStaticFun(
                    systemPropertiesClass, METHOD_NAME_GET,
                    arrayOf(String::class.java, String::class.java), arrayOf<Any?>(propertyName, defValue)
                ) as String
            } catch (e: Throwable) {
                HLog.err("DeviceUtil", "getSystemProperty error", e)
            }
            return value
        }

        fun getSystemPropertyInt(propertyName: String, defValue: Int): Int {
            var value = defValue
            try {
                val systemPropertiesClass = MagicCompatUtils.getSystemPropertiesEx()
                value = invokeStaticFun(
                    systemPropertiesClass, METHOD_NAME_GETINT,
                    arrayOf(String::class.java, Int::class.javaPrimitiveType!!),
                    arrayOf<Any?>(propertyName, defValue)
                ) as Int
            } catch (e: Throwable) {
                HLog.err("DeviceUtil", "getSystemPropertyInt error", e)
            }
            return value
        }

        private fun isClassAvailable(className: String): Boolean {
            return try {
                Class.forName(className)
                true
            } catch (e: ClassNotFoundException) {
                false
            }
        }

        val isLargeScreen: Boolean
            get() {
                // Combines the imported isOpenTahitiOrPad flag with a live fold-manager query and
                // excludes vertical inward fold devices. The fold state is re-queried on each
                // access.
                return isOpenTahitiOrPad && !CompatHwFoldScreenManagerEx.isVerticalInwardFoldDevice()
            }
    }
}

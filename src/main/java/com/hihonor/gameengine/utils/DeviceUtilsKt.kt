/*
 * Collects device-shape, version and keyboard helpers. Build and system properties are read once
 * into lazy top-level values. Fold, tablet and equipment checks build on those values together
 * with live display-mode queries from CompatHwFoldScreenManagerEx. The keyboard helpers share one
 * file-level flag: setListenerSearch clears it and installs a layout listener that sets it when
 * the visible frame shrinks and clears it shortly after the frame grows, and isShowKeyboardSearch
 * reads it. Version parsing reduces the magic version string to a major number and returns 0 when
 * the value is missing or malformed.
 */
@file:JvmName("DeviceUtilsKt")

package com.hihonor.gameengine.utils

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import com.hihonor.cloudservice.usm.skit.detect.RiskDetect
import com.hihonor.gameengine.common.magicCompat.CompatHwFoldScreenManagerEx
import com.hihonor.gameengine.common.magicCompat.CompatHwNotchSizeUtil
import com.hihonor.gameengine.common.utils.HonorFrameworkUtil
import org.brivirel.log.HLog
import unnamed.LogHelper

const val IS_NOT_ROOT_CODE = 0
const val DEVICE_CHARACTER = "ro.build.characteristics"
const val DEVICE_UUID_KEY = "DEVICE_UUID_KEY"
const val DEVICE_FILE_NAME = "DEVICE_CODE"
/**
 * This is the fraction of the previous visible height that a change must exceed before the
 * keyboard listener reacts. At 2000 px the threshold is 300 px.
 */
const val VERIFY_KEYBOARD_POP = 0.15f
const val DEVICE_DISPLAY_MODE_IN_SETTING_DB = "hn_fold_display_mode_prepare"
private const val defaultDisplayMode = -1
/**
 * This flag is written by the layout listener and by setShowKeyboardSearch, and read through
 * isShowKeyboardSearch. It has no synchronization.
 */
private var showKeyboardSearch = false

/**
 * Computed once. If the fold-manager call fails, the error is logged and the device is treated as
 * not foldable for the rest of the process.
 */
val IS_FOLD_DEVICE: Boolean by lazy {
    try {
        CompatHwFoldScreenManagerEx.isFoldable()
    } catch (e: Throwable) {
        HLog.err("DeviceUtils", "isFoldable error: $e.message")
        false
    }
}

val IS_TABLET: Boolean by lazy {
    "tablet" == HonorFrameworkUtil.getSystemProperty(DEVICE_CHARACTER, "")
}

val BRAND: String by lazy {
    HonorFrameworkUtil.getSystemProperty("ro.product.brand") ?: ""
}

val MODEL: String by lazy {
    Build.MODEL ?: ""
}

val MAGIC_UI_VERSION: String by lazy {
    HonorFrameworkUtil.getSystemPropertyForMagicVersion("ro.build.version.magic") ?: ""
}

/**
 * LazyThreadSafetyMode.NONE takes no lock, so concurrent first reads may each run the property
 * lookup.
 */
val ROM_VERSION: String by lazy(LazyThreadSafetyMode.NONE) {
    HonorFrameworkUtil.getSystemProperty("ro.build.version.incremental") ?: ""
}

val DEVICE_TYPE: String by lazy {
    if (isTablet()) "PAD" else "PHONE"
}

fun isTahiti(): Boolean {
    return IS_FOLD_DEVICE
}

fun isPadOrTahiti(): Boolean {
    return isTahiti() || isTablet()
}

fun isTahitiAndOpenState(): Boolean {
    return isFoldingScreenFull()
}

fun isTahitiAndCloseState(): Boolean {
    // Unlike the cached fold flag, the display mode here is queried on every call, so the result
    // follows the device as it is folded or opened.
    return IS_FOLD_DEVICE && CompatHwFoldScreenManagerEx.getDisplayMode() == 2
}

fun isTablet(): Boolean {
    return IS_TABLET
}

fun getMagicVersion(): Int {
    // Example: a value of "abc_7.1.0" is reduced to "7.1.0" by getMagicVersionCompat, then split
    // on dots, and its first part is parsed to 7.
    val magicVersion = getMagicVersionCompat()
    if (TextUtils.isEmpty(magicVersion)) {
        return 0
    }
    return try {
        val parts = magicVersion?.split(".")
        if (parts?.size ?: 0 > 0) {
            parts?.get(0)?.toInt() ?: 0
        } else {
            val dotIndex = magicVersion?.indexOf('.') ?: -1
            if (dotIndex > 0) {
                magicVersion?.substring(0, dotIndex)?.toInt() ?: 0
            } else {
                magicVersion?.toInt() ?: 0
            }
        }
    } catch (e: Exception) {
        LogHelper.logException(e, LogHelper.createMessage("isMagicVersion7 error: "), "DeviceUtils")
        0
    }
}

fun getMagicVersionCompat(): String? {
    val magicVersion = MAGIC_UI_VERSION
    // When an underscore is present and the value has at least two parts, the second
    // underscore-separated part is returned. Otherwise the whole value passes through unchanged.
    if (magicVersion?.contains("_") == true) {
        val parts = magicVersion?.split("_")
        if (parts?.size ?: 0 > 1) {
            return parts?.get(1)
        }
    }
    return magicVersion
}

fun isNotch(): Boolean {
    return CompatHwNotchSizeUtil.hasNotchInScreen()
}

fun isFoldingScreenFull(): Boolean {
    // Display mode 1 counts as full. Because of short-circuit evaluation, non-fold devices never
    // reach the display-mode query.
    return (IS_FOLD_DEVICE && CompatHwFoldScreenManagerEx.getDisplayMode() == 1)
}

val isOpenTahitiOrPad: Boolean
    get() = isTablet() || isTahitiAndOpenState()

val isBigFoldingScreenFull: Boolean
    get() = (!CompatHwFoldScreenManagerEx.isVerticalInwardFoldDevice() && isFoldingScreenFull())

fun hideKeyboard(activity: Activity?) {
    // Without a focused view there is no window token to hide from, so the call does nothing.
    val view = activity?.currentFocus ?: return
    val inputManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputManager.hideSoftInputFromWindow(view.windowToken, 0)
}

fun isShowKeyboardSearch(): Boolean {
    return showKeyboardSearch
}

fun setListenerSearch(activity: Activity) {
    // Clearing the flag first means each newly hooked activity starts in the hidden state until
    // its own listener sees a shrink.
    showKeyboardSearch = false
    val decorView = activity.window.decorView
    decorView.viewTreeObserver.addOnGlobalLayoutListener(
        object : ViewTreeObserver.OnGlobalLayoutListener {
            // This is a per-listener baseline height, where 0 means that no layout has been
            // measured yet.
            private var previousHeight = 0

            override fun onGlobalLayout() {
                val rect = Rect()
                decorView.getWindowVisibleDisplayFrame(rect)
                val visibleHeight = rect.height()

                // The first layout only records the baseline, so it never changes the flag.
                if (previousHeight == 0) {
                    previousHeight = visibleHeight
                    return
                }
                if (previousHeight == visibleHeight) {
                    return
                }

                val heightDifference = previousHeight - visibleHeight
                // Shrink case, for example 2000 to 1600: the difference of 400 exceeds 300, so the
                // flag is set and the baseline moves to 1600. Changes within 15% in either
                // direction leave the baseline as it was.
                if (heightDifference > (previousHeight * VERIFY_KEYBOARD_POP)) {
                    setShowKeyboardSearch(true)
                    HLog.debug("TAG", "isShowKeyboardSearch=" + isShowKeyboardSearch())
                    previousHeight = visibleHeight
                } else if (-heightDifference > (previousHeight * VERIFY_KEYBOARD_POP)) {
                    decorView.postDelayed({ resetKeyboardSearch() }, 100)
                    previousHeight = visibleHeight
                }
            }

            private fun resetKeyboardSearch() {
                setShowKeyboardSearch(false)
                HLog.debug("TAG", "isShowKeyboardSearch=" + isShowKeyboardSearch())
            }
        })
}

fun setShowKeyboardSearch(showKeyboardSerch: Boolean) {
    showKeyboardSearch = showKeyboardSerch
}

/**
 * 1. 折叠屏  折叠状态 竖屏   68
 * 2. 折叠屏  折叠状态 横屏   85
 * 3. 折叠屏  展开状态 竖屏   34
 * 4. 折叠屏  展开状态 横屏   51
 * 5. 平板       竖屏       102
 * 6. 平板       横屏       119
 * 7. 手机       非竖屏      17
 * 8. 双折叠     极简状态     136
 * 其他情况返回 0
 */
fun whatEquipment(activity: Context?): Int {
    // A null context yields 0, the same result as a portrait phone.
    activity ?: return 0
    // The checks run in order, so a fold device never reaches the tablet branch through a matched
    // orientation. A folded device whose orientation is neither portrait nor landscape falls
    // through to the later checks.
    if (isTahiti() && !CompatHwFoldScreenManagerEx.isVerticalInwardFoldDevice() && !isFoldingScreenFull()) {
        //折叠 折叠状态
        if (activity.resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT) {
            return 17 + 17 + 17 + 17 //68
        }
        if (activity.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return 17 + 17 + 17 + 17 + 17 //85
        }
    }

    if (isTahiti() && !CompatHwFoldScreenManagerEx.isVerticalInwardFoldDevice() && isFoldingScreenFull()) {
        //折叠 展开状态
        if (activity.resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT) {
            return 17 + 17 //34
        }
        if (activity.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return 17 + 17 + 17 //51
        }
    }

    // A vertical inward fold device returns 136 regardless of orientation or display mode.
    if (isTahiti() && CompatHwFoldScreenManagerEx.isVerticalInwardFoldDevice()) {
        //双折叠 极简状态
        return 17 + 17 + 17 + 17 + 17 + 17 + 17 + 17 //136
    }

    if (isTablet()) {
        //平板
        if (activity.resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT) {
            return 17 + 17 + 17 + 17 + 17 + 17 //102
        }
        if (activity.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return 17 + 17 + 17 + 17 + 17 + 17 + 17 //119
        }
    }

    // Devices that match no branch above, including a portrait phone, give 0; any other
    // orientation gives 17.
    return if (activity.resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT) {
        0
    } else 17 //手机非竖屏17
}

fun isRT(): Boolean {
    return try {
        // A null result counts as false, and so does any thrown Throwable. Otherwise, any code
        // other than IS_NOT_ROOT_CODE returns true.
        val isRTResult = RiskDetect.isRT() ?: return false
        isRTResult.code != IS_NOT_ROOT_CODE
    } catch (e: Throwable) {
        false
    }
}

fun getSystemDBTahitiDisplayMode(context: Context): Int {
    return try {
        // Reads a global setting. A missing key yields defaultDisplayMode (-1) through getInt's
        // default, and any Exception also maps to -1.
        Settings.Global.getInt(context.contentResolver, DEVICE_DISPLAY_MODE_IN_SETTING_DB, defaultDisplayMode)
    } catch (e: Exception) {
        defaultDisplayMode
    }
}

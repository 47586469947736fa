/*
 * Reads device facts once from system properties and the fold-screen compat layer, and caches them
 * in lazy top-level values. It maps fold state, tablet status and orientation to an EQUIPMENTTYPE
 * code. A global layout listener keeps the shared isShowKeyboardSearch flag in step with the soft
 * keyboard. It also parses a major version number from the Magic UI property.
 */
package com.hihonor.gameengine.common.utils

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import com.hihonor.gameengine.common.magicCompat.CompatHwFoldScreenManagerEx
import com.hihonor.gameengine.common.magicCompat.CompatHwNotchSizeUtil
import kotlin.LazyThreadSafetyMode
import org.brivirel.log.HLog
import unnamed.LogHelper

const val DEVICE_UUID_KEY = "DEVICE_UUID_KEY"

/**
 * System property key read by IS_TABLET.
 */
const val DEVICE_CHARACTER = "ro.build.characteristics"

/**
 * Returned by getSystemDBTahitiDisplayMode when the setting is absent or reading it throws.
 */
private const val DEFAULT_DISPLAY_MODE = -1

const val DEVICE_DISPLAY_MODE_IN_SETTING_DB = "hn_fold_display_mode_prepare"

/**
 * 验证键盘弹出比例，区分关闭键盘场景
 */
const val VERIFY_KEYBOARD_POP = 0.15f

const val DEVICE_FILE_NAME = "DEVICE_CODE"

/**
 * Computed once on first access. Any throwable from the compat layer is logged and treated as not
 * foldable, so every fold check then reports false for the life of the process.
 */
val IS_FOLD_DEVICE by lazy {
    try {
        CompatHwFoldScreenManagerEx.isFoldable()
    } catch (error: Throwable) {
        HLog.err("DeviceUtils", "isFoldable error: ${error.message}")
        false
    }
}

/**
 * True only when the property equals exactly "tablet"; an empty or missing value gives false.
 */
val IS_TABLET by lazy {
    "tablet" == HonorFrameworkUtil.getSystemProperty(DEVICE_CHARACTER, "")
}

val BRAND by lazy {
    // A null property becomes an empty string, so callers never see null.
    HonorFrameworkUtil.getSystemProperty("ro.product.brand") ?: ""
}

val MODEL by lazy {
    Build.MODEL ?: ""
}

/**
 * 使用ro.build.version.magic获取Magic UI版本
 */
val MAGIC_UI_VERSION by lazy {
    HonorFrameworkUtil.getSystemPropertyForMagicVersion("ro.build.version.magic") ?: ""
}

/**
 * NONE mode does no locking, so concurrent first reads from several threads may run the
 * initializer more than once.
 */
val ROM_VERSION by lazy(mode = LazyThreadSafetyMode.NONE) {
    HonorFrameworkUtil.getSystemProperty("ro.build.version.incremental") ?: ""
}

/**
 * Foldables that are not tablets are counted as PHONE here.
 */
val DEVICE_TYPE by lazy {
    if (isTablet()) {
        "PAD"
    } else {
        "PHONE"
    }
}

/**
 * 键盘是否弹出的标志位
 */
var isShowKeyboardSearch: Boolean = false

fun isTablet(): Boolean {
    return IS_TABLET
}

/**
 * 折叠屏未展开的判断逻辑
 */
fun isTahitiAndCloseState(): Boolean {
    // The main display mode is taken as folded; a device not reported foldable is never folded.
    return IS_FOLD_DEVICE && CompatHwFoldScreenManagerEx.getDisplayMode() == CompatHwFoldScreenManagerEx.DISPLAY_MODE_MAIN
}

/**
 * 折叠屏展开判定
 */
fun isTahitiAndOpenState(): Boolean {
    return isFoldingScreenFull()
}

/**
 * Resets the flag and registers a new listener on the decor view each time it is called.
 */
fun setListenerSearch(activity: Activity) {
    isShowKeyboardSearch = false
    val mainDecorView = activity.window.decorView
    mainDecorView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        // Zero means no baseline yet.
        private var lastHeight: Int = 0

        override fun onGlobalLayout() {
            val rect = Rect()
            mainDecorView.getWindowVisibleDisplayFrame(rect)
            val displayHeight = rect.height()
            // The first layout pass only records the baseline height.
            if (lastHeight == 0) {
                lastHeight = displayHeight
                return
            }
            if (lastHeight == displayHeight) return

            // The threshold is relative to the last height. For example, going from 2000 to 1200
            // gives diff 800, which is above 300, so the keyboard counts as shown. Going back to
            // 2000 gives -diff 800, which is above 180, so it counts as hidden. A move from 2000
            // to 1800 changes neither the flag nor lastHeight.
            val diff = lastHeight - displayHeight
            // 键盘弹出时 diff为正数；收起时 displayHeight恢复为原值，diff为负数
            if (diff > (VERIFY_KEYBOARD_POP * lastHeight)) { // 键盘弹出事件
                isShowKeyboardSearch = true
                lastHeight = displayHeight
            } else if (-diff > (VERIFY_KEYBOARD_POP * lastHeight)) { // 键盘收起事件
                // Clearing after 100 ms means a read just after the keyboard closes still sees
                // true.
                mainDecorView.postDelayed(
                    {
                        isShowKeyboardSearch = false
                    }, 100
                )
                lastHeight = displayHeight
            }
        }
    })
}

/**
 * 隐藏键盘
 */
fun hideKeyboard(activity: Activity?) {
    // A null activity or no focused view leaves the keyboard untouched.
    val view = activity?.currentFocus
    if (view != null) {
        (activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }
}

/**
 * 获取系统数据库中的厂商存储的折叠屏模式状态
 */
fun getSystemDBTahitiDisplayMode(context: Context): Int {
    return try {
        // A key that is not present yields the default of -1.
        Settings.Global.getInt(
            context.contentResolver,
            DEVICE_DISPLAY_MODE_IN_SETTING_DB, DEFAULT_DISPLAY_MODE
        )
    } catch (e: Exception) {
        DEFAULT_DISPLAY_MODE
    }
}

/**
 * 版本号中含有"_"时，取"_"之后的部分
 */
fun getMagicVersionCompat(): String? {
    val magicUiVersion = MAGIC_UI_VERSION
    if (magicUiVersion?.contains("_") == true) {
        // Only the second underscore segment is kept, so "a_b_c" gives "b" and "x_7.1" gives
        // "7.1".
        val value = magicUiVersion.split("_")
        if (value.size > 1) {
            return value[1]
        }
    }
    return magicUiVersion
}

/**
 * 由ro.build.version.magic的值获取magic主版本号
 */
fun getMagicVersion(): Int {
    val magicVersionCompat = getMagicVersionCompat()
    if (TextUtils.isEmpty(magicVersionCompat)) {
        return 0
    }
    try {
        var magicVersionInt: String? = null
        // Takes the text before the first dot, so "7.1.0" gives 7. Text that is not numeric throws
        // NumberFormatException, which is logged, and the result falls back to 0.
        val magicArray = magicVersionCompat!!.split(".")
        if (magicArray.isNotEmpty()) {
            magicVersionInt = magicArray[0]
        } else {
            val index = magicVersionCompat.indexOf(".")
            if (index > 0) {
                magicVersionInt = magicVersionCompat.substring(0, index)
            } else {
                magicVersionInt = magicVersionCompat
            }
        }
        return magicVersionInt.toInt()
    } catch (e: Exception) {
        LogHelper.logException(e, LogHelper.message("isMagicVersion7 error: "), "DeviceUtils")
    }
    return 0
}

/**
 * 判断当前设备类型及横竖屏形态。
 */
fun whatEquipment(context: Context?): Int {
    // A null context, or a portrait phone, keeps PHONE_V.
    var equipmentType = EQUIPMENTTYPE.PHONE_V
    if (context != null) {
        // Foldables that are not vertical-inward use their fold state and orientation. An
        // orientation that is neither portrait nor landscape falls through to the tablet and phone
        // checks further down.
        if (isTahiti() && !CompatHwFoldScreenManagerEx.isVerticalInwardFoldDevice() && !isFoldingScreenFull()) {
            if (context.resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT) {
                return EQUIPMENTTYPE.FOLDSCREEN_FOLD_V
            }
        }
        if (isTahiti() && !CompatHwFoldScreenManagerEx.isVerticalInwardFoldDevice() && !isFoldingScreenFull()) {
            if (context.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return EQUIPMENTTYPE.FOLDSCREEN_FOLD_H
            }
        }
        if (isTahiti() && !CompatHwFoldScreenManagerEx.isVerticalInwardFoldDevice() && isFoldingScreenFull()) {
            if (context.resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT) {
                return EQUIPMENTTYPE.FOLDSCREEN_EXPAND_V
            }
        }
        if (isTahiti() && !CompatHwFoldScreenManagerEx.isVerticalInwardFoldDevice() && isFoldingScreenFull()) {
            if (context.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return EQUIPMENTTYPE.FOLDSCREEN_EXPAND_H
            }
        }
        // Vertical-inward foldables get one code whatever their orientation or tablet status.
        if (isTahiti() && CompatHwFoldScreenManagerEx.isVerticalInwardFoldDevice()) {
            equipmentType = EQUIPMENTTYPE.VERTICALINWARD_FOLDSCREEN_EXPAND_V
        } else {
            if (isTablet()) {
                if (context.resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    return EQUIPMENTTYPE.PAD_V
                }
            }
            if (isTablet()) {
                if (context.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    return EQUIPMENTTYPE.PAD_H
                }
            }
            // Any orientation that is not portrait, including undefined, gives PHONE_H. This also
            // applies to a tablet with an undefined orientation.
            if (context.resources?.configuration?.orientation != Configuration.ORIENTATION_PORTRAIT) {
                equipmentType = EQUIPMENTTYPE.PHONE_H
            }
        }
    }
    return equipmentType
}

/**
 * 判断折叠屏是否处于展开全屏状态
 */
fun isFoldingScreenFull(): Boolean {
    // The full display mode is taken as expanded, and only on a device reported foldable.
    return IS_FOLD_DEVICE && CompatHwFoldScreenManagerEx.getDisplayMode() == CompatHwFoldScreenManagerEx.DISPLAY_MODE_FULL
}

/**
 * 判断是否是刘海屏
 */
fun isNotch(): Boolean {
    return CompatHwNotchSizeUtil.hasNotchInScreen()
}

/** 判断是否是平板或展开的折叠屏 */
fun isOpenTahitiOrPad(): Boolean {
    // Tablets always count, and otherwise only a foldable in full display mode counts.
    return if (isTablet()) {
        true
    } else {
        isTahitiAndOpenState()
    }
}

/** 判断是否是平板或折叠屏 */
fun isPadOrTahiti(): Boolean {
    // True for a device reported foldable in any display mode, or for a tablet.
    return if (isTahiti()) {
        true
    } else {
        isTablet()
    }
}

/** 判断是否是折叠屏 */
fun isTahiti(): Boolean {
    return IS_FOLD_DEVICE
}

/*
 * Reads device identifiers and system properties, and detects screen shape, through reflection on
 * platform extension classes whose names come from MagicCompatUtils. Each reflective call is
 * wrapped so that a failure is logged and the caller gets a default: the given defVal, a null or
 * empty id, or the square screen type. The UDID is cached once a non-null value is read, and
 * getDeviceId falls back to ANDROID_ID when the UDID is empty. initScreen installs an insets
 * listener that, on every insets dispatch, reports the rotation and then a screen type to the two
 * callbacks.
 */
package com.hihonor.gameengine.common.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import com.hihonor.gameengine.common.magicCompat.MagicCompatUtils
import unnamed.LogHelper

object HonorFrameworkUtil {
    private const val TAG = "HonorFrameworkUtil"
    private const val TAG_NAME = "HonorFrameworkUtil"
    private const val GET_UDID_METHOD = "getUDID"
    private const val SET_DISPLAY_SIDE_MODE_METHOD = "setDisplaySideMode"
    private const val GET_METHOD = "get"
    private const val GET_BOOLEAN_METHOD = "getBoolean"
    private const val GET_INT_METHOD = "getInt"

    private const val SCREEN_TYPE_SIDE = 1 // 方屏

    private const val SCREEN_TYPE_FLAT = 2 // 平直屏

    private const val SCREEN_TYPE_FULL = 3 // 有圆角

    const val LAYOUT_IN_DISPLAY_SIDE_MODE_ALWAYS = 1

    private var cachedFlag: Boolean? = null

    private var cachedUdid: String? = null

    /**
     * 获取udid值
     */
    val UDID: String?
        get() {
            // Returns the cached value only once it is non-null. A null result or a failure is not
            // remembered, so each later read retries the reflective call.
            cachedUdid?.let { return it }
            try {
                val buildClass = MagicCompatUtils.getBuildClass()
                cachedUdid = invokeStaticFun(buildClass, GET_UDID_METHOD, arrayOf(), arrayOf()) as String?
            } catch (tr: Throwable) {
                LogHelper.logError(tr, StringBuilder("getUDID e is "), TAG)
            }
            return cachedUdid
        }

    @SuppressLint("HardwareIds")
    fun getAndroidId(context: Context): String? {
        val androidId: String?
        androidId = try {
            // On failure the result is an empty string rather than null.
            Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )
        } catch (tr: Throwable) {
            LogHelper.logError(tr, StringBuilder("getAndroidId error: "), TAG)
            ""
        }
        return androidId
    }

    fun getDeviceId(context: Context): String? {
        // UDID is read twice. When the first read is non-empty it has been cached, so the second
        // read returns the same value without another call.
        return if (TextUtils.isEmpty(UDID)) {
            getAndroidId(context)
        } else {
            UDID
        }
    }

    /**
     * 获取system属性值，String类型
     *
     * @param propName 属性名
     * @param defVal   默认值
     * @return 属性值
     */
    fun getSystemProperty(propName: String?, defVal: String? = null): String? {
        var prop = defVal
        try {
            // defVal is passed to the property getter and is also kept as the result if the call
            // throws.
            prop = invokeStaticFun(
                MagicCompatUtils.getSystemPropertiesEx(),
                GET_METHOD,
                arrayOf(String::class.java, String::class.java),
                arrayOf(propName, defVal)
            ) as String?
        } catch (tr: Throwable) {
            LogHelper.logError(tr, StringBuilder("getSystemProperty e is "), TAG)
        }
        return prop
    }

    /**
     * 获取system属性值，boolean类型
     *
     * @param propName 属性名
     * @param defVal   默认值
     * @return 属性值
     */
    fun getSystemPropertyBoolean(propName: String?, defVal: Boolean): Boolean {
        var prop = defVal
        try {
            // The primitive boolean class is used so the lookup matches a getBoolean(String,
            // boolean) signature. A null result makes the cast to Boolean throw, and the catch
            // turns that into defVal.
            prop = invokeStaticFun(
                MagicCompatUtils.getSystemPropertiesEx(),
                GET_BOOLEAN_METHOD,
                arrayOf(String::class.java, Boolean::class.javaPrimitiveType as Class<Boolean>),
                arrayOf(propName, defVal)
            ) as Boolean
        } catch (tr: Throwable) {
            LogHelper.logError(tr, StringBuilder("getSystemPropertyBoolean e is "), TAG)
        }
        return prop
    }

    /**
     * 获取system属性值，String类型
     * 直接反射android.os.SystemProperties类获取
     *
     * @param propName 属性名
     * @param defVal   默认值
     * @return 属性值
     */
    fun getSystemPropertyForMagicVersion(propName: String?, defVal: String? = null): String? {
        var prop = defVal
        try {
            // Unlike the other getters, this one names android.os.SystemProperties directly
            // instead of the class from MagicCompatUtils.
            prop = invokeStaticFun(
                "android.os.SystemProperties",
                GET_METHOD,
                arrayOf(String::class.java, String::class.java),
                arrayOf(propName, defVal)
            ) as String?
        } catch (tr: Throwable) {
            LogHelper.logError(tr, StringBuilder("getSystemProperty e is "), TAG)
        }
        return prop
    }

    /**
     * 获取system属性值，int类型
     *
     * @param propName 属性名
     * @param defVal   默认值
     * @return 属性值
     */
    fun getSystemPropertyInt(propName: String?, defVal: Int): Int {
        var prop = defVal
        try {
            // As with getBoolean, the int lookup uses the primitive class, and a null result ends
            // in defVal through the catch.
            prop = invokeStaticFun(
                MagicCompatUtils.getSystemPropertiesEx(),
                GET_INT_METHOD,
                arrayOf(String::class.java, Int::class.javaPrimitiveType as Class<Int>),
                arrayOf(propName, defVal)
            ) as Int
        } catch (tr: Throwable) {
            LogHelper.logError(tr, StringBuilder("getSystemPropertyInt e is "), TAG)
        }
        return prop
    }

    /**
     * 判断是否是demo机
     *
     * @return true or false
     */
    val isDemoVersion: Boolean
        get() = SystemPropertyManager.isDemoVersion()

    /**
     * Receives one of the SCREEN_TYPE values together with the display rotation index.
     */
    interface ScreenInitCallback {
        fun onScreenInit(screenType: Int, screenRotation: Int)
    }

    interface ScreenRotationCallback {
        fun onScreenRotationInit(screenRotation: Int)
    }

    /**
     * 初始化屏幕信息
     *
     * @param activity 需要获取全面屏信息的activity
     * */
    fun initScreen(
        activity: Activity,
        screenInitCallback: ScreenInitCallback,
        screenRotationCallback: ScreenRotationCallback
    ) {
        // The listener replaces any listener already set on the decor view and runs on every
        // insets dispatch, so the callbacks can fire many times, for example after each rotation.
        activity.window.decorView.setOnApplyWindowInsetsListener { v, insets ->
            applyScreenInitInsets(activity, screenRotationCallback, screenInitCallback, v, insets)
        }
    }

    private fun applyScreenInitInsets(
        activity: Activity,
        screenRotationCallback: ScreenRotationCallback,
        screenInitCallback: ScreenInitCallback,
        v: View,
        insets: WindowInsets
    ): WindowInsets {
        // Rotation is the Surface rotation index, 0 to 3. It is reported before any reflection, so
        // the rotation callback runs even when screen detection fails.
        val rotation = activity.windowManager.defaultDisplay.rotation
        screenRotationCallback.onScreenRotationInit(rotation)
        try {
            val layoutParamsCls =
                Class.forName(MagicCompatUtils.getLayoutParamsEx())
            val displaySideRegionCls =
                Class.forName(MagicCompatUtils.getDisplaySideRegionEx())
            // Wraps the window's current attributes in the extension LayoutParams. If this gives
            // null, no screen type is reported at all.
            val layoutParamsExObject =
                getReflectConstructor(layoutParamsCls, activity.window.attributes)
            if (layoutParamsExObject != null) {
                val getDisplaySideRegionMethod = layoutParamsCls.getMethod(
                    "getDisplaySideRegion",
                    WindowInsets::class.java
                )
                val displaySideRegionObj: Any? = getDisplaySideRegionMethod.invoke(
                    layoutParamsExObject,
                    insets
                )
                // A null side region is treated as a square screen.
                if (displaySideRegionObj == null) {
                    screenInitCallback.onScreenInit(SCREEN_TYPE_SIDE, rotation) // 方屏
                } else {
                    val safeInsets = (displaySideRegionCls.getMethod("getSafeInsets")
                        .invoke(displaySideRegionObj) as Rect)
                    // Rotation 1 or 3 reports SCREEN_TYPE_SIDE. In rotation 0 or 2,
                    // SCREEN_TYPE_FULL is reported only when both the left and right safe insets
                    // are positive, for example left 40 and right 40; otherwise nothing is
                    // reported.
                    when (rotation) {
                        // 横屏（90°、270°）
                        1, 3 -> screenInitCallback.onScreenInit(
                            SCREEN_TYPE_SIDE,
                            rotation
                        ) // 方屏

                        else -> {
                            if (safeInsets.left > 0 && safeInsets.right > 0) {
                                screenInitCallback.onScreenInit(SCREEN_TYPE_FULL, rotation) // 有圆角
                            }
                        }
                    }
                }
            }
        } catch (tr: Throwable) {
            // Any reflection failure, such as a missing class or method, reports the square type.
            screenInitCallback.onScreenInit(SCREEN_TYPE_SIDE, rotation) // 方屏
            LogHelper.logError(tr, StringBuilder("initScreen e is "), TAG)
        }
        // Hands the insets to the view's default handling, so installing the listener does not
        // change how the view lays out.
        return v.onApplyWindowInsets(insets)
    }

    /**
     * 设置方屏
     */
    fun setDisplaySideMode(lp: WindowManager.LayoutParams?, model: Int) {
        try {
            // Calls setDisplaySideMode on lp through the extension LayoutParams class, with model
            // passed as a primitive int, for example LAYOUT_IN_DISPLAY_SIDE_MODE_ALWAYS.
            invokeInnerFun(
                MagicCompatUtils.getLayoutParamsEx(), SET_DISPLAY_SIDE_MODE_METHOD, lp,
                arrayOf(Int::class.javaPrimitiveType as Class<*>),
                arrayOf(model)
            )
        } catch (tr: Throwable) {
            LogHelper.logError(tr, StringBuilder("setDisplaySideMode e is "), TAG)
        }
    }
}

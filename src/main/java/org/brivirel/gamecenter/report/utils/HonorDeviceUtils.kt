/*
 * Gathers device facts for reporting code: unit conversion, screen size and orientation, window
 * size class, Android ID, package info, user type and a normalized system version. The Android ID,
 * user type and monkey flag are cached in fields of this singleton after the first read and are
 * never refreshed, so later calls return the first result even if that read failed. The system
 * version is read by reflection, padded or cut to exactly three dot-separated parts, and then
 * compared against a minimum by isSupportAddBroadcastState. Most failures are caught and turned
 * into default values instead of being thrown.
 */
package org.brivirel.gamecenter.report.utils

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageInfo
import android.content.res.Configuration
import android.graphics.Point
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import com.hihonor.android.os.SystemPropertiesEx
import org.brivirel.log.HLog
import unnamed.LogHelper

object HonorDeviceUtils {
    private const val TAG = "HonorDeviceUtils"

    private const val DEFAULT_SCALE = 1.0f

    private const val SCALE_THRESHOLD = 1.33f
    private const val SYSTEM_PROPERTIES_CLASS_NAME = "android.os.SystemProperties"
    private const val SYSTEM_PROPERTIES_GET_METHOD = "get"

    //magic 系统版本号
    private const val MAGIC_VERSION_PROP = "ro.build.version.magic"
    private const val MARKETING_NAME_PROP = "ro.config.marketing_name"

    //hihonor logsystem user type
    private const val USER_TYPE_PROP = "ro.logsystem.usertype"
    private const val SYSTEM_PROPERTIES_CLASS = "android.os.SystemProperties"
    /**
     * Cached result of getUserType; null means not read yet, and after the first call it holds
     * either the property value or "" from a failed read.
     */
    private var userType: String? = null
    private const val DOT = "."
    private const val UNDERSCORE = "_"
    private const val MIN_MAGIC_VERSION = 8.0f
    /**
     * Cached Android ID; once getAndroidId has run it is never null again, holding "" when the
     * read threw or returned null.
     */
    private var androidId: String? = null
    /**
     * Cached monkey-test flag; it stays null when the query throws, so the query is tried again on
     * the next call.
     */
    private var monkeyRunning: Boolean? = null

    private fun getModelOrManufacturer(): String {
        val model = Build.MODEL
        if (!TextUtils.isEmpty(model)) {
            return model
        }
        val manufacturer = Build.MANUFACTURER
        return if (!TextUtils.isEmpty(manufacturer)) {
            manufacturer
        } else "HONOR"
    }

    private fun invokeStaticStringMethod(
        methodName: String,
        param1: String,
        className: String,
        defaultValue: String
    ): String {
        if (TextUtils.isEmpty(methodName) || TextUtils.isEmpty(param1) || TextUtils.isEmpty(
                className
            )
        ) {
            return defaultValue
        }
        return try {
            val clazz = Class.forName(className)
            val method = clazz.getMethod(methodName, String::class.java, String::class.java)
            method.invoke(clazz, param1, defaultValue).toString()
        } catch (t: Throwable) {
            defaultValue
        }
    }

    /**
     * dp 转 px
     *
     * @param dpValue dp
     * @return px
     */
    fun dp2px(context: Context?, dpValue: Float): Int {
        // Without a context the density is unknown, so 0 is returned.
        if (context == null) {
            return 0
        }
        val appContext = context.applicationContext
        val density = appContext.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10dp at density 2.75
        // gives 27.5 + 0.5 = 28.0, hence 28.
        return (dpValue * density + 0.5f).toInt()
    }

    /**
     * sp 转 px
     *
     * @param spValue sp值
     * @return px值
     */
    fun sp2px(context: Context, spValue: Float): Float {
        val fontScale = context.resources.displayMetrics.scaledDensity
        // The 0.5 is added but the result is not truncated, so it stays in the value: 14sp at
        // scaledDensity 3 gives 42.5.
        return spValue * fontScale + 0.5f
    }


    fun fullScreenImmersive(view: View?) {
        if (view == null) {
            return
        }
        try {
            // Hides the status and navigation bars; the sticky immersive flag lets a swipe show
            // them briefly without clearing these flags.
            view.systemUiVisibility =
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        } catch (t: Exception) {
            LogHelper.logException(
                t,
                LogHelper.messageBuilder("fullScreenImmersive error message is:"),
                TAG
            )
        }
    }

    /**
     * 获取 Android ID
     *
     *
     * 首次读取 Android ID 后缓存，其他情况读取缓存
     *
     * @param context 任意类型的上下文对象
     * @return 返回获取到的值
     */
    @SuppressLint("HardwareIds")
    fun getAndroidId(context: Context): String? {
        if (androidId == null) {
            // Set before the read so that a throw or a null value leaves "" cached and the setting
            // is not queried again.
            androidId = ""
            try {
                val value =
                    Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
                if (value != null) {
                    androidId = value
                }
            } catch (t: Throwable) {
                LogHelper.logThrowable(
                    t,
                    LogHelper.messageBuilder("getAndroidId t message is: "),
                    TAG
                )
            }
        }
        return androidId
    }

    /**
     * Returns null for a null name or when the lookup throws, such as for a package that is not
     * installed; flags 0 asks for no extra details.
     */
    fun getAppInfoFromPkgName(pkgName: String?, context: Context): PackageInfo? {
        return if (pkgName == null) {
            null
        } else try {
            val packageManager = context.packageManager
            packageManager.getPackageInfo(pkgName, 0)
        } catch (e: Exception) {
            LogHelper.logException(
                e,
                LogHelper.messageBuilder("getAppInfoFromPkgName fail -> "),
                TAG
            )
            null
        }
    }


    fun getMagicUIVersionCompat(): String {
        var magicVersion = try {
            val clazz = Class.forName(SYSTEM_PROPERTIES_CLASS)
            clazz.getMethod(SYSTEM_PROPERTIES_GET_METHOD, String::class.java, String::class.java)
                .invoke(clazz, MAGIC_VERSION_PROP, "") as String
        } catch (t: Throwable) {
            ""
        }
        //带下划线的版本号取下划线后的部分
        if (magicVersion.contains(UNDERSCORE)) {
            val split = magicVersion.split(UNDERSCORE)
            if (split.size > 1) {
                // Only the part right after the first underscore is kept; anything after a second
                // underscore is dropped.
                magicVersion = split[1]
            }
        }
        val split = magicVersion.split(DOT)
        if (split.size <= 1) {
            magicVersion += ".0.0"
        } else if (split.size == 2) {
            magicVersion += ".0"
        } else {
            magicVersion = split[0] + "." + split[1] + "." + split[2]
        }
        return magicVersion
    }

    /**
     * 获取屏幕高度
     *
     * @param context 上下文
     * @return 高度
     */
    fun getScreenHeight(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val screenHeight: Int
        // From API 30 the bounds of the current window are used, while older releases use the
        // default display's metrics, so the two paths may not measure the same area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = windowManager.currentWindowMetrics
            val bounds = windowMetrics.bounds
            screenHeight = bounds.height()
        } else {
            val dm = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(dm)
            screenHeight = dm.heightPixels
        }
        return screenHeight
    }

    /**
     * 获取屏幕宽度
     *
     * @param context 上下文对象
     * @return 屏幕宽度
     */
    fun getScreenWidth(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val screenWidth: Int
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = windowManager.currentWindowMetrics
            val bounds = windowMetrics.bounds
            screenWidth = bounds.width()
        } else {
            val dm = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(dm)
            screenWidth = dm.widthPixels
        }
        return screenWidth
    }

    /**
     * 获取系统参数 userType，读取失败时为空字符串
     *
     * @return String
     */
    fun getUserType(): String {
        if (userType != null) {
            return userType as String
        }
        try {
            // "0" is passed as the default for this property; a throw caches "" instead, and
            // whichever result is cached is returned on every later call.
            userType = SystemPropertiesEx.get(USER_TYPE_PROP, "0")
        } catch (t: Throwable) {
            userType = ""
            LogHelper.logThrowable(
                t,
                LogHelper.messageBuilder("getUserType error message is:"),
                TAG
            )
        }
        return userType as String
    }


    fun isDevicePortrait(context: Context): Boolean {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val device = Point()
        // The real size includes system decorations, so the answer follows the physical display
        // rather than the app window; a square display counts as not portrait.
        windowManager.defaultDisplay.getRealSize(device)
        return device.x < device.y
    }

    fun isMonkeyRunning(): Boolean {
        try {
            if (monkeyRunning == null) {
                // A successful answer is kept for the life of the process.
                monkeyRunning = ActivityManager.isUserAMonkey()
            }
        } catch (t: Throwable) {
            LogHelper.logThrowable(
                t,
                LogHelper.messageBuilder("isMonkeyRunning error message is:"),
                TAG
            )
        }
        // False when the query threw and nothing is cached.
        return monkeyRunning ?: false
    }

    /**
     * 是否需要新增电池广播
     *
     * @return true为需要新增字段
     */
    fun isSupportAddBroadcastState(): Boolean {
        //低于8.0版本不支持广播
        HLog.debug(TAG, "isBatteryConditionBroadcastSupport enter")
        val version = getMagicUIVersionCompat()
        try {
            HLog.debug(TAG, "current version: $version")
            // At least three characters are needed for the prefix parsed below.
            if (TextUtils.isEmpty(version) || version.length < 3) {
                HLog.debug(TAG, "invalid version $version")
                return false
            }
            // The first three characters are parsed: "8.0.0" gives 8.0 and passes, "7.1.0" gives
            // 7.1 and fails, "10.0.0" gives "10." which parses as 10.0. The ".0.0" from a failed
            // read gives ".0.", which does not parse, so the catch returns false.
            val magicVersion = version.substring(0, 3).toFloat()
            return magicVersion >= MIN_MAGIC_VERSION
        } catch (t: Throwable) {
            HLog.err(TAG, "$version parseFloat magic version error $t")
            return false
        }
    }

    /**
     * 当前窗口是否为平板尺寸
     *
     * @param context 上下文
     */
    fun isTabletWindow(context: Context): Boolean {
        val smallestScreenSize =
            context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        // The mask isolates the size class from the other layout bits; large and extra-large pass,
        // while undefined, small and normal fail.
        return smallestScreenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    /**
     * 判断当前是否处于竖屏页面
     *
     * @param context 上下文
     */
    fun isWindowPortrait(context: Context): Boolean {
        // Follows this context's configuration orientation rather than the display's real
        // dimensions, so it can differ from isDevicePortrait.
        return (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
    }
}

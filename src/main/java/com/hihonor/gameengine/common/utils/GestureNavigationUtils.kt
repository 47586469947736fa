/*
 * Helpers that act only when the secure gesture navigation setting is 1. One picks the navigation
 * bar color by dark mode. The other, on Android R and later, stops the window fitting the system
 * bars and pads the decor view from the window insets instead.
 */
package com.hihonor.gameengine.common.utils

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.Window
import android.view.WindowInsets
import com.hihonor.android.os.UserHandleEx
import com.hihonor.android.provider.SettingsEx
import com.hihonor.gameengine.common.enums.BarBackgroundType

/**
 * 判断是否是全面屏手势返回
 */
fun isGestureNavigation(context: Context): Boolean {
    // Reads the setting for the current user with 0 as the default, so a missing setting counts as
    // button navigation.
    return SettingsEx.Secure.getIntForUser(
        context.contentResolver,
        "secure_gesture_navigation",
        0,
        UserHandleEx.myUserId()
    ) == 1
}

/**
 * 设置系统手势导航栏底部颜色
 * @param lightColor Int 普通场景颜色
 * @param darkColor Int 暗黑模式时颜色
 */
fun setGestureNavigationColor(activity: Activity, lightColor: Int, darkColor: Int) {
    val isGestureNavigation = isGestureNavigation(activity)
    val isDarkMode = isDarkMode(activity)
    // In button navigation the bar color is left untouched.
    if (isGestureNavigation) {
        activity.window.navigationBarColor = if (isDarkMode) {
            darkColor
        } else {
            lightColor
        }
    }
}

/**
 * 设置手势导航栏底部虚化时内容显示在导航栏上方
 */
fun setGestureNavigationPadding(
    context: Context,
    window: Window,
    barType: BarBackgroundType,
) {
    val isGestureNavigation = isGestureNavigation(context)
    if (isGestureNavigation && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        // Lets content draw behind the system bars; the listener below restores spacing through
        // padding.
        window.setDecorFitsSystemWindows(false)
        window.decorView.setOnApplyWindowInsetsListener { view, windowInsets ->
            if (barType == BarBackgroundType.FITS_BOTTOM_BAR) {
                val navigationInsets = windowInsets.getInsets(WindowInsets.Type.navigationBars())
                // Bottom padding is the navigation inset. For example, a 48px bar gives
                // 48.
                view.setPadding(
                    navigationInsets.left,
                    navigationInsets.top,
                    navigationInsets.right,
                    navigationInsets.bottom
                )
            } else {
                val statusBarInsets = windowInsets.getInsets(WindowInsets.Type.statusBars())
                // Other bar types pad only the top, by the status bar height, and keep the view's
                // current left, right and bottom padding, so content can extend under the
                // navigation bar.
                view.setPadding(
                    view.paddingLeft,
                    statusBarInsets.top,
                    view.paddingRight,
                    view.paddingBottom
                )
            }
            // Returning the insets unchanged, rather than calling view.onApplyWindowInsets, skips
            // the decor view's own default handling and leaves the insets unconsumed.
            windowInsets
        }
    }
}

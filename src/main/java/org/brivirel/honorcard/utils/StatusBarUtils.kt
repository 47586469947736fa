package org.brivirel.honorcard.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.WindowManager

/**
 * Heights of the system bars from the platform's own dimensions, and the status bar made
 * transparent over a screen that lays out under it.
 */

@SuppressLint("DiscouragedApi", "InternalInsetResource")
private fun systemDimen(context: Context?, name: String): Int {
    if (context == null) {
        return 0
    }
    val resources = context.resources
    val id = resources.getIdentifier(name, "dimen", "android")
    return if (id > 0) resources.getDimensionPixelSize(id) else 0
}

fun getStatusBarHeight(context: Context?): Int = systemDimen(context, "status_bar_height")

fun navigationBarHeight(context: Context?): Int = systemDimen(context, "navigation_bar_height")

/**
 * True when the device shows a navigation bar: the platform's config_showNavigationBar.
 */
@SuppressLint("DiscouragedApi")
fun hasNavBar(context: Context?): Boolean {
    if (context == null) {
        return false
    }
    val resources = context.resources
    val id = resources.getIdentifier("config_showNavigationBar", "bool", "android")
    return id > 0 && resources.getBoolean(id)
}

/**
 * The status bar becomes transparent and the content is laid out under it.
 */
fun updateStatusBar(activity: Activity?) {
    val window = activity?.window ?: return
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    window.statusBarColor = Color.TRANSPARENT
    val decorView = window.decorView
    decorView.systemUiVisibility = decorView.systemUiVisibility or
        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
}

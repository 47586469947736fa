/*
 * Sets the status bar's background color and whether its text and icons are drawn dark, through
 * the window and the view's insets controller. setStatusBarLight uses color 0, which is fully
 * transparent, and picks dark content whenever the context is not in night mode.
 */
package com.hihonor.gamecenter.attributionsdk.core;

import android.view.View;
import android.view.Window;

import androidx.annotation.ColorInt;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsControllerCompat;

public class StatusBarUtils {

    /**
     * 设置状态栏内容文字颜色
     */
    public static void setLightStatusBar(View view, boolean isLight) {
        // The controller is null for a view not attached to a window; in that case only the bar
        // color changes.
        WindowInsetsControllerCompat insetsController = ViewCompat.getWindowInsetsController(view);
        if (insetsController != null) {
            insetsController.setAppearanceLightStatusBars(isLight);
        }
    }

    /**
     * 根据页面深色模式，设置状态栏字体颜色
     */
    public static void setStatusBarLight(Window window, View view) {
        setStatusBarColor(window, view, 0, !ThemeUtils.isNightMode(window.getContext()));
    }

    /**
     * 设置状态栏颜色及字体颜色
     */
    public static void setStatusBarColor(Window window, View view, @ColorInt int color, boolean isBlackText) {
        window.setStatusBarColor(color);
        StatusBarUtils.setLightStatusBar(view, isBlackText);
    }
}

/*
 * Stand-in for the Honor UI kit background-blur switch (com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch), which no registry
 * serves: the device here has no blur ability (isDeviceBlurAbilityOn answers false), so a switch only records its settings and
 * the widget keeps its plain background.
 */
package com.hihonor.uikit.hnblurswitch.widget;

import android.content.Context;
import android.view.View;

public class HnBlurSwitch {
    private final View view;
    private final int blurType;
    private boolean viewBlurEnable;
    private int customizeBlurMaskColor;

    public HnBlurSwitch(Context context, View view, int blurType) {
        this.view = view;
        this.blurType = blurType;
    }

    public static boolean isDeviceBlurAbilityOn(Context context) {
        return false;
    }

    public void setViewBlurEnable(boolean enable) {
        viewBlurEnable = enable;
    }

    public void setCustomizeBlurMaskColor(int color) {
        customizeBlurMaskColor = color;
    }

    public void setColorContrastEnhance(View child, boolean enhance) {
    }
}

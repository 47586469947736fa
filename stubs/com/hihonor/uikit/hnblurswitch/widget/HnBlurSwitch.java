/*
 * Stand-in for the Honor UI kit blur switch (com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch),
 * which no registry serves. Window blur is a device ability that this host does not have, so the
 * ability check answers false and callers take their plain-background branch. A switch made for a
 * view keeps its blur type, mask colour and enabled state; with no blur to draw, enabling it and
 * raising a child's contrast change nothing on screen.
 */
package com.hihonor.uikit.hnblurswitch.widget;

import android.content.Context;
import android.view.View;

public class HnBlurSwitch {
    private final View mView;
    private final int mBlurType;
    private int mMaskColor;
    private boolean mBlurEnabled;

    public HnBlurSwitch(Context context, View view, int blurType) {
        mView = view;
        mBlurType = blurType;
    }

    public static boolean isDeviceBlurAbilityOn(Context context) {
        return false;
    }

    public void setCustomizeBlurMaskColor(int color) {
        mMaskColor = color;
    }

    public void setViewBlurEnable(boolean enable) {
        mBlurEnabled = enable && isDeviceBlurAbilityOn(mView.getContext());
    }

    public void setColorContrastEnhance(View view, boolean enhance) {
    }
}

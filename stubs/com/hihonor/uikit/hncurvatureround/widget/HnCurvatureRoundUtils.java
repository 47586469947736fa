/*
 * Stand-in for the Honor UI kit corner light effect
 * (com.hihonor.uikit.hncurvatureround.widget.HnCurvatureRoundUtils), which no registry serves. The
 * effect is drawn by the device's renderer, which this host lacks: enabling it changes nothing.
 */
package com.hihonor.uikit.hncurvatureround.widget;

import android.view.View;

public final class HnCurvatureRoundUtils {
    private HnCurvatureRoundUtils() {
    }

    public static void setG2Enable(View view, boolean enable) {
    }

    public static void setG2Enable(View view, boolean pressed, float x, float y) {
    }
}

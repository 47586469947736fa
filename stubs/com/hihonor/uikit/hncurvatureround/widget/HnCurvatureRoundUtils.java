/*
 * Stand-in for the Honor UI kit curvature-corner utility (com.hihonor.uikit.hncurvatureround.widget.HnCurvatureRoundUtils),
 * which no registry serves: the G2 (continuous-curvature) corner light effect is not drawn here; views keep their own corners.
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

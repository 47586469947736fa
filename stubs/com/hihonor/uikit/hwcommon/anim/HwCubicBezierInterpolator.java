/*
 * Stand-in for the Honor UI kit cubic Bezier interpolator
 * (com.hihonor.uikit.hwcommon.anim.HwCubicBezierInterpolator), which no registry serves: the
 * platform PathInterpolator over the same two control points.
 */
package com.hihonor.uikit.hwcommon.anim;

import android.view.animation.PathInterpolator;

public class HwCubicBezierInterpolator extends PathInterpolator {
    public HwCubicBezierInterpolator(float controlX1, float controlY1, float controlX2, float controlY2) {
        super(controlX1, controlY1, controlX2, controlY2);
    }
}

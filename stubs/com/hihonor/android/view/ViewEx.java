// Stand-in for the Honor ROM's ViewEx (device framework, not on the JVM): this device has no
// view blur, so the calls change nothing.
package com.hihonor.android.view;

import android.view.View;

public final class ViewEx {
    private ViewEx() {
    }

    public static void setBlurEnabled(View view, boolean enabled) {
    }

    public static void setBlurCornerRadius(View view, int radiusX, int radiusY) {
    }
}

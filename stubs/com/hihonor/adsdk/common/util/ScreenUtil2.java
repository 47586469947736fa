// Stand-in for the Honor ad SDK's ScreenUtil2: the width of the default display in pixels.
package com.hihonor.adsdk.common.util;

import android.content.res.Resources;

public final class ScreenUtil2 {
    private ScreenUtil2() {
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}

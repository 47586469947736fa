/*
 * Converts between dp and px using the system display metrics from Resources.getSystem(), not
 * those of any app or activity context.
 */
package com.hihonor.gameengine.common.utils

import android.content.res.Resources
import kotlin.jvm.JvmStatic

object DensityUtils {
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    @JvmStatic
    fun dp2px(dpValue: Float): Int {
        val scale = Resources.getSystem().displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values: density
        // 2.75 and 10 dp give 27.5 + 0.5 = 28.
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    fun px2dp(pxValue: Int): Float {
        var density = Resources.getSystem().displayMetrics.density
        // A zero density would divide by zero, so 1 is used and the px value passes through
        // unchanged.
        density = if (density == 0f) {
            1f
        } else {
            density
        }
        return pxValue / density
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    @JvmStatic
    fun dp2px(dpValue: Int): Int {
        val scale = Resources.getSystem().displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }
}

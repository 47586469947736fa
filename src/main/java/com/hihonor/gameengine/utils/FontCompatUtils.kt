/*
 * Keeps text at a fixed size whatever the system font scale is. getConfiguration sets fontScale to
 * 1 on the Configuration read from res.configuration and returns it, and setDefaultFontDisplay
 * passes that result to updateConfiguration. handleFontCompat works on its own: when the scale is
 * above 1.2 and LocaleUtil.isTibetan() is true, it sets the HwTextView auto text size from the
 * compat_text_1sp dimension.
 */
package com.hihonor.gameengine.utils

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources

import com.hihonor.gameengine.R
import com.hihonor.gameengine.common.utils.LocaleUtil
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView

import org.brivirel.log.HLog

object FontCompatUtils {
    const val DEFAULT_FONT_SCALE = 1f
    private val LargeFontScale = 1.2f
    private val logTag: String = "FontCompatUtils"

    private fun isLargeFontScale(configuration: Configuration): Boolean {
        // Strictly greater, so a scale of exactly 1.2 is not large, but 1.3 is.
        return configuration.fontScale > LargeFontScale
    }


    fun getConfiguration(res: Resources): Configuration {
        val compatConfig: Configuration = res.configuration
        val curFontScale: Float = compatConfig.fontScale
        // Exact float compare: only a differing scale, such as 1.15, is logged and reset to 1f.
        if (curFontScale != DEFAULT_FONT_SCALE) {
            HLog.info(logTag, "updateConfiguration reset fontScale = $curFontScale")
            compatConfig.fontScale = DEFAULT_FONT_SCALE
        }
        return compatConfig
    }

    fun setDefaultFontDisplay(res: Resources): Resources {
        // Returns the same Resources instance so the call can be chained.
        res.updateConfiguration(getConfiguration(res), res.displayMetrics)
        return res
    }

    fun handleFontCompat(context: Context, textView: HwTextView) {
        try {
            val configuration: Configuration = context.resources.configuration
            if (isLargeFontScale(configuration) && LocaleUtil.isTibetan()) {
                HLog.info(logTag, "handleFontCompat(): ")
                textView.setAutoTextSize(
                    context.resources.getDimension(R.dimen.compat_text_1sp)
                )
            }
        } catch (e: Throwable) {
            // Any Throwable, such as a missing dimension resource, is logged and swallowed, so the
            // caller never sees an exception.
            HLog.err(logTag, "Error in handleFontCompat: ", e)
        }
    }
}

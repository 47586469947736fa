/*
 * A text view that takes its text from the given title and applies an optional color and font size
 * from AdTextStyle.
 */
package org.brivirel.features.ad.selfrenderad

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet

import com.hihonor.uikit.phone.hwtextview.widget.HwTextView

class SelfRenderAdText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : HwTextView(context, attrs, defStyleAttr) {
    val TAG = "SelfRenderAdText"

    fun applyAdTextStyle(adTextStyle: AdTextStyle, title: String) {
        text = title
        // A blank color leaves the current color unchanged. An unparseable string, such as "red1",
        // falls back to black instead of throwing.
        if (!adTextStyle.color.isNullOrBlank()) {
            try {
                setTextColor(Color.parseColor(adTextStyle.color))
            } catch (e: IllegalArgumentException) {
                setTextColor(Color.BLACK)
            }
        }

        // Sizes are in sp, because setTextSize(float) uses sp. A size of zero or less keeps the
        // current size.
        if (adTextStyle.fontSize > 0) {
            setTextSize(adTextStyle.fontSize.toFloat())
        }
    }
}

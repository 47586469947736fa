package org.brivirel.features.ad.selfrenderad

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet

import com.hihonor.uikit.phone.hwtextview.widget.HwTextView

class SelfRenderText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : HwTextView(context, attrs, defStyleAttr) {

    /**
     * The text is always set. Color and size change only when given, as for the ad text.
     */
    fun applyTextStyle(textStyle: TextStyle) {
        text = textStyle.text
        // A blank color keeps the current color. An unparseable one falls back to black.
        if (textStyle.color.isNotBlank()) {
            try {
                setTextColor(Color.parseColor(textStyle.color))
            } catch (e: IllegalArgumentException) {
                setTextColor(Color.BLACK)
            }
        }
        // Zero or negative keeps the current size. A positive value is taken in sp.
        if (textStyle.fontSize > 0) {
            setTextSize(textStyle.fontSize.toFloat())
        }
    }
}

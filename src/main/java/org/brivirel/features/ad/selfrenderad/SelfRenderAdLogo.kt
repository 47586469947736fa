/*
 * A text view that shows the ad flag string with a fixed caption look: sans-serif, a
 * resource-defined size and tertiary color, kept to one line with an ellipsis at the end when the
 * text is too long.
 */
package org.brivirel.features.ad.selfrenderad

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity

import com.hihonor.quickgame.R
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView

class SelfRenderAdLogo @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : HwTextView(context, attrs) {

    fun applyAdLogoStyle(style: AdLogoStyle) {
        text = context.getString(R.string.ads_ad_flag)
        typeface = Typeface.SANS_SERIF
        // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to keep it
        // from being scaled again as sp.
        setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimension(R.dimen.honor_ads_magic_text_size_caption)
        )
        setTextColor(context.resources.getColor(R.color.honor_ads_magic_color_text_tertiary))
        setSingleLine(true)
        setLines(1)
        ellipsize = TextUtils.TruncateAt.END
        setTextAlignment(TEXT_ALIGNMENT_VIEW_START)

        // Without font padding, and with vertical centering, the short label sits centred in
        // whatever height the layout gives it.
        includeFontPadding = false
        gravity = Gravity.CENTER_VERTICAL
    }
}

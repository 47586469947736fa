package com.hihonor.gameengine.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.net.toUri
import com.hihonor.gameengine.R
import com.hihonor.gameengine.common.utils.ImageUtil
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView
import kotlin.math.ceil

/**
 * app icon border view
 *
 */
class AppIconBorderMarkView(
    context: Context,
    attrs: AttributeSet? = null
) :
    FrameLayout(context, attrs) {
    private var borderView: HwImageView? = null

    /**
     * init ui
     */
    init {
        // Clipping is off so the border can draw outside this layout's bounds through its negative
        // margins.
        clipChildren = false
        clipToPadding = false
        layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * ui init
     *
     * @param iconSize icon size in pixels; 0 or less uses the default dimensions
     */
    private fun ensureBorderView(iconSize: Int = 0) {
        // The border is created once, so its size and margins come from the first width passed;
        // later calls with another width do not resize it.
        if (borderView == null) {
            borderView = HwImageView(
                context
            ).apply {
                id = R.id.iv_border_view
                visibility = GONE
                val borderSize = if (iconSize > 0) {
                    // Rounds up so the border is never smaller than the scaled icon; 48 * 1.27 =
                    // 60.96 gives 61 px.
                    ceil(iconSize * ICON_SCALE_RATIO).toInt()
                } else {
                    resources.getDimensionPixelOffset(R.dimen.compat_margin_padding_70dp)
                }
                layoutParams = FrameLayout.LayoutParams(borderSize, borderSize).apply {
                    topMargin = if (iconSize > 0) {
                        // A negative top margin lifts the border above the icon; for a width of 48
                        // the border is 61 px and the margin is 48 - 61 + 1 = -12.
                        iconSize - borderSize + OFFSET_TOP_MARGIN
                    } else {
                        resources.getDimensionPixelOffset(R.dimen.compat_margin_padding_m_14dp)
                    }
                    leftMargin = OFFSET_LEFT_MARGIN
                }
            }
            addView(borderView)
        }
    }

    /**
     * Shows the border mark image when type is 4, hides it otherwise
     *
     * @param url mark image url
     * @param type app type
     * @param width icon size in pixels
     */
    fun showBorderMarkView(url: String? = null, type: Int = 0, width: Int = 0) {
        if (type == 4) {
            ensureBorderView(width)
            borderView?.visibility = VISIBLE
            borderView?.let {
                ImageUtil.loadRoundImgForUri(context, url?.toUri(), 0, it)
            }
        } else {
            // If no border was ever created, there is nothing to hide.
            borderView?.visibility = GONE
        }
    }

    companion object {
        // 图标缩放比例
        const val ICON_SCALE_RATIO = 1.27f

        // 左偏移量
        const val OFFSET_LEFT_MARGIN = -1

        // 上偏移量
        const val OFFSET_TOP_MARGIN = 1
    }
}

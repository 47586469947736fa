/*
 * Configures an ad download button from an AdButtonStyle. The text color is parsed, the font size
 * and opacity are checked against accepted ranges, and the idle label is chosen from the ad's
 * promotion purpose. The ad is bound last, after every visual property has been set.
 */
package org.brivirel.features.ad.selfrenderad

import android.content.Context
import android.graphics.Color
import com.hihonor.adsdk.base.api.feed.PictureTextExpressAd
import com.hihonor.adsdk.base.widget.download.HnDownloadButton
import com.hihonor.quickgame.R

/**
 * 自渲染广告按钮
 */
class SelfRenderAdButton(context: Context) : HnDownloadButton(context) {

    companion object {
        private const val TAG = "SelfRenderAdButton"

        // 合法的透明度范围
        private const val MIN_OPACITY = 0.3f

        // 合法的字体大小范围
        private const val MIN_FONT_SIZE = 10
        private const val MAX_FONT_SIZE = 36

        // 默认字体大小
        private const val DEFAULT_FONT_SIZE = 12
    }

    /**
     * 设置空闲状态文本
     */
    private fun setIdleText(isDownloadType: Boolean) {
        // The caller passes true only when promotionPurpose equals 0, so a null ad gets the
        // see-detail label.
        val text = if (isDownloadType) {
            context.getString(R.string.download_now)
        } else {
            context.getString(R.string.see_detail)
        }
        setIdleText(text)
    }

    fun applyAdButtonStyle(style: AdButtonStyle, baseAd: PictureTextExpressAd?) {

        // 设置文字颜色
        if (style.textColor.isNotBlank()) {
            // An unparseable color string falls back to black. A blank string leaves the current
            // text color unchanged.
            try {
                val color = Color.parseColor(style.textColor)
                setTextColor(color)
            } catch (e: IllegalArgumentException) {
                setTextColor(Color.BLACK)
            }
        }

        // 设置文字大小
        val validFontSize = clampFontSize(style.fontSize)
        setTextSize(validFontSize)

        // 设置按钮文字
        setIdleText(baseAd?.promotionPurpose == 0)

        // 设置透明度
        alpha = clampOpacity(style.opacity)

        // 绑定广告
        setBaseAd(baseAd)
    }

    /**
     * 限制字体大小在合法范围内, 即 10-36
     */
    private fun clampFontSize(fontSize: Int): Int {
        // Values outside 10..36 are not clamped to the nearest bound; they are reset to 12. For
        // example, 40 becomes 12, not 36.
        return when {
            // 超出范围时使用默认值
            fontSize in MIN_FONT_SIZE..MAX_FONT_SIZE -> fontSize
            else -> DEFAULT_FONT_SIZE
        }
    }

    /**
     * 限制透明度在合法范围内，即 0.3-1
     */
    private fun clampOpacity(opacity: Float): Float {
        // Out-of-range values such as 0.1 or 1.5 become fully opaque (1f) rather than the nearest
        // bound.
        return if (opacity in MIN_OPACITY..1f) opacity else 1f
    }

}

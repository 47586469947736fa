/*
 * Helpers for colors and colored text. One scales a packed ARGB color's alpha through its hex
 * string. Two wrap text in a SpannableString with ForegroundColorSpans over one match or over
 * every match of given substrings.
 */
package com.hihonor.gameengine.utils

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorInt
import androidx.annotation.FloatRange

object TextColorUtils {
    val mDefaultColor: String = "#00000000"
    /**
     * %08X gives eight uppercase hex digits with alpha first; a negative Int such as 0xFF336699
     * prints as FF336699.
     */
    private fun @receiver:ColorInt Int.formatColorHex(): String {
        return String.format("#%08X", this)
    }

    /**
     * Multiplies the alpha byte by alpha and keeps RGB. For 0xFF336699 and 0.5: 255 * 0.5 = 127.5
     * truncates to 127, hex 7f, result #7f336699. If the truncated product falls outside 0..255,
     * the hex part is longer than two digits, parseColor throws, and the transparent default is
     * returned.
     */
    fun setAlphaComponent(
        @ColorInt color: Int?,
        @FloatRange(from = 0.0, to = 1.0) alpha: Float
    ): Int {
        if (color == null) {
            return Color.parseColor(mDefaultColor)
        }
        try {
            val colorStr = color.formatColorHex()
            val alphaPart = colorStr.substring(1, 3)
            val decimalNumber = alphaPart.toInt(16)
            val alphaValue = (decimalNumber * alpha)
            var alphaHex = Integer.toHexString(alphaValue.toInt())
            // Pads a single digit, so 5 becomes 05 and the string keeps the #AARRGGBB form.
            if (alphaHex.length == 1) {
                alphaHex = "0$alphaHex"
            }
            val rgb = colorStr.substring(3)
            val finalColor = "#$alphaHex$rgb"
            return Color.parseColor(finalColor)
        } catch (e: IllegalArgumentException) {
            return Color.parseColor(mDefaultColor)
        }
    }

    /**
     *
     * @param fullText 完整文本
     * @param targetText 需要设置颜色的文本
     * @param color 需要设置的颜色
     * @param isLast 是否设置最后一个匹配项
     */
    fun setTextColor(
        fullText: String,
        targetText: String,
        @ColorInt color: Int,
        isLast: Boolean = false
    ): SpannableString {
        val spannableString = SpannableString(fullText)
        val start =
            if (isLast) fullText.lastIndexOf(targetText) else fullText.indexOf(targetText)
        if (start != -1) {
            spannableString.setSpan(
                ForegroundColorSpan(color),
                start,
                start + targetText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannableString
    }

    /**
     * 设置多个文本颜色
     *
     * key 要设置颜色的文本
     * value 要设置的颜色
     */
    fun setMultiTextColor(fullText: String, colorMap: Map<String, Int>): SpannableString {
        val spannableString = SpannableString(fullText)

        // Each key colors every non-overlapping match because the search resumes at the previous
        // match's end. For example, "aa" in "aaaa" is colored at 0 and 2.
        for ((targetText, color) in colorMap) {
            var start = fullText.indexOf(targetText)
            while (start != -1) {
                val end = start + targetText.length
                spannableString.setSpan(
                    ForegroundColorSpan(color),
                    start,
                    end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                start = fullText.indexOf(targetText, end)
            }
        }
        return spannableString
    }
}

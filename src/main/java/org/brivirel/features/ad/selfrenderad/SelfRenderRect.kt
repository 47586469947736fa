/*
 * Paints a styled rectangle through its background drawable and measures to a stored size.
 * setRectStyle is the only entry point: it clamps the size, builds a new GradientDrawable from the
 * style, sets the view's alpha and asks for a new layout, after which onMeasure reports the stored
 * size.
 */
package org.brivirel.features.ad.selfrenderad

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View

import org.brivirel.log.HLog

/**
 * A rectangle of the given size: fill colour, corner radius, border width and colour, and
 * opacity (0-1).
 */
class SelfRenderRect @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    companion object {
        const val TAG = "SelfRenderRect"
    }

    private var rectWidth: Int = 0
    private var rectHeight: Int = 0

    /**
     * Returns the parsed colour, or null when the string is blank or Color.parseColor rejects it;
     * the what label only names the string in the log line.
     */
    private fun parseColor(colorStr: String, what: String): Int? {
        if (colorStr.isBlank()) {
            return null
        }
        return try {
            Color.parseColor(colorStr)
        } catch (e: IllegalArgumentException) {
            HLog.err(TAG, "Invalid $what color string: $colorStr", e)
            null
        }
    }

    fun setRectStyle(rectStyle: RectStyle) {
        // Negative sizes become 0, so onMeasure never asks for a negative size; a width of -5
        // measures as 0.
        rectWidth = if (rectStyle.width < 0) 0 else rectStyle.width
        rectHeight = if (rectStyle.height < 0) 0 else rectStyle.height
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        // An absent or invalid fill leaves the rectangle transparent inside.
        drawable.setColor(parseColor(rectStyle.color, "fill") ?: Color.TRANSPARENT)
        if (rectStyle.borderRadius > 0) {
            drawable.cornerRadius = rectStyle.borderRadius.toFloat()
        }
        val borderColor = parseColor(rectStyle.borderColor, "border")
        // A stroke is drawn only when its width is positive and its colour parses; if either is
        // missing, the rectangle has no border.
        if (rectStyle.borderWidth > 0 && borderColor != null) {
            drawable.setStroke(rectStyle.borderWidth, borderColor)
        }
        // Each call sets a new drawable, so nothing from an earlier style carries over.
        background = drawable
        // Opacity outside 0..1 is clamped.
        alpha = rectStyle.opacity.coerceIn(0f, 1f)
        requestLayout()
    }

    /**
     * resolveSize keeps the stored size under an unspecified spec, caps it under an at-most spec
     * and yields to an exact one; for example, 300 under AT_MOST 200 measures as 200.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            resolveSize(rectWidth, widthMeasureSpec),
            resolveSize(rectHeight, heightMeasureSpec)
        )
    }
}

/*
 * A view that draws a filled circle with an optional ring, sized from a CircleStyle.
 * applyCircleStyle passes radius, fill color, border width and border color to private setters.
 * Each setter clamps or parses its value and redraws only when the value changes; a radius change
 * also triggers a new layout. onMeasure asks for the diameter, and onDraw centres the shapes in
 * whatever size the view ends up with.
 */
package org.brivirel.features.ad.selfrenderad

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import org.brivirel.log.HLog

class SelfRenderCircle @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    companion object {
        const val TAG = "SelfRenderCircle"
    }

    /**
     * Outer radius in pixels, never negative. It sets the size requested in onMeasure.
     */
    private var circleRadius: Int = 0

    private var borderWidth: Int = 0
    private val fillPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val borderPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Both paints start fully transparent, so onDraw's alpha checks draw nothing until a style
     * supplies a visible color.
     */
    init {
        fillPaint.style = Paint.Style.FILL
        borderPaint.style = Paint.Style.STROKE
        fillPaint.color = 0
        borderPaint.color = 0
    }

    private fun setBorderColor(borderColorStr: String) {
        try {
            val borderColor = Color.parseColor(borderColorStr)
            if (borderPaint.color != borderColor) {
                borderPaint.color = borderColor
                invalidate()
            }
        } catch (e: IllegalArgumentException) {
            // An invalid string is logged and the previous border color stays in effect.
            HLog.err(TAG, "Invalid border color string: $borderColorStr", e)
        }
    }

    private fun setBorderWidth(width: Int) {
        val newWidth = if (width < 0) 0 else width
        if (borderWidth != newWidth) {
            borderWidth = newWidth
            borderPaint.strokeWidth = borderWidth.toFloat()
            invalidate()
        }
    }

    private fun setFillColor(fillColorStr: String) {
        try {
            val fillColor = Color.parseColor(fillColorStr)
            if (fillPaint.color != fillColor) {
                fillPaint.color = fillColor
                invalidate()
            }
        } catch (e: IllegalArgumentException) {
            HLog.err(TAG, "Invalid fill color string: $fillColorStr", e)
        }
    }

    private fun setRadius(radius: Int) {
        val newRadius = if (radius < 0) 0 else radius
        if (circleRadius != newRadius) {
            circleRadius = newRadius
            // The measured size depends on the radius, so a layout pass is needed as well as a
            // redraw.
            requestLayout()
            invalidate()
        }
    }

    /**
     * Each value is applied on its own. A bad color string skips only that color and leaves the
     * other settings applied.
     */
    fun applyCircleStyle(circleStyle: CircleStyle) {
        setRadius(circleStyle.radius)
        setFillColor(circleStyle.color)
        setBorderWidth(circleStyle.borderWidth)
        setBorderColor(circleStyle.borderColor)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (circleRadius < 0) return
        val cx = width / 2f
        val cy = height / 2f
        // The fill stops at the inner edge of the border. Example: radius 20 and border 4 give a
        // fill radius of 16.
        val fillRadius = (circleRadius - borderWidth).toFloat()

        if (fillRadius > 0 && Color.alpha(fillPaint.color) > 0) {
            canvas.drawCircle(cx, cy, fillRadius, fillPaint)
        }

        if (borderWidth > 0 && Color.alpha(borderPaint.color) > 0) {
            // A stroke is centred on its path, so the path is placed half a border width inside.
            // With radius 20 and border 4, the path is at 18 and the ring covers 16 to 20.
            val strokeRadius = circleRadius - borderWidth / 2f
            if (strokeRadius > 0) {
                canvas.drawCircle(cx, cy, strokeRadius, borderPaint)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 优先使用 XML 或代码设置的 layout_width/height，否则按 radius 计算
        val desiredSize = if (circleRadius > 0) (circleRadius * 2) else 0 // 默认圆的直径
        val width = resolveSize(desiredSize, widthMeasureSpec)
        val height = resolveSize(desiredSize, heightMeasureSpec)
        setMeasuredDimension(width, height)
    }
}

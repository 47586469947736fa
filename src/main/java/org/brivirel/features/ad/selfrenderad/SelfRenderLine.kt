package org.brivirel.features.ad.selfrenderad

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import org.brivirel.log.HLog

/**
 * A straight line of the given length and colour, one dp thick: along the width when the
 * orientation is "horizontal", otherwise along the height.
 */
class SelfRenderLine @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    companion object {
        const val TAG = "SelfRenderLine"
    }

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var length: Int = 0
    private var horizontal: Boolean = true
    private val thickness: Int = Math.max(1, (resources.displayMetrics.density + 0.5f).toInt())

    /**
     * The paint starts fully transparent, so nothing is drawn until a valid color is applied.
     */
    init {
        paint.style = Paint.Style.FILL
        paint.color = 0
    }

    fun setLineStyle(lineStyle: LineStyle) {
        length = if (lineStyle.length < 0) 0 else lineStyle.length
        horizontal = lineStyle.orientation == SelfRenderConstant.HORIZONTAL
        try {
            paint.color = Color.parseColor(lineStyle.color)
        } catch (e: IllegalArgumentException) {
            // An invalid string keeps the previous color.
            HLog.err(TAG, "Invalid line color string: ${lineStyle.color}", e)
        }
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val desiredWidth = if (horizontal) length else thickness
        val desiredHeight = if (horizontal) thickness else length
        setMeasuredDimension(
            resolveSize(desiredWidth, widthMeasureSpec),
            resolveSize(desiredHeight, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (length <= 0 || Color.alpha(paint.color) == 0) {
            return
        }
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
    }
}

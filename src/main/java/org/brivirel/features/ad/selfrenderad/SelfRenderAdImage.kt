/*
 * Shows a center-cropped ad image loaded by URL with Glide, with optional rounded corners.
 * setAdImageStyle stores a copy of the style and applies it: it sets margins and size on the
 * existing layout params, starts the load on the main thread, and requests a redraw. onSizeChanged
 * rebuilds the clip path from the view bounds. onDraw clips to that path only when borderRadius is
 * positive.
 */
package org.brivirel.features.ad.selfrenderad

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.hihonor.quickgame.R
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView

/**
 * 居中裁剪图片 (CENTER_CROP)
 *   1.当 src 大于目标区域：按比例缩小，使其短边填满目标区域 → 超出部分被裁剪
 *   2.当 src 小于目标区域：按比例放大，使其短边填满目标区域 → 多余部分被裁剪
 *   3.当 src 比目标区域更窄或更短：按原比例放大，使短边填满目标区域，宽度超出部分被裁剪 → 图片占满，左右被裁剪
 */
class SelfRenderAdImage @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HwImageView(context, attrs, defStyleAttr) {

    // 广告样式
    private var style: AdImageStyle = AdImageStyle()

    // 边框
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    // 视图边界
    private val bounds = RectF()

    // 圆角裁剪路径
    private val clipPath = Path()

    // 是否启用圆角
    private var useRoundCorners = false

    /**
     * CENTER_CROP matches the centerCrop() in the Glide request, so the placeholder and the loaded
     * image scale the same way.
     */
    init {
        initBorderPaint()
        scaleType = ImageView.ScaleType.CENTER_CROP
    }

    /**
     * 应用样式配置
     */
    private fun applyStyle() {
        // 更新圆角状态
        useRoundCorners = style.borderRadius > 0

        // 更新布局参数
        updateLayoutParams()

        // 加载图片
        loadAdImage()

        // 触发重绘
        invalidate()
    }

    /**
     * 初始化边框画笔
     */
    private fun initBorderPaint() {
        // onDraw strokes the border only when this color is not transparent, so with this initial
        // color no border is drawn.
        borderPaint.style = Paint.Style.STROKE
        borderPaint.isAntiAlias = true
        borderPaint.color = Color.TRANSPARENT
        borderPaint.strokeWidth = 2f
    }

    /**
     * 加载广告图片
     */
    private fun loadAdImage() {
        loadImageOnMainThread(style.imageUrl)
    }

    private fun loadUrl(url: String) {
        Glide.with(context)
            .load(url)
            .apply(
                RequestOptions()
                    .placeholder(R.drawable.default_image) // 占位图
                    .error(R.drawable.default_image)
                    .centerCrop()
            )
            .into(this)
    }

    private fun loadImageOnMainThread(url: String) {
        // Glide's into(view) must run on the main thread. Off it, the load is posted through the
        // Activity when the context is one, otherwise through a main-looper Handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadUrl(url)
        } else {
            val activity = context as? Activity
            // 切到主线程加载：优先 Activity，否则使用主线程 Handler
            activity?.runOnUiThread { loadUrl(url) }
                ?: Handler(Looper.getMainLooper()).post { loadUrl(url) }
        }
    }

    /**
     * 更新裁剪路径
     */
    private fun updateClipPath() {
        clipPath.reset()
        // When corners are off, a plain rect keeps the path defined.
        if (useRoundCorners && style.borderRadius > 0) {
            clipPath.addRoundRect(
                bounds, style.borderRadius.toFloat(),
                style.borderRadius.toFloat(), Path.Direction.CW
            )
        } else {
            clipPath.addRect(bounds, Path.Direction.CW)
        }
    }

    /**
     * 更新布局参数
     */
    private fun updateLayoutParams() {
        // If no layout params are set yet, the style's position and size are ignored.
        val layoutParams = layoutParams ?: return

        if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.leftMargin = style.left
            layoutParams.topMargin = style.top
        }

        // A non-positive size means WRAP_CONTENT. For example, width 0 gives WRAP_CONTENT, while
        // width 300 gives 300 px.
        layoutParams.width = if (style.width > 0) style.width else ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.height = if (style.height > 0) style.height else ViewGroup.LayoutParams.WRAP_CONTENT

        // Reassigning the params requests a new layout, so the changed margins and size take
        // effect.
        setLayoutParams(layoutParams)
    }

    override fun onDraw(canvas: Canvas) {
        // save/restore limits the clip to the image content, so the border drawn afterward is not
        // clipped.
        if (useRoundCorners && style.borderRadius > 0) {
            // 使用圆角裁剪
            canvas.save()
            canvas.clipPath(clipPath)

            super.onDraw(canvas)

            canvas.restore()

            // 绘制边框
            if (borderPaint.color != Color.TRANSPARENT) {
                canvas.drawRoundRect(
                    bounds,
                    style.borderRadius.toFloat(),
                    style.borderRadius.toFloat(),
                    borderPaint
                )
            }
        } else {
            super.onDraw(canvas)
        }
    }

    /**
     * Bounds and the clip path are rebuilt on every size change, using the radius of the style
     * stored at that moment.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        bounds.set(0f, 0f, w.toFloat(), h.toFloat())
        updateClipPath()
    }

    fun setAdImageStyle(style: AdImageStyle) {
        // Storing a copy means later field assignments on the caller's object do not change this
        // view's style.
        this.style = style.copy()
        applyStyle()
    }

}

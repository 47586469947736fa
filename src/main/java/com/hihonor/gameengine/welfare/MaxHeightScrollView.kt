/*
 * Provides a ScrollView whose height is capped at maxHeight. The cap comes from an XML attribute,
 * falls back to 140dp, or is worked out from the screen size by setScrollViewMaxHeight. After each
 * layout pass a global layout listener pins the layout height to the cap once the view reaches it,
 * and restores WRAP_CONTENT while it is shorter. When isMeasureMaxHeight is set, onMeasure also
 * limits the height spec to the cap. An optional OnScrollListener is told after layout whether
 * more content lies below, and on each scroll either the offset or that the bottom was reached.
 */
package com.hihonor.gameengine.welfare

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ScrollView
import com.hihonor.gameengine.R
import com.hihonor.gameengine.common.magicCompat.CompatHwFoldScreenManagerEx
import com.hihonor.gameengine.common.utils.DensityUtils
import com.hihonor.gameengine.common.utils.IS_TABLET
import com.hihonor.gameengine.common.utils.isFoldingScreenFull
import org.brivirel.log.HLog

/**
 * 自定义最大高度的ScrollView
 */
class MaxHeightScrollView : ScrollView {

    // 最大高度，默认140dp
    private var maxHeight = 0

    /**
     * The 140dp cap in pixels, used when no attribute or no usable value is given.
     */
    private var defaultMaxHeight = 0

    // 是否重新测量最大高度，默认不重新测量
    var isMeasureMaxHeight: Boolean = false

    // 滚动事件监听
    private var onScrollListener: OnScrollListener? = null

    constructor(context: Context?) : super(context) {
        init(context, null)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(
        context, attrs
    ) {
        init(context, attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        init(context, attrs)
    }

    @SuppressLint("CustomViewStyleable")
    private fun init(context: Context?, attrs: AttributeSet?) {
        defaultMaxHeight = DensityUtils.dp2px(140f)
        val typedArray: TypedArray?
        if (attrs != null) {
            typedArray = context?.obtainStyledAttributes(
                attrs,
                R.styleable.GcJoinSdkMaxHeightScrollView
            )
            // 设置默认高度为140dp，也可以在布局文件中指定
            maxHeight = typedArray?.getDimensionPixelSize(0, defaultMaxHeight) ?: defaultMaxHeight
            typedArray?.recycle()
        } else {
            maxHeight = defaultMaxHeight
        }

        // Runs after every layout pass. Changing the layout params in adjustLayoutHeight requests
        // one more pass, which settles once the params already match.
        viewTreeObserver.addOnGlobalLayoutListener {
            adjustLayoutHeight()
        }
    }

    // 根据实际情况调整布局高度
    private fun adjustLayoutHeight() {
        val lp = getLayoutParams()
        val height: Int = getHeight()
        // Example with maxHeight 420px: a height of 500 pins lp.height to 420. After that the view
        // is exactly 420, so this branch keeps holding. If setMaxHeight then raises the cap to
        // 600, the height of 420 is below it and the params go back to WRAP_CONTENT.
        if (height >= maxHeight) {
            if (lp.height != maxHeight) {
                HLog.debug(TAG, "onLayoutChange above maxHeight")
                lp.height = maxHeight
                setLayoutParams(lp)
            }
        } else if (lp.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            setLayoutParams(lp)
        }
    }
    /**
     * 获取屏幕高度
     * @param context
     * @return
     */
    fun getScreenHeight(context: Context):Int {
        val wm: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        // Real metrics give the full display size, including system bars.
        wm.defaultDisplay.getRealMetrics(metrics)
        return metrics.heightPixels
    }

    /**
     * 获取屏幕宽度
     * @param context
     * @return
     */
    fun getScreenWidth(context: Context): Int {
        val wm: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        wm.defaultDisplay.getRealMetrics(metrics)
        return metrics.widthPixels
    }

    fun setMaxHeight(height: Int) {
        maxHeight = height
    }

    fun setOnScrollListener(listener: OnScrollListener?) {
        onScrollListener = listener
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // canScrollVertically(1) is true when content still extends below the visible area.
        if (canScrollVertically(1)) {
            onScrollListener?.onCanScroll(true)
        } else {
            onScrollListener?.onCanScroll(false)
        }
    }
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
        // Replaces the parent's height constraint with AT_MOST maxHeight, so children can measure
        // smaller but never taller than the cap.
        if (isMeasureMaxHeight) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onScrollChanged(
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY)
        val scrollViewHeight: Int = getScrollY() + getHeight()
        // ScrollView holds a single child. The bottom is reached when the scroll offset plus the
        // visible height equals that child's measured height.
        if (scrollViewHeight == getChildAt(0).measuredHeight) {
            onScrollListener?.onScrollToEnd()
        } else {
            onScrollListener?.onScroll(scrollY)
        }
    }

    /**
     * 计算各个弹窗的最大高度
     *
     * @param isCenterView 是否是居中的进度
     * @param screenHeight 屏幕高度，单位px
     * @param screenWidth  屏幕宽度，单位px
     * @param shortEdge    屏幕的最短边，单位px
     * @param isBigEdge    是否放大比例（优惠券弹窗）
     * @param isFoldableScreenOpeningHigher 是否是折叠屏展开规格
     * @return 弹窗的最大高度
     */
    private fun computeDialogMaxHeight(
        isCenterView: Boolean,
        screenHeight: Float,
        screenWidth: Float,
        shortEdge: Float,
        isBigEdge: Boolean,
        isFoldableScreenOpeningHigher: Boolean
    ): Float {
        val dialogMaxHeight: Float
        // Tablets use 48% of the short edge no matter what isCenterView or isBigEdge say.
        if (IS_TABLET) {
            // 平板 取最短边的48%
            dialogMaxHeight = shortEdge * 48 / 100
            HLog.debug(
                TAG,
                "TABLET -> screenHeight:" + screenHeight + ",screenWidth:" + screenWidth +
                        ",shortEdge:" + shortEdge + ",dialogMaxHeight:" + dialogMaxHeight
            )
        } else if (isFoldingScreenFull()
            && !CompatHwFoldScreenManagerEx.isVerticalInwardFoldDevice()
        ) {

            // Example with a 1800px short edge: a coupon dialog or a higher-opening fold gets
            // 1080, any other dialog gets 720.
            dialogMaxHeight = if (isBigEdge || isFoldableScreenOpeningHigher) {
                // 折叠屏 取最短边的60%
                shortEdge * 60 / 100
            } else {
                // 折叠屏 取最短边的40%
                shortEdge * 40 / 100
            }
            HLog.debug(
                TAG,
                "FOLD_DEVICE -> screenHeight:" + screenHeight + ",screenWidth:" + screenWidth +
                        ",shortEdge:" + shortEdge + ",dialogMaxHeight:" + dialogMaxHeight
            )
        } else {
            // Example on a 2400px-tall phone: a centered dialog gets 1920, a centered coupon
            // dialog 2160, and a non-centered dialog 1440.
            dialogMaxHeight = if (isCenterView) {
                // 手机 居中弹窗取屏幕高度的80%
                if (isBigEdge) {
                    screenHeight * 90 / 100 // 优惠券弹窗最大限制为90%
                } else {
                    screenHeight * 80 / 100
                }
            } else {
                // 手机 非居中弹窗取屏幕高度的60%
                screenHeight * 60 / 100
            }
            HLog.debug(
                TAG,
                "phone -> screenHeight:" + screenHeight + ",screenWidth:" + screenWidth +
                        ",shortEdge:" + shortEdge + ",dialogMaxHeight:" + dialogMaxHeight
            )
        }
        return dialogMaxHeight
    }

    /**
     * 设置 ScrollView 的 Height 最大高度
     * @param isCenterView            是否是居中的进度
     * @param otherHeight             进行自定义高度
     * @param isCouponDialog          是否是优惠券弹窗，放大比例
     * @param isFoldableScreenOpeningHigher 是否是多折叠屏幕展开
     */
    fun setScrollViewMaxHeight(
        isCenterView: Boolean, otherHeight: Int = -1,
        isCouponDialog: Boolean = false, isFoldableScreenOpeningHigher: Boolean = false
    ) {
        val context: Context =  this.context
        val screenHeight = getScreenHeight(context).toFloat()
        val screenWidth = getScreenWidth(context).toFloat()
        // The short edge is the smaller of the two screen dimensions, whatever the orientation.
        val shortEdge = if (screenHeight >= screenWidth) screenWidth else screenHeight
        // Subtracts the caller's otherHeight (in dp) or 96dp by default, then truncates to Int. If
        // 96dp converts to 288px, a centered phone dialog on a 2400px screen gets 1920 − 288 =
        // 1632.
        val dialogMaxHeight: Int = (computeDialogMaxHeight(
            isCenterView, screenHeight,
            screenWidth, shortEdge, isCouponDialog, isFoldableScreenOpeningHigher
        )
                - if (otherHeight >= 0) DensityUtils.dp2px(otherHeight.toFloat()) else DensityUtils.dp2px(96f)).toInt()
        // A zero or negative result keeps the previous maxHeight.
        if (dialogMaxHeight > 0) {
            setMaxHeight(dialogMaxHeight)
        }
    }

    /**
     * ScrollView的滚动监听
     */
    interface OnScrollListener {
        /**
         * 是否可以滚动
         *
         * @param isCanScroll true的话可以滚动，false不可滚动
         */
        fun onCanScroll(isCanScroll: Boolean)

        /**
         * 滚动距离
         *
         * @param scrollY Y轴坐标
         */
        fun onScroll(scrollY: Int)

        /**
         * 滚动到底部
         */
        fun onScrollToEnd()
    }

    companion object {
        private const val TAG = "MaxHeightScrollView"
    }
}

/*
 * TextSwitcher that makes its own child TextViews and swaps text with slide-in and slide-out
 * animations. Construction stores the context and registers the view as its own factory.
 * Animations load lazily the first time the view gets a positive size. Colour and size setters
 * only store values for makeView, while changeTextColor recolours both existing children.
 * releaseRes drops the context and animations, so later animation loading does nothing and
 * changeTextColor must not be called.
 */
package org.brivirel.gamecenter.search

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextSwitcher
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.annotation.ColorRes
import com.hihonor.quickgame.R
import kotlin.jvm.JvmOverloads

class AnimTextView @JvmOverloads constructor(mContext: Context?, attrs: AttributeSet? = null) :
    TextSwitcher(mContext, attrs), ViewSwitcher.ViewFactory {
    private var viewWidth = 0
    private var viewHeight = 0
    private var textColor = 0
    private var textSize = 0
    private var context: Context? = null
    private var inAnimation: Animation? = null
    private var outAnimation: Animation? = null
    private var rotateRatio = 1
    private fun setupFactory() {
        setFactory(this)
    }

    /**
     * 创建切换显示的view，手动设为垂直居中。
     *
     * @return view
     */
    override fun makeView(): View {
        // Inflating with a null root discards the XML root's layout params, so params are built
        // below instead.
        val textView = LayoutInflater.from(context)
            .inflate(R.layout.zy_title_anim_view, null) as TextView
        val textLayoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        // Gravity applies inside the switcher's FrameLayout, and the full-height param lets the
        // text centre vertically.
        textLayoutParams.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        if (ColorStateList.valueOf(textColor).isStateful) {
            textView.setTextColor(textColor)
        }
        // A value of 0 keeps the layout's own size. The setter treats the number as sp.
        if (textSize > 0) {
            textView.textSize = textSize.toFloat()
        }
        textView.layoutParams = textLayoutParams
        return textView
    }

    private fun loadAnimations() {
        // After releaseRes the context is null, so no animations are ever attached.
        if (context == null) return
        // Each animation is loaded once, so later size changes do not reload it.
        if (inAnimation == null) {
            inAnimation = AnimationUtils.loadAnimation(context, R.anim.search_text_in_animation)
            setInAnimation(inAnimation)
        }
        if (outAnimation == null) {
            outAnimation = AnimationUtils.loadAnimation(context, R.anim.search_text_out_animation)
            setOutAnimation(outAnimation)
        }
    }

    fun changeTextColor(@ColorRes colorRes: Int) {
        val color = context!!.getColor(colorRes)
        // Both of the switcher's children are recoloured so the colour survives the next swap.
        val view = getCurrentView() as TextView
        view.setTextColor(color)
        val nextView = getNextView() as TextView
        nextView.setTextColor(color)
    }

    var mColor: Int
        get() = textColor
        set(color) {
            textColor = color
        }
    var mContext: Context?
        get() = context
        set(context) {
            this.context = context
        }
    var mTextSize: Int
        get() = textSize
        set(size) {
            textSize = size
        }

    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        viewWidth = width
        viewHeight = height
        if (viewWidth > 0 && viewHeight > 0) {
            loadAnimations()
        }
        super.onSizeChanged(w, h, oldw, oldh)
    }

    operator fun next() {}
    /**
     * Nulling the fields does not remove animations already passed to setInAnimation and
     * setOutAnimation.
     */
    fun releaseRes() {
        clearAnimation()
        inAnimation = null
        outAnimation = null
        context = null
    }

    fun setRotateRatio(ratio: Int) {
        rotateRatio = ratio
    }

    /**
     * Setting setFactory in init already created both children, so a value stored here reaches
     * them only through a later makeView call.
     */
    fun setTextColor(color: Int) {
        textColor = color
    }

    fun setTextSize(textSize: Int) {
        this.textSize = textSize
    }

    /**
     * This runs after the property initializers above, so the context is set before setFactory
     * calls makeView twice to build both children.
     */
    init {
        this.context = mContext
        setupFactory()
    }
}

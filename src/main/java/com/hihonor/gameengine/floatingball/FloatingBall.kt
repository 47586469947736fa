/*
 * Shows a draggable floating ball built from an inflated layout: a red-packet image, a circular
 * progress ring, a task counter, and a tip panel on each side of the ball. The constructor caches
 * the child views, and initViews records the device type, fold state, screen size and night mode,
 * then parks the ball at its start position. The touch listener on the red-packet image drags the
 * ball within the screen, folds the open tip on press, and on release picks a side, treats a short
 * move as a click and snaps to that edge. The tip show methods resize the tip background and fade
 * its content through tipAnimator and expandAnimator, and each cancels both before starting.
 * isNeedMove compares fresh display values with the cached ones so a caller can decide whether to
 * reposition the ball.
 */
package com.hihonor.gameengine.floatingball

import android.annotation.SuppressLint
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Typeface
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextSwitcher
import android.widget.ViewSwitcher

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.animation.doOnEnd
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.hihonor.gameengine.R
import com.hihonor.gameengine.utils.isFoldingScreenFull
import com.hihonor.gameengine.utils.whatEquipment
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

import kotlin.math.abs

import org.brivirel.log.HLog

@NBSInstrumented
@SuppressLint("NewApi")
class FloatingBall(context: Context) : ConstraintLayout(context), LifecycleOwner {
    /**
     * Gives the view its own lifecycle, driven only by window attach and detach below.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    /**
     * Holds the running tip expand animation so a later fold or expand can cancel it first.
     */
    private var tipAnimator: ValueAnimator? = null

    private lateinit var context: Context

    /**
     * Starting value only; initViews overwrites it with whatEquipment, and isNeedMove compares
     * against it.
     */
    private var equipmentType = 17

    /**
     * Raw screen coordinates of the previous touch event, updated after every event so each
     * ACTION_MOVE applies only the delta since the last one.
     */
    private var lastTouchX = 0f
    private var lastTouchY = 0f
    private var isOnLeft = true
    /**
     * Raw press position, truncated to whole pixels, used on release to tell a tap from a drag.
     */
    private var downRawX = 0
    private var downRawY = 0

    private var rightTipView: View? = null
    private var rightCloseIcon: HwImageView? = null
    private var rightTipBg: HwImageView? = null
    private var rightTipLayout: LinearLayout? = null
    private var rightTitle: HwTextView? = null
    private var rightSubtitle: TextSwitcher? = null

    private var leftTipView: View? = null
    private var leftCloseIcon: HwImageView? = null
    private var leftTipBg: HwImageView? = null
    private var leftTipLayout: LinearLayout? = null
    private var leftTitle: HwTextView? = null
    private var leftSubtitle: TextSwitcher? = null

    /**
     * progressBg is looked up here and not used again in this class.
     */
    private var progressBg: View? = null
    private var progressCircle: HwProgressBar? = null
    private var progressAnimator: ValueAnimator? = null

    private var redPacketIcon: HwImageView? = null
    private var taskNumView: HwTextView? = null

    /**
     * Holds only the night-mode bit of the configuration, not the full uiMode value; 0 until
     * initViews runs.
     */
    private var uiMode = 0
    private var foldScreenFull = false

    /**
     * Null until initViews runs; isNeedMove treats null as a size change.
     */
    private var cachedScreenHeight: Int? = null
    private var cachedScreenWidth: Int? = null
    /**
     * Holds the fold animation started by showRlTipFoldAnimator; both tip show methods cancel it
     * before starting anything new.
     */
    private var expandAnimator: ValueAnimator? = null

    init {
        this.context = context
        id = R.id.fl_draggable_ball

        val inflater = LayoutInflater.from(context)
        // With attachToRoot true, inflate returns the root, so the layout params set next apply to
        // the FloatingBall itself and not to an inner child.
        val view = inflater.inflate(R.layout.floating_ball, this, true)
        view.layoutParams =
            ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
        // Stops the system's forced dark theme from recoloring the ball's images and text.
        isForceDarkAllowed = false
        // The view is not attached yet, so rootView is this view and the lookups search the
        // freshly inflated children.
        rightTipView = rootView.findViewById(R.id.view_tip_r)
        rightCloseIcon = rootView.findViewById(R.id.iv_close_right)
        rightTipBg = rootView.findViewById(R.id.iv_tip_bg_right)
        rightTipLayout = rootView.findViewById(R.id.rl_tip_r)
        rightTitle = rootView.findViewById(R.id.tv_title_r)
        rightSubtitle = rootView.findViewById(R.id.ts_subTitle_r)

        leftTipView = rootView.findViewById(R.id.view_tip_l)
        leftCloseIcon = rootView.findViewById(R.id.iv_close_left)
        leftTipBg = rootView.findViewById(R.id.iv_tip_bg_left)
        leftTipLayout = rootView.findViewById(R.id.rl_tip_l)
        leftTitle = rootView.findViewById(R.id.tv_title_l)
        leftSubtitle = rootView.findViewById(R.id.ts_subTitle_l)

        progressBg = rootView.findViewById(R.id.progress_bg)
        progressCircle = rootView.findViewById(R.id.progress_circle)

        redPacketIcon = rootView.findViewById(R.id.iv_red_packet)
        taskNumView = rootView.findViewById(R.id.tv_task_num)
        // Runs last because it reads the child views cached above.
        initViews()
    }

    /**
     * Copies the measured width of the tip layout onto its background image. The layout must have
     * been laid out already, which is why callers run this inside post.
     */
    private fun syncViewWidth(
        view: HwImageView?,
        layout: LinearLayout,
    ) {
        val layoutParams = view?.layoutParams
        layoutParams?.width = layout.width
        view?.layoutParams = layoutParams
        view?.requestLayout()
    }

    /**
     * Each TextSwitcher asks its factory for two views that it swaps between, so both get the same
     * single-line, ellipsized white style capped at the dp_84 width.
     */
    private fun createViewFactory(): ViewSwitcher.ViewFactory =
        ViewSwitcher.ViewFactory {
            HwTextView(context).apply {
                layoutParams =
                    FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                    )
                maxWidth =
                    this@FloatingBall.context.resources.getDimensionPixelSize(R.dimen.game_sdk_dp_84)
                minimumHeight =
                    this@FloatingBall.context.resources.getDimensionPixelSize(R.dimen.game_sdk_dp_16)
                textSize = 12f
                setTextColor(
                    this@FloatingBall.context.resources.getColor(
                        R.color.game_sdk_color_FFFFFF,
                    ),
                )
                setTypeface(
                    typeface,
                    resources.getInteger(
                        R.integer.text_font_weight_medium,
                    ),
                )
                maxLines = 1
                ellipsize =
                    TextUtils.TruncateAt.END
            }
        }

    /**
     * Grows the background image from 0 to the layout's measured width over TOTAL_DURATION. The
     * width is clamped to at least min, so the background never shrinks below its collapsed size.
     */
    private fun startExpandAnimation(
        view: View,
        layout: LinearLayout,
        iv: HwImageView?,
        min: Int,
    ) {
        // Stored in tipAnimator so showRlTipFoldAnimator and the next expand can cancel it.
        tipAnimator =
            ValueAnimator.ofInt(0, layout.width)
                .apply {
                    duration = TOTAL_DURATION
                    interpolator =
                        AnimationUtils.loadInterpolator(
                            view.context,
                            R.anim.activity_cubic_bezier_interpolator_type_20_80,
                        )

                    addUpdateListener { anim ->
                        val w = anim.animatedValue as Int
                        val layoutParams = iv?.layoutParams
                        layoutParams?.width = if (w > min) w else min
                        iv?.layoutParams = layoutParams
                        iv?.requestLayout()

                        // Fade the tip in between the start and end of the alpha window.
                        val playTime = anim.currentPlayTime
                        // Alpha stays at 0 until 150 ms, then rises linearly to 1 at 500 ms. For
                        // example, at 325 ms it is (325 - 150) / (500 - 150) = 0.5.
                        layout.alpha =
                            when {
                                playTime < EXPAND_ALPHA_START_DURATION -> 0f
                                playTime > EXPAND_ALPHA_END_DURATION -> 1f
                                else -> (playTime - EXPAND_ALPHA_START_DURATION).toFloat() /
                                    (EXPAND_ALPHA_END_DURATION - EXPAND_ALPHA_START_DURATION)
                            }
                    }
                }
        tipAnimator?.start()
    }

    /**
     * Update step for the fold animation: applies the shrinking width, held at no less than min,
     * and fades the content out faster than the width shrinks.
     */
    private fun onFoldUpdate(
        iv: HwImageView?,
        min: Int,
        layout: LinearLayout,
        ani: ValueAnimator,
    ) {
        val w = ani.animatedValue as Int
        val layoutParams = iv?.layoutParams
        layoutParams?.width = if (w > min) w else min
        iv?.layoutParams = layoutParams
        iv?.requestLayout()

        val playTime = ani.currentPlayTime
        // Alpha reaches 0 at 350 ms of the 700 ms fold. For example, at 175 ms it is 1 - 175/350 =
        // 0.5.
        layout.alpha =
            if (playTime <= FOLD_ALPHA_END_DURATION) {
                1f - playTime.toFloat() / FOLD_ALPHA_END_DURATION
            } else {
                0f
            }
    }

    private fun updateUiMode(newConfig: Configuration?): Boolean {
        if (newConfig == null) return false
        // Only the night-mode bit is compared. Returns true, and records the new bit, only when it
        // changed.
        val newUiMode = newConfig.uiMode and Configuration.UI_MODE_NIGHT_YES
        // The first call, from initViews, compares against the initial 0, so it records the
        // current night bit.
        val needMove = uiMode != newUiMode
        if (needMove) {
            uiMode = newUiMode
        }
        return needMove
    }

    /**
     * Snaps the ball to the edge for its current side and pulls it vertically back inside the top
     * and bottom margins. Both moves animate over 250 ms.
     */
    private fun moveToEdge() {
        val screenWidth = getScreenWidth(context)
        val screenHeight = getScreenHeight(context)

        // On the left, translationX puts the ball's left edge at minus the left tip view's width,
        // so that tip view sits off-screen. On the right, the tip view sits past the right edge.
        // For example, a 1080 px screen, right = 300 and a 60 px right tip view give a
        // translationX of 840.
        val targetX =
            if (isOnLeft) {
                -left - (leftTipView?.width ?: 0)
            } else {
                screenWidth - right + (rightTipView?.width ?: 0)
            }

        animate().translationX(targetX.toFloat())
            .setDuration(250L)
            .setInterpolator(DecelerateInterpolator())
            .start()

        // Equipment types 17, 85 and 119 get the smaller dp_72 top margin. Types 17 and 119 also
        // get the smaller dp_48 bottom margin.
        val eq = whatEquipment(getContext())
        val topBar =
            if (eq == 17 || eq == 85 || eq == 119) {
                context.resources.getDimensionPixelSize(R.dimen.game_sdk_dp_72)
            } else {
                context.resources.getDimensionPixelSize(R.dimen.game_sdk_dp_136)
            }

        val bottomBar =
            if (eq == 17 || eq == 119) {
                context.resources.getDimensionPixelSize(R.dimen.game_sdk_dp_48)
            } else {
                context.resources.getDimensionPixelSize(R.dimen.game_sdk_dp_64)
            }

        // Null means the ball is already between the margins, so no vertical animation runs.
        val targetY =
            when {
                y < topBar -> topBar

                y > screenHeight - bottom - bottomBar ->
                    screenHeight - bottom - bottomBar

                else -> null
            }

        if (targetY != null) {
            animate().translationY(targetY.toFloat())
                .setDuration(250L)
                .setInterpolator(DecelerateInterpolator())
                .start()
        }
    }

    /**
     * Shows the close icon on the ball's current side and hides the other one. It also collapses
     * that side's tip background to dp_24 and hides its tip content.
     */
    private fun updateTipVisibility() {
        if (isOnLeft) {
            rightCloseIcon?.visibility = GONE
            leftCloseIcon?.visibility = VISIBLE
            resetTipBgWidth(leftTipBg)
            leftTipLayout?.visibility = INVISIBLE
        } else {
            rightCloseIcon?.visibility = VISIBLE
            leftCloseIcon?.visibility = GONE
            resetTipBgWidth(rightTipBg)
            rightTipLayout?.visibility = INVISIBLE
        }
    }

    /**
     * Reads the full physical display height with getRealMetrics, so system bars are included. It
     * does not use the app window's size.
     */
    private fun getScreenHeight(context: Context): Int {
        val wm =
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        @Suppress("DEPRECATION")
        wm.defaultDisplay.getRealMetrics(dm)
        return dm.heightPixels
    }

    /**
     * Must run before isNeedMove can report changes, because it fills in every cached value that
     * method compares against.
     */
    private fun initViews() {
        updateUiMode(resources.configuration)
        equipmentType = com.hihonor.gameengine.utils.whatEquipment(this.getContext())
        foldScreenFull = isFoldingScreenFull()
        cachedScreenHeight = getScreenHeight(this.getContext())
        cachedScreenWidth = getScreenWidth(this.getContext())
        moveViewToStartPosition()
        updateTipVisibility()

        // The tip container views do not take clicks or focus, so taps on them fall through to the
        // views listed in mSetOnClickListener.
        leftTipView?.isClickable = false
        leftTipView?.isFocusable = false
        leftTipView?.setFocusableInTouchMode(false)

        rightTipView?.isClickable = false
        rightTipView?.isFocusable = false
        rightTipView?.setFocusableInTouchMode(false)

        // The factory must be set before setText or setCurrentText is called, because those need
        // the views it creates.
        rightSubtitle?.setFactory(createViewFactory())
        rightSubtitle?.setInAnimation(this.context, R.anim.activity_sub_title_in_animation)
        rightSubtitle?.setOutAnimation(this.context, R.anim.activity_sub_title_out_animation)

        leftSubtitle?.setFactory(createViewFactory())
        leftSubtitle?.setInAnimation(this.context, R.anim.activity_sub_title_in_animation)
        leftSubtitle?.setOutAnimation(this.context, R.anim.activity_sub_title_out_animation)
    }

    /**
     * getX is left plus translationX, so the test uses where the ball is drawn, not its layout
     * slot. For example, x = 400 and width = 200 give a center of 500, which is below 540 on a
     * 1080 px screen, so the ball counts as on the left.
     */
    private fun isOnLeftHalf(): Boolean {
        val x = getX()
        val centerX = x + width / 2f
        return centerX < getScreenWidth(context) / 2f
    }

    /**
     * Adds the drag delta to the current translation and clamps it. Horizontally, the ball may
     * hide its tip views past either edge. Vertically, it must stay fully on screen. For example,
     * left = 0 and a 60 px left tip view give minX = -60.
     */
    private fun moveBall(
        view: View,
        dx: Float,
        dy: Float,
    ) {
        var newX = view.translationX + dx
        var newY = view.translationY + dy

        val screenHeight = getScreenHeight(context)
        val screenWidth = getScreenWidth(context)

        val leftW = leftTipView?.width ?: 0
        val rightW = rightTipView?.width ?: 0

        val minX = -view.left.toFloat() - leftW
        val maxX = screenWidth - view.right.toFloat() + rightW

        val minY = -view.top.toFloat()
        val maxY = screenHeight - view.bottom.toFloat()

        // Upper bound first, then lower bound, so an inverted range never throws.
        newX = newX.coerceAtMost(maxX).coerceAtLeast(minX)
        newY = newY.coerceAtMost(maxY).coerceAtLeast(minY)

        view.translationX = newX
        view.translationY = newY
    }

    /**
     * Collapses a tip background to the dp_24 width, the same minimum the expand and fold
     * animations clamp to.
     */
    private fun resetTipBgWidth(view: HwImageView?) {
        val width =
            context.resources.getDimensionPixelSize(R.dimen.game_sdk_dp_24)
        val layoutParams = view?.layoutParams
        layoutParams?.width = width
        view?.layoutParams = layoutParams
        view?.requestLayout()
    }

    // Removes the <color> tags and highlights the text they enclosed.
    private fun buildColoredTitle(raw: String): SpannableString {
        val tag = "<color>"
        val closeTag = "</color>"

        val start = raw.indexOf(tag)
        val end = raw.indexOf(closeTag)

        if (start == -1 || end == -1 || start > end || end > raw.length) {
            return SpannableString(raw)
        }

        val coloredText = raw.substring(start + tag.length, end)
        val clean = raw.replace(tag, "").replace(closeTag, "")

        val title = SpannableString(clean)
        val colorEnd = start + coloredText.length

        val highlight =
            ForegroundColorSpan(
                resources.getColor(R.color.game_sdk_color_FFDF7B),
            )
        val weight =
            TypefaceSpan(Typeface.create(Typeface.DEFAULT, 500, false))

        title.setSpan(highlight, start, colorEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        title.setSpan(weight, start, colorEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        return title
    }

    private fun onProgressUpdate(ani: ValueAnimator) {
        val progress = ani.animatedValue as Int
        progressCircle?.setProgress(progress)
    }

    /**
     * Same as getScreenHeight but returns the full physical display width. It is public so callers
     * can use the same measure.
     */
    fun getScreenWidth(context: Context): Int {
        val wm =
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        @Suppress("DEPRECATION")
        wm.defaultDisplay.getRealMetrics(dm)
        return dm.widthPixels
    }

    /**
     * Hides the whole ball, tips included. No method in this class makes it visible again.
     */
    fun hideFloatingBall() {
        visibility = GONE
    }

    fun hideRlTip() {
        rightTipLayout?.visibility = INVISIBLE
        leftTipLayout?.visibility = INVISIBLE
    }

    fun hideTitle() {
        rightTitle?.visibility = GONE
        leftTitle?.visibility = GONE
    }

    fun hideTsSubtitle() {
        rightSubtitle?.visibility = GONE
        leftSubtitle?.visibility = GONE
    }

    fun hideTvTaskNum() {
        taskNumView?.visibility = GONE
    }

    /**
     * Checks equipment type, fold state, screen size and night mode in that order, and returns
     * true at the first change found. Each early return updates only the cached value it checked,
     * so a later call can still report a change it did not reach. A null configuration returns
     * false without updating anything.
     */
    fun isNeedMove(newConfig: Configuration?): Boolean {
        if (newConfig == null) return false

        val eq = com.hihonor.gameengine.utils.whatEquipment(this.getContext())
        if (equipmentType != eq) {
            equipmentType = eq
            return true
        }

        val foldFull = isFoldingScreenFull()
        if (foldScreenFull != foldFull) {
            foldScreenFull = foldFull
            return true
        }

        val curH = getScreenHeight(this.getContext())
        val sameH =
            cachedScreenHeight != null && cachedScreenHeight == curH

        val curW = getScreenWidth(this.getContext())
        val sameW =
            cachedScreenWidth != null && cachedScreenWidth == curW

        // Refreshes both cached dimensions together, even when only one differs.
        if (!sameH || !sameW) {
            cachedScreenHeight = getScreenHeight(this.getContext())
            cachedScreenWidth = getScreenWidth(this.getContext())
            return true
        }

        return updateUiMode(newConfig)
    }

    /**
     * The same listener serves the red-packet image and both tip backgrounds, so taps on an open
     * tip behave like taps on the ball.
     */
    fun mSetOnClickListener(listener: OnClickListener) {
        redPacketIcon?.setOnClickListener(listener)
        rightTipBg?.setOnClickListener(listener)
        leftTipBg?.setOnClickListener(listener)
    }

    /**
     * Both close icons run the caller's callback first and only then hide the whole ball. Each
     * click is wrapped in the instrumentation enter and exit calls.
     */
    fun mSetOnCloseClickListener(callBack: () -> Unit) {
        leftCloseIcon?.setOnClickListener(
            object : OnClickListener {
                override fun onClick(v: View) {
                    NBSActionInstrumentation.onClickEventEnter(v)
                    callBack()
                    this@FloatingBall.visibility = GONE
                    NBSActionInstrumentation.onClickEventExit()
                }
            },
        )

        rightCloseIcon?.setOnClickListener(
            object : OnClickListener {
                override fun onClick(v: View) {
                    NBSActionInstrumentation.onClickEventEnter(v)
                    callBack()
                    this@FloatingBall.visibility = GONE
                    NBSActionInstrumentation.onClickEventExit()
                }
            },
        )
    }

    /**
     * All dragging is driven by touches on the red-packet image. The down callback runs on press,
     * and the up callback runs on release before the ball snaps to an edge.
     */
    fun mSetOnTouchListener(
        callBackDown: () -> Unit,
        callBackUp: () -> Unit,
    ) {
        @SuppressLint("ClickableViewAccessibility")
        redPacketIcon?.setOnTouchListener { view, event ->
            val x = event.rawX
            val y = event.rawY
            val shouldClick =
                when (event.action) {
                    // Pressing folds any open tip, so the ball drags without its panel.
                    MotionEvent.ACTION_DOWN -> {
                        callBackDown()
                        downRawX = event.rawX.toInt()
                        downRawY = event.rawY.toInt()
                        showRlTipFoldAnimator()
                        true
                    }

                    MotionEvent.ACTION_MOVE -> {
                        val dx = x - lastTouchX
                        val dy = y - lastTouchY
                        // Moves the whole FloatingBall, not the touched image.
                        moveBall(this, dx, dy)
                        true
                    }

                    // Measures the total movement since the press, not since the last event. A tap
                    // fires performClick on the image, which reaches the listener from
                    // mSetOnClickListener, and returns false. A drag returns true.
                    MotionEvent.ACTION_UP -> {
                        val dx = event.rawX - downRawX
                        val dy = event.rawY - downRawY
                        // A release close to the press point counts as a click.
                        val result =
                            if (abs(dx) < 5f && abs(dy) < 5f) {
                                view.performClick()
                                false
                            } else {
                                true
                            }
                        // The side is decided before updateTipVisibility and moveToEdge, because
                        // both read isOnLeft.
                        isOnLeft = isOnLeftHalf()
                        updateTipVisibility()
                        callBackUp()
                        moveToEdge()
                        result
                    }

                    else -> {
                        true
                    }
                }
            // Runs after every action, including ACTION_DOWN, so the first move measures from the
            // press point.
            lastTouchX = x
            lastTouchY = y
            shouldClick
        }
    }

    /**
     * Parks the ball near the left edge, dp_90 past the screen's left side, at the same top margin
     * moveToEdge uses for this equipment type. For example, with left = 0 and a dp_90 of 270 px,
     * translationX becomes -270. Returns false without touching anything when the ball is already
     * exactly there.
     */
    fun moveViewToStartPosition(): Boolean {
        val defaultSpace = context.resources.getDimensionPixelSize(R.dimen.game_sdk_dp_90)
        val eq = whatEquipment(this.getContext())

        val topSpace =
            if (eq == 17 || eq == 85 || eq == 119) {
                context.resources.getDimensionPixelSize(R.dimen.game_sdk_dp_72)
            } else {
                context.resources.getDimensionPixelSize(R.dimen.game_sdk_dp_136)
            }

        if (translationX == (-left - defaultSpace).toFloat() && translationY == topSpace.toFloat()) {
            return false
        }

        translationX = (-left - defaultSpace).toFloat()
        translationY = topSpace.toFloat()
        // Recomputed from the new position, not forced to true, because isOnLeftHalf compares the
        // ball's center with the screen's middle.
        isOnLeft = isOnLeftHalf()
        updateTipVisibility()
        return true
    }

    /**
     * The registry moves to STARTED when the view is attached and to DESTROYED when it is
     * detached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }

    /**
     * Plays the current image once, whichever drawable type it is. A Glide GifDrawable gets a loop
     * count of 1. A platform AnimatedImageDrawable gets a repeat count of 0, which means no
     * repeats after the first play. Any other drawable is left alone.
     */
    fun playRedPacketGif() {
        val drawable = redPacketIcon?.drawable
        if (drawable is GifDrawable) {
            drawable.setLoopCount(1)
            drawable.start()
        }
        if (drawable is AnimatedImageDrawable) {
            drawable.start()
            drawable.repeatCount = 0
        }
    }

    fun resetRLIvTipBg() {
        resetTipBgWidth(leftTipBg)
        resetTipBgWidth(rightTipBg)
    }

    /**
     * Cancels any running progress animation first so its next update cannot overwrite this value.
     * The fraction is truncated, so 42.9 becomes 42.
     */
    fun setProgress(progress: Float) {
        progressAnimator?.cancel()
        progressCircle?.setProgress(progress.toInt(), false)
    }

    /**
     * Animates from the ring's current progress to the new value over TOTAL_DURATION. Cancelling
     * first means a new target starts from wherever the previous animation stopped.
     */
    fun setProgressAni(progress: Float) {
        progressAnimator?.cancel()
        val start = progressCircle?.progress ?: 0
        val end = progress.toInt()

        progressAnimator =
            ValueAnimator.ofInt(start, end).apply {
                duration = TOTAL_DURATION
                interpolator = DecelerateInterpolator()
                addUpdateListener(::onProgressUpdate)
            }

        progressAnimator?.start()
    }

    fun setRedPacket(gifUrl: String?) {
        if (gifUrl == null) {
            HLog.info(TAG, "ivRedPacket gifUrl is null")
            return
        }

        val sContext = getContext()
        // Glide rejects loads started for a destroyed activity, so the load is skipped.
        if (sContext is Activity && sContext.isDestroyed) {
            HLog.info(TAG, "ivRedPacket activity is destroyed")
            return
        }

        redPacketIcon?.let { imageView ->
            Glide.with(imageView)
                .load(gifUrl)
                .placeholder(R.drawable.activity_task_red_packet_bg)
                .listener(
                    object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>,
                            isFirstResource: Boolean,
                        ): Boolean = false

                        override fun onResourceReady(
                            resource: Drawable,
                            model: Any,
                            target: Target<Drawable>,
                            dataSource: DataSource,
                            isFirstResource: Boolean,
                        ): Boolean = false
                    },
                )
                .into(DynamicDrawableTarget(imageView))
        }
    }

    /**
     * Replaces the subtitle on both sides without the switch animation. Null hides both subtitles.
     */
    fun setRlTipSubtitleCurrentText(rawSubTitle: String?) {
        if (rawSubTitle == null) {
            hideTsSubtitle()
            return
        }

        val colored = buildColoredTitle(rawSubTitle)
        rightSubtitle?.setCurrentText(colored)
        leftSubtitle?.setCurrentText(colored)
        rightSubtitle?.visibility = VISIBLE
        leftSubtitle?.visibility = VISIBLE
    }

    /**
     * Clearing the current text first makes the outgoing view animate out empty while the new
     * colored text animates in. Null hides both subtitles.
     */
    fun setRlTipSubtitleText(rawSubTitle: String?) {
        if (rawSubTitle == null) {
            hideTsSubtitle()
            return
        }

        val colored = buildColoredTitle(rawSubTitle)
        rightSubtitle?.setCurrentText("")
        leftSubtitle?.setCurrentText("")
        rightSubtitle?.setText(colored)
        leftSubtitle?.setText(colored)
        rightSubtitle?.visibility = VISIBLE
        leftSubtitle?.visibility = VISIBLE

        // When the ball is on the left, the right tip is the one shown, and the reverse on the
        // right.
        val bg = if (isOnLeft) rightTipBg else leftTipBg
        val layout = if (isOnLeft) rightTipLayout else leftTipLayout

        // Posted so the layout has been measured with the new text before its width is copied to
        // the background.
        layout?.post { syncViewWidth(bg, layout) }
    }

    /**
     * Null clears both titles but still leaves them visible.
     */
    fun setRlTipTitleText(rawTitle: String?) {
        rightTitle?.text = rawTitle?.let { buildColoredTitle(it) }
        leftTitle?.text = rawTitle?.let { buildColoredTitle(it) }
        rightTitle?.visibility = VISIBLE
        leftTitle?.visibility = VISIBLE
    }

    /**
     * Strips the color tags without highlighting, unlike the tip titles.
     */
    fun setTvTaskNumText(text: String) {
        val clean = text.replace("<color>", "").replace("</color>", "")
        taskNumView?.text = clean
    }

    /**
     * Shows the tip on the side facing away from the ball's edge and grows it from its collapsed
     * width. Cancelling the fold first matters, because a cancelled fold still runs its end action
     * and would hide the layout after it is made visible here.
     */
    fun showRlTipExpandAnimator() {
        tipAnimator?.cancel()
        expandAnimator?.cancel()

        val bg = if (isOnLeft) rightTipBg else leftTipBg
        val layout = if (isOnLeft) rightTipLayout else leftTipLayout
        // Starts transparent and visible so the layout gets measured before the posted animation
        // reads its width.
        layout?.alpha = 0f
        layout?.visibility = VISIBLE
        val min =
            context.resources.getDimensionPixelSize(R.dimen.game_sdk_dp_24)

        layout?.post {
            startExpandAnimation(this, layout, bg, min)
        }
    }

    /**
     * Shrinks the open tip background from the layout's current width down to dp_24 while fading
     * the content out. Does nothing when the tip is not visible.
     */
    fun showRlTipFoldAnimator() {
        tipAnimator?.cancel()
        expandAnimator?.cancel()

        val bg = if (isOnLeft) rightTipBg else leftTipBg
        val layout = if (isOnLeft) rightTipLayout else leftTipLayout

        if (layout == null || layout.visibility != VISIBLE) return

        val min =
            context.resources.getDimensionPixelSize(R.dimen.game_sdk_dp_24)

        expandAnimator =
            ValueAnimator.ofInt(layout.width, 0)
                .apply {
                    duration = TOTAL_DURATION
                    interpolator =
                        AnimationUtils.loadInterpolator(
                            getContext(),
                            R.anim.activity_cubic_bezier_interpolator_type_40_60,
                        )

                    addUpdateListener { anim ->
                        onFoldUpdate(bg, min, layout, anim)
                    }

                    // Also runs when the animator is cancelled, since ValueAnimator.cancel ends
                    // the animation.
                    doOnEnd { layout.visibility = INVISIBLE }
                }

        expandAnimator?.start()
    }

    fun showTvTaskNum() {
        taskNumView?.visibility = VISIBLE
    }

    /**
     * All durations are in milliseconds. Both alpha windows fall inside TOTAL_DURATION: the expand
     * fade runs from 150 to 500 and the fold fade ends at 350.
     */
    companion object {
        const val TAG = "FloatingBall"
        const val EXPAND_ALPHA_START_DURATION = 150L
        const val EXPAND_ALPHA_END_DURATION = 500L
        const val FOLD_ALPHA_END_DURATION = 350L
        const val TOTAL_DURATION = 700L
    }
}

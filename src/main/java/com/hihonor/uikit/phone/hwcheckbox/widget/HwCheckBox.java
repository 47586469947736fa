/*
 * Phone check box that draws its button as a layered drawable and animates the check and uncheck
 * transitions. A check plays a scale, alpha and tick-level animation together, and an uncheck
 * plays a scale and alpha animation. Their update listeners write only into shared fields
 * (scaledWidth, scaledHeight, tickLevel, alphaFraction). onDraw then copies those fields, together
 * with the enabled and checked state, onto the drawable layers before the superclass draws. setup
 * (button layer, then check animators, then uncheck animators) runs once, in whichever of
 * initFromAttributes or setChecked comes first, and every animation path depends on it.
 */
package com.hihonor.uikit.phone.hwcheckbox.widget;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwcommon.anim.HwCubicBezierInterpolator;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;
import com.hihonor.uikit.phone.hwcheckbox.R;

import unnamed.LogHelper;

/**
 * The HwCheckBox of phone
 */
public class HwCheckBox extends com.hihonor.uikit.hwcheckbox.widget.HwCheckBox {
    private static final String logTag = "HwCheckBox";

    /**
     * Control points of the two cubic-bezier curves: the standard curve is (0.4, 0, 0.2, 1), and
     * the other curve reuses 1.0 for both end coordinates, giving (0.4, 0, 1, 1).
     */
    private static final float bezierX1 = 0.4f;
    private static final float bezierY1 = 0.0f;
    private static final float checkBezierX2 = 0.2f;
    private static final float bezierY2 = 1.0f;
    private static final float defaultCheckedDisabledAlpha = 0.2f;
    private static final float defaultUncheckedDisabledAlpha = 0.3f;
    private static final float defaultAlphaStart = 1.0f;
    private static final float defaultAlphaEnd = 1.0f;
    /**
     * Also the size factor the circle shrinks to when unchecking, and grows from when checking;
     * 1.0 (defaultAlphaEnd) is its full size.
     */
    private static final float checkScaleStart = 0.8f;
    private static final float minLevel = 0.0f;
    private static final int maxScale = 100;
    private static final int maxProgress = 100;
    /**
     * Full ClipDrawable level; the tick animator's 0..100 range times maxScale covers 0..10000
     * exactly.
     */
    private static final int maxLevel = 10000;
    private static final int maxAlpha = 255;
    private static final int animDuration = 150;
    private static final int noValue = -1;

    private static final Interpolator standardInterpolator;

    private static final Interpolator decelerateInterpolator;

    /**
     * Mutated copy of the button drawable, so the per-frame alpha, bounds and level changes stay
     * on this view; it stays null when the button is not a LayerDrawable, which turns off all
     * layer updates and animations.
     */
    private LayerDrawable buttonLayer;

    private ValueAnimator uncheckAlphaAnimator;

    private ValueAnimator uncheckScaleAnimator;

    private ValueAnimator checkLevelAnimator;

    private ValueAnimator checkScaleAnimator;

    private ValueAnimator checkAlphaAnimator;

    private ValueAnimator.AnimatorUpdateListener checkLevelListener;

    private ValueAnimator.AnimatorUpdateListener checkAlphaListener;

    private ValueAnimator.AnimatorUpdateListener checkScaleListener;

    private ValueAnimator.AnimatorUpdateListener uncheckAlphaListener;

    private ValueAnimator.AnimatorUpdateListener uncheckScaleListener;

    private AnimatorSet checkAnimatorSet;

    private AnimatorSet uncheckAnimatorSet;

    /**
     * Current size of the circle layer, written by the scale listeners; -1 until a scale animation
     * has produced a value.
     */
    private int scaledWidth = noValue;
    private int scaledHeight = noValue;

    /**
     * Tick clip level used while enabled; it starts at full (10000) and the uncheck path never
     * lowers it, so an unchecked tick is hidden through alpha rather than clipping.
     */
    private int tickLevel = maxLevel;

    /**
     * Shared 0..1 fade value, written by both the check and uncheck alpha animators and read by
     * onDraw for the circle and the unchecked tick.
     */
    private float alphaFraction;

    private boolean noAnimation;

    /**
     * Disabled alphas read from attributes, as 0..1 fractions later scaled to 0..255.
     */
    private float checkedDisabledAlpha;
    private float uncheckedDisabledAlpha;

    /**
     * 样式枚举类
     */
    public enum StyleMode {
        Light(0),
        Dark(1),
        Translucent(2);

        /**
         * Not used for lookup: initFromAttributes indexes values() by ordinal, which matches these
         * ids only while declaration order is kept.
         */
        private final int styleId;

        StyleMode(int styleId) {
            this.styleId = styleId;
        }

        public int getId() {
            return styleId;
        }
    }

    private StyleMode styleMode;

    private boolean initialized;

    public HwCheckBox(@NonNull Context context) {
        this(context, null);
    }

    public HwCheckBox(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.hwCheckBoxStyle);
    }

    public HwCheckBox(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // The theme wrapping must happen in the super(...) argument, so it has to be static; no
        // instance state exists yet.
        super(wrapContextWithTheme(context, defStyleAttr), attrs, defStyleAttr);
        initFromAttributes(context, attrs, defStyleAttr);
    }

    private static Context wrapContextWithTheme(Context context, int defStyle) {
        return HwWidgetCompat.wrapContext(context, defStyle, com.hihonor.uikit.hwcheckbox.R.style.Theme_Magic_HwCheckBox);
    }
    static {
        standardInterpolator = new HwCubicBezierInterpolator(bezierX1, bezierY1, checkBezierX2, bezierY2);
        decelerateInterpolator = new HwCubicBezierInterpolator(bezierX1, bezierY1, defaultAlphaEnd, defaultAlphaEnd);
    }

    private void initCheckAnimators() {
        // Without a circle_bg layer no scale listener is made, and the scale animator then runs
        // without affecting the drawing.
        Drawable circleDrawable = buttonLayer != null ? buttonLayer.findDrawableByLayerId(R.id.circle_bg) : null;

        if (circleDrawable != null) {
            // Only this listener requests a redraw; the level and alpha listeners run in the same
            // set and rely on it. Example: a 40x40 circle at scale 0.8 gives 32x32.
            checkScaleListener = animation -> {
                float scale = (Float) animation.getAnimatedValue();
                scaledHeight = (int) (circleDrawable.getIntrinsicHeight() * scale);
                scaledWidth = (int) (circleDrawable.getIntrinsicWidth() * scale);
                postInvalidate();
            };
        }
        checkLevelListener = animation -> {
            int value = (Integer) animation.getAnimatedValue();
            // Maps animator progress 0..100 to a clip level, e.g. 50 becomes 5000, half the tick
            // shown.
            tickLevel = value * maxScale;
        };
        checkAlphaListener = animation -> alphaFraction = (float) animation.getAnimatedValue();
        checkLevelAnimator = ValueAnimator.ofInt(0, maxProgress);
        checkLevelAnimator.setInterpolator(decelerateInterpolator);
        checkLevelAnimator.addUpdateListener(checkLevelListener);
        checkAlphaAnimator = ValueAnimator.ofFloat(0.0f, defaultAlphaEnd);
        checkAlphaAnimator.setInterpolator(standardInterpolator);
        checkAlphaAnimator.addUpdateListener(checkAlphaListener);
        checkScaleAnimator = ValueAnimator.ofFloat(checkScaleStart, defaultAlphaEnd);
        checkScaleAnimator.setInterpolator(standardInterpolator);
        if (checkScaleListener != null) {
            checkScaleAnimator.addUpdateListener(checkScaleListener);
        }
        checkAnimatorSet = new AnimatorSet();
        // The set's 150 ms duration overrides each child's own duration, so all three parts finish
        // together.
        checkAnimatorSet.setDuration(animDuration);
        checkAnimatorSet.playTogether(checkScaleAnimator, checkAlphaAnimator, checkLevelAnimator);
    }

    private void initUncheckAnimators() {
        Drawable circleDrawable = buttonLayer != null ? buttonLayer.findDrawableByLayerId(R.id.circle_bg) : null;

        if (circleDrawable != null) {
            uncheckScaleListener = animation -> {
                float scale = (Float) animation.getAnimatedValue();
                scaledHeight = (int) (circleDrawable.getIntrinsicHeight() * scale);
                scaledWidth = (int) (circleDrawable.getIntrinsicWidth() * scale);
                postInvalidate();
            };
        }
        uncheckAlphaListener = animation -> alphaFraction = (float) animation.getAnimatedValue();
        // Runs the check scale in reverse (1.0 to 0.8) while alpha goes from 1 to 0, fading the
        // circle and the unchecked tick.
        uncheckScaleAnimator = ValueAnimator.ofFloat(defaultAlphaEnd, checkScaleStart);
        if (uncheckScaleListener != null) {
            uncheckScaleAnimator.addUpdateListener(uncheckScaleListener);
        }
        uncheckAlphaAnimator = ValueAnimator.ofFloat(defaultAlphaEnd, 0.0f);
        uncheckAlphaAnimator.addUpdateListener(uncheckAlphaListener);

        uncheckAnimatorSet = new AnimatorSet();
        uncheckAnimatorSet.setDuration(animDuration);
        // Set on the AnimatorSet, so the standard curve applies to both children, unlike the check
        // set where each child has its own curve.
        uncheckAnimatorSet.setInterpolator(standardInterpolator);
        uncheckAnimatorSet.playTogether(uncheckScaleAnimator, uncheckAlphaAnimator);
    }

    private void initButtonLayer() {
        Drawable drawable = getButtonDrawable();
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            drawable = layerDrawable.mutate();
            buttonLayer = (LayerDrawable) drawable;
        }
    }

    private void initFromAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HwCheckBox, defStyle,
            R.style.Widget_Magic_HwCheckBox);
        checkedDisabledAlpha = typedArray.getFloat(R.styleable.HwCheckBox_hnCheckedDisableAlpha,
            defaultCheckedDisabledAlpha);
        uncheckedDisabledAlpha = typedArray.getFloat(R.styleable.HwCheckBox_hnUncheckedDisableAlpha,
            defaultUncheckedDisabledAlpha);
        int mode = typedArray.getInt(R.styleable.HwCheckBox_hnCheckboxStyle, 0);
        // Attribute values 0, 1 and 2 select Light, Dark and Translucent; any other value makes
        // the array index throw.
        styleMode = StyleMode.values()[mode];
        typedArray.recycle();
        // Skipped if setChecked has already done this setup.
        if (!initialized) {
            initButtonLayer();
            initCheckAnimators();
            initUncheckAnimators();
            initialized = true;
        }
    }

    public void setNoAnimation(boolean isEnabled) {
        noAnimation = isEnabled;
    }

    /**
     * Cancelling first restarts a check that is still running from its initial values. With
     * animations off, end() jumps each animator to its last value and fires the listeners, leaving
     * alpha 1, scale 1 and tickLevel 10000 at once.
     */
    private void startCheckAnimation() {
        if (checkAnimatorSet.isRunning()) {
            checkAnimatorSet.cancel();
        }
        if (noAnimation) {
            checkAlphaAnimator.end();
            checkScaleAnimator.end();
            checkLevelAnimator.end();
        } else {
            checkAnimatorSet.start();
        }
    }

    private void startUncheckAnimation() {
        if (uncheckAnimatorSet.isRunning()) {
            uncheckAnimatorSet.cancel();
        }
        if (noAnimation) {
            // Also cancels any check still in progress so its listeners cannot overwrite the final
            // uncheck values of alpha 0 and scale 0.8.
            checkAnimatorSet.cancel();
            uncheckAlphaAnimator.end();
            uncheckScaleAnimator.end();
        } else {
            uncheckAnimatorSet.start();
        }
    }

    /**
     * Only affects the uncheck ring while unchecked. Example: alpha 0.3 gives 76 out of 255.
     */
    private void setAlphaStatus(float alpha) {
        if (buttonLayer instanceof LayerDrawable) {
            Drawable background = buttonLayer.findDrawableByLayerId(R.id.uncheck_ring);
            if (!isChecked() && background != null) {
                background.setAlpha((int) (alpha * maxAlpha));
            }
        }
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // Disabled dims the unchecked ring to uncheckedDisabledAlpha; enabled restores it to full
        // opacity.
        if (!isEnabled()) {
            setAlphaStatus(uncheckedDisabledAlpha);
        } else {
            setAlphaStatus(defaultAlphaStart);
        }
        // Passes the view's pressed/enabled/checked state on to the mutated layer so its stateful
        // children update.
        if (buttonLayer != null && buttonLayer.isStateful()) {
            buttonLayer.setState(getDrawableState());
        }
    }

    /**
     * 获取控件名方法
     *
     * @return 控件名
     */
    @Override
    public String getHonorWidgetName() {
        return HwCheckBox.class.getName();
    }

    /**
     * 绘制控件
     *
     * @param canvas 画布
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (canvas == null) {
            HnLogger.warning(logTag, "onDraw canvas is null");
            return;
        }

        // Layer properties are set before super.onDraw so the button is painted with the current
        // animation values and state.
        if (buttonLayer != null) {
            updateUncheckRing();
            updateCircleBackground();
            updateTick();
        }
        super.onDraw(canvas);
    }

    private void updateUncheckRing() {
        Drawable uncheckRingDrawable = buttonLayer.findDrawableByLayerId(R.id.uncheck_ring);
        if (uncheckRingDrawable == null) {
            HnLogger.warning(logTag, "the uncheck ring drawable is null");
            return;
        }
        // A disabled checked box shows only the dimmed circle and tick, so the ring is hidden;
        // drawableStateChanged restores it once unchecked.
        if (!isEnabled() && isChecked()) {
            uncheckRingDrawable.setAlpha(0);
        }
    }

    private void updateCircleBackground() {
        Drawable uncheckDrawable = buttonLayer.findDrawableByLayerId(R.id.uncheck_ring);
        Drawable circleDrawable = buttonLayer.findDrawableByLayerId(R.id.circle_bg);
        if (uncheckDrawable == null || circleDrawable == null) {
            return;
        }
        Rect bounds = uncheckDrawable.getBounds();
        int circleHeight = bounds.bottom - bounds.top;
        int circleWidth = bounds.right - bounds.left;
        Rect newBounds = new Rect();
        // Centres the scaled circle on the ring. Example: ring 0..40 wide and scaledWidth 32 give
        // left 0 - (32 - 40) / 2 = 4 and right 36.
        newBounds.left = bounds.left - (scaledWidth - circleWidth) / 2;
        newBounds.right = newBounds.left + scaledWidth;
        newBounds.top = bounds.top - (scaledHeight - circleHeight) / 2;
        newBounds.bottom = newBounds.top + scaledHeight;
        // Disabled checked uses the ring's bounds unscaled at checkedDisabledAlpha (0.2 gives 51);
        // disabled unchecked hides the circle; enabled follows the animation fields.
        if (!isEnabled() && isChecked()) {
            circleDrawable.setBounds(uncheckDrawable.getBounds());
            circleDrawable.setAlpha((int) (checkedDisabledAlpha * maxAlpha));
        } else if (!isEnabled() && !isChecked()) {
            circleDrawable.setAlpha(0);
        } else {
            circleDrawable.setBounds(newBounds);
            circleDrawable.setAlpha((int) (alphaFraction * maxAlpha));
        }
    }

    private void updateTick() {
        Drawable drawable = buttonLayer.findDrawableByLayerId(R.id.tick_inner);
        if (drawable == null) {
            HnLogger.warning(logTag, "the tick inner drawable is null");
            return;
        }
        if (!(drawable instanceof ClipDrawable)) {
            HnLogger.warning(logTag, "tick drawable is not ClipDrawable");
            return;
        }
        ClipDrawable tickInner = (ClipDrawable) drawable;

        // Disabled unchecked clips the tick away fully; disabled checked shows the whole tick,
        // fully opaque in Light mode and dimmed otherwise.
        if (!isEnabled() && !isChecked()) {
            tickInner.setLevel((int) minLevel);
        } else if (!isEnabled() && isChecked()) {
            tickInner.setLevel(maxLevel);
            if (styleMode == StyleMode.Light) {
                tickInner.setAlpha(maxAlpha);
            } else {
                tickInner.setAlpha((int) (checkedDisabledAlpha * maxAlpha));
            }
        } else {
            // Enabled checked is always opaque; enabled unchecked fades with alphaFraction, so the
            // uncheck animation fades the tick out while tickLevel stays where it was.
            if (isEnabled() && isChecked()) {
                tickInner.setAlpha(maxAlpha);
            } else if (isEnabled() && !isChecked()) {
                tickInner.setAlpha((int) (alphaFraction * maxAlpha));
            }
            tickInner.setLevel(tickLevel);
        }
    }

    /**
     * 设置CheckBox为勾选状态，并带动画
     *
     * @param checked 是否勾选
     */
    @Override
    public void setChecked(boolean checked) {
        // The same one-time setup as initFromAttributes, so a call that arrives before it still
        // has a layer and animators to use.
        if (!initialized) {
            initButtonLayer();
            initCheckAnimators();
            initUncheckAnimators();
            initialized = true;
        }
        if (buttonLayer == null) {
            HnLogger.warning(logTag, "button drawable is invalid!");
            super.setChecked(checked);
            return;
        }
        // Animations start before super.setChecked, so isChecked() still gives the old state and a
        // call with the unchanged state plays nothing.
        if (checked && !isChecked()) {
            startCheckAnimation();
        } else if (!checked && isChecked()) {
            startUncheckAnimation();
        }
        super.setChecked(checked);
    }

    /**
     * 设置CheckBox为勾选状态，并设置是否带动画
     *
     * @param checked 是否勾选
     * @param animate 是否带动画
     */
    public void setChecked(boolean checked, boolean animate) {
        // The animated path goes through setChecked(boolean), including its lazy setup; the
        // non-animated path below does not run that setup.
        if (animate) {
            setChecked(checked);
        } else {
            if (buttonLayer == null) {
                HnLogger.warning(logTag, "button drawable is invalid!");
                super.setChecked(checked);
                return;
            }
            // end() applies each animator's final value through its listener at once, so the
            // drawing matches the new state on the next draw.
            if (checked && !isChecked() && checkAnimatorSet != null) {
                checkAlphaAnimator.end();
                checkScaleAnimator.end();
                checkLevelAnimator.end();
            } else if (!checked && isChecked() && uncheckAnimatorSet != null) {
                checkAnimatorSet.cancel();
                uncheckAlphaAnimator.end();
                uncheckScaleAnimator.end();
            }
            super.setChecked(checked);
        }
    }

    /**
     * make the checkbox instantiate based on parent context
     *
     * @param context the context
     * @return the HwCheckBox
     */
    @Nullable
    public static com.hihonor.uikit.hwcheckbox.widget.HwCheckBox instantiate(@NonNull Context context) {
        Object obj = LogHelper.newWidgetInstance(context, 15, 1, context, com.hihonor.uikit.hwcheckbox.widget.HwCheckBox.class, context, com.hihonor.uikit.hwcheckbox.widget.HwCheckBox.class);
        // Returns the created object only when it is a base-class HwCheckBox; any other result
        // gives null.
        if (obj instanceof com.hihonor.uikit.hwcheckbox.widget.HwCheckBox) {
            return (com.hihonor.uikit.hwcheckbox.widget.HwCheckBox) obj;
        }
        return null;
    }
}

/*
 * Button bar that switches its buttons into a vertical stack when they don't fit side by side, and
 * tries side by side again when it is offered more width. onMeasure drives each switch, and
 * setStacked reverses the child order, toggles dividers, resets text sizing through
 * restoreButtonBar and notifies the listener. While stacked, buttons autosize within the
 * min-to-max range, and after measuring they are all fixed to the smallest size found so they
 * match.
 */
package org.brivirel.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.uikit.phone.hwbutton.widget.HwButton;

public class ButtonBarLayout extends LinearLayout {
    /**
     * These sizes are converted with COMPLEX_UNIT_SP in the constructor, so they follow the user's
     * font scale.
     */
    private static final float MAX_TEXT_SIZE_DP = 16;
    private static final float MIN_TEXT_SIZE_DP = 9;
    private static final float GRANULARITY_DP = 1;

    /**
     * Starts at -1 so the first measure counts as a width increase.
     */
    private int lastMeasuredWidth = -1;

    /**
     * Rounded pixel sizes; for example, at density 3 with font scale 1 they are 27, 48 and 3 px.
     */
    final private float minTextSizePx;
    final private float maxTextSizePx;
    final private float granularityPx;

    private OnButtonOrientationChangedListener orientationListener;

    public ButtonBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        minTextSizePx = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                MIN_TEXT_SIZE_DP, displayMetrics));
        maxTextSizePx = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                MAX_TEXT_SIZE_DP, displayMetrics));
        granularityPx = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                GRANULARITY_DP, displayMetrics));
    }

    /**
     * Autosize is switched off first because TextView ignores setTextSize while autosizing; the
     * end ellipsis truncates text that still doesn't fit.
     */
    private void setButtonTextSize(float textSize) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child != null && child.getVisibility() != View.GONE && child instanceof HwButton) {
                HwButton hwButton = (HwButton) child;
                hwButton.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE);
                hwButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                hwButton.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
    }

    /**
     * A button counts as cut off when it wants more width than it got in the last layout; a width
     * of 0 (not yet laid out) is skipped.
     */
    private boolean hasTruncatedButton() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child != null && child.getVisibility() != View.GONE && child instanceof HwButton) {
                if (child.getWidth() > 0 && child.getMeasuredWidth() > child.getWidth()) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isVertical() {
        return getOrientation() == LinearLayout.VERTICAL;
    }

    /**
     * Starts at the maximum and returns the smallest visible button size, stopping early at the
     * minimum. For example, sizes 40 and 33 with a minimum of 27 give 33, and any size at or below
     * 27 gives 27. With no buttons the result is the maximum.
     */
    private float getMinTextSize() {
        float minSize = maxTextSizePx;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child != null && child.getVisibility() != View.GONE && child instanceof HwButton) {
                HwButton hwButton = (HwButton) child;
                float textSize = hwButton.getTextSize();
                if (textSize <= minTextSizePx) {
                    return minTextSizePx;
                }
                minSize = Math.min(minSize, textSize);
            }
        }
        return minSize;
    }

    /**
     * Does nothing when already in the requested orientation. The loop reverses the children:
     * A,B,C becomes A,C,B and then C,B,A, so the last button is on top when stacked, and switching
     * back restores the order.
     */
    private void setStacked(boolean stacked) {
        if (stacked == isVertical()) {
            return;
        }
        setOrientation(stacked ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        setShowDividers(stacked ? SHOW_DIVIDER_NONE : SHOW_DIVIDER_MIDDLE);
        for (int i = getChildCount() - 2; i >= 0; i--) {
            bringChildToFront(getChildAt(i));
        }
        restoreButtonBar(stacked);
        if (orientationListener != null) {
            orientationListener.onButtonOrientationChanged(stacked);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);

        // Once stacked, more width may let the buttons fit in a row again, so the row is retried
        // first.
        if (measuredWidth > lastMeasuredWidth && isVertical()) {
            setStacked(false);
        }

        lastMeasuredWidth = measuredWidth;

        int widthSpec = widthMeasureSpec;
        boolean forceRemeasure = false;

        // An exact width becomes AT_MOST so children report their natural widths, which lets
        // cut-off buttons be detected; the original spec is applied again below.
        if (!isVertical() && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            widthSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.AT_MOST);
            forceRemeasure = true;
        }

        super.onMeasure(widthSpec, heightMeasureSpec);

        if (!isVertical()) {
            // LinearLayout sets MEASURED_STATE_TOO_SMALL when its children need more width than
            // allowed.
            int widthState = getMeasuredWidthAndState() & MEASURED_STATE_MASK;
            if (hasTruncatedButton() || widthState == View.MEASURED_STATE_TOO_SMALL) {
                setStacked(true);
                forceRemeasure = true;
            }
        }

        // Re-measures with the parent's original spec, so the final size follows it after the
        // AT_MOST pass or after a switch to stacked.
        if (forceRemeasure) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        // Locks every stacked button to the smallest current size so the autosized buttons end up
        // matching.
        if (isVertical()) {
            float textSize = getMinTextSize();
            setButtonTextSize(textSize);
        }
    }

    /**
     * Stacked buttons autosize uniformly from min to max in granularity steps; side-by-side
     * buttons get autosize off and the fixed maximum size.
     */
    public void restoreButtonBar(boolean stacked) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child != null && child.getVisibility() != View.GONE && child instanceof HwButton) {
                HwButton hwButton = (HwButton) child;
                if (stacked) {
                    hwButton.setAutoSizeTextTypeUniformWithConfiguration(
                            Math.round(minTextSizePx),
                            Math.round(maxTextSizePx),
                            Math.round(granularityPx),
                            TypedValue.COMPLEX_UNIT_PX);
                } else {
                    hwButton.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE);
                    hwButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSizePx);
                }
            }
        }
    }

    public void setOnButtonOrientationChangedListener(OnButtonOrientationChangedListener orientationListener) {
        this.orientationListener = orientationListener;
    }

    /**
     * Called only when setStacked actually changes the orientation.
     */
    public interface OnButtonOrientationChangedListener {
        void onButtonOrientationChanged(boolean stacked);
    }
}

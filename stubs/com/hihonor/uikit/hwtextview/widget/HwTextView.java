/*
 * Stand-in for the Honor UI kit text view (com.hihonor.uikit.hwtextview.widget.HwTextView), which no registry serves: a plain
 * TextView subclass with only what the app's code and layouts use (text size, colourful-text switch).
 */
package com.hihonor.uikit.hwtextview.widget;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.TextView;

public class HwTextView extends TextView {
    private boolean mColorfulGradientEnabled;

    public HwTextView(Context context) {
        super(context);
    }

    public HwTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The text size, in the given unit, that the text starts from. */
    public void setAutoTextSize(int unit, float size) {
        setTextSize(unit, size);
    }

    /** Whether the text may be drawn with a moving colour gradient (the host draws plain text). */
    public void setIsEnableColorfulGradient(boolean enable) {
        mColorfulGradientEnabled = enable;
    }

    /** Starts the gradient, when enabled, by redrawing the text. */
    public void startColorfulGradient(boolean start) {
        if (start && mColorfulGradientEnabled) {
            invalidate();
        }
    }
}

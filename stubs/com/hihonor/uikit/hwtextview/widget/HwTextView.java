/*
 * Stand-in for the Honor UI kit text view (com.hihonor.uikit.hwtextview.widget.HwTextView), which no registry serves: a plain
 * TextView subclass with only what the app's code and layouts use.
 */
package com.hihonor.uikit.hwtextview.widget;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.TextView;

public class HwTextView extends TextView {
    public HwTextView(Context context) {
        super(context);
    }

    public HwTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean colorfulGradientEnabled;

    /** Sets the text size; the kit would shrink it to fit, the stand-in sets it as given. */
    public void setAutoTextSize(int unit, float size) {
        setTextSize(unit, size);
    }

    /** Sets the text size in pixels, as a resource dimension gives it. */
    public void setAutoTextSize(float size) {
        setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, size);
    }

    /** Whether the text may be drawn with the kit's colourful gradient (drawn plain here). */
    public void setIsEnableColorfulGradient(boolean enable) {
        colorfulGradientEnabled = enable;
    }

    /** Starts the colourful gradient animation, which the stand-in does not draw. */
    public void startColorfulGradient(boolean start) {
    }
}

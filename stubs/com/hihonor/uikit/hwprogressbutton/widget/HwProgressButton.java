/*
 * Stand-in for the Honor UI kit progress button (com.hihonor.uikit.hwprogressbutton.widget.HwProgressButton), which no registry serves: a plain
 * FrameLayout subclass with only what the app's code and layouts use.
 */
package com.hihonor.uikit.hwprogressbutton.widget;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.FrameLayout;

public class HwProgressButton extends FrameLayout {
    public HwProgressButton(Context context) {
        super(context);
    }

    public HwProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

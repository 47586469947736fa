/*
 * Stand-in for the Honor UI kit progress bar (com.hihonor.uikit.hwprogressbar.widget.HwProgressBar), which no registry serves: a plain
 * ProgressBar subclass with only what the app's code and layouts use.
 */
package com.hihonor.uikit.hwprogressbar.widget;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.ProgressBar;

public class HwProgressBar extends ProgressBar {
    public HwProgressBar(Context context) {
        super(context);
    }

    public HwProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

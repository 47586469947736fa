/*
 * Stand-in for the Honor UI kit progress bar (phone variant) (com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar), which no registry serves: a plain
 * HwProgressBar subclass with only what the app's code and layouts use.
 */
package com.hihonor.uikit.phone.hwprogressbar.widget;

import android.content.Context;
import android.util.AttributeSet;


public class HwProgressBar extends com.hihonor.uikit.hwprogressbar.widget.HwProgressBar {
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

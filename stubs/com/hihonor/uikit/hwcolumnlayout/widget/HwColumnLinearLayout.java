/*
 * Stand-in for the Honor UI kit column linear layout (com.hihonor.uikit.hwcolumnlayout.widget.HwColumnLinearLayout), which no registry serves: a plain
 * LinearLayout subclass with only what the app's code and layouts use.
 */
package com.hihonor.uikit.hwcolumnlayout.widget;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.LinearLayout;

public class HwColumnLinearLayout extends LinearLayout {
    public HwColumnLinearLayout(Context context) {
        super(context);
    }

    public HwColumnLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwColumnLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

/*
 * Stand-in for the Honor UI kit sub-tab bar (com.hihonor.uikit.hwsubtab.widget.HwSubTabWidget), which no registry serves: a plain
 * LinearLayout subclass with only what the app's code and layouts use.
 */
package com.hihonor.uikit.hwsubtab.widget;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.LinearLayout;

public class HwSubTabWidget extends LinearLayout {
    public HwSubTabWidget(Context context) {
        super(context);
    }

    public HwSubTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSubTabWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

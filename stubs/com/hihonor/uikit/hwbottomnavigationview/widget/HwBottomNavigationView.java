/*
 * Stand-in for the Honor UI kit bottom navigation bar (com.hihonor.uikit.hwbottomnavigationview.widget.HwBottomNavigationView), which no registry serves: a plain
 * LinearLayout subclass with only what the app's code and layouts use.
 */
package com.hihonor.uikit.hwbottomnavigationview.widget;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.LinearLayout;

public class HwBottomNavigationView extends LinearLayout {
    public HwBottomNavigationView(Context context) {
        super(context);
    }

    public HwBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwBottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

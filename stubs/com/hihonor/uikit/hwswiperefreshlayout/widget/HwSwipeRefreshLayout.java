/*
 * Stand-in for the Honor UI kit pull-to-refresh layout (com.hihonor.uikit.hwswiperefreshlayout.widget.HwSwipeRefreshLayout), which no registry serves: a plain
 * FrameLayout subclass with only what the app's code and layouts use.
 */
package com.hihonor.uikit.hwswiperefreshlayout.widget;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.FrameLayout;

public class HwSwipeRefreshLayout extends FrameLayout {
    public HwSwipeRefreshLayout(Context context) {
        super(context);
    }

    public HwSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSwipeRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

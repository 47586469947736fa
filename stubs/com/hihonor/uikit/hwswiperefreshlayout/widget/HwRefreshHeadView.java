/*
 * Stand-in for the Honor UI kit pull-to-refresh head view (com.hihonor.uikit.hwswiperefreshlayout.widget.HwRefreshHeadView), which no registry serves: a plain
 * LinearLayout subclass with only what the app's code and layouts use.
 */
package com.hihonor.uikit.hwswiperefreshlayout.widget;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.LinearLayout;

public class HwRefreshHeadView extends LinearLayout {
    public HwRefreshHeadView(Context context) {
        super(context);
    }

    public HwRefreshHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwRefreshHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

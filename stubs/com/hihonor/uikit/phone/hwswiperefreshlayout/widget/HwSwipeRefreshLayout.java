/*
 * Stand-in for the Honor UI kit pull-to-refresh layout (phone variant) (com.hihonor.uikit.phone.hwswiperefreshlayout.widget.HwSwipeRefreshLayout), which no registry serves: a plain
 * HwSwipeRefreshLayout subclass with only what the app's code and layouts use.
 */
package com.hihonor.uikit.phone.hwswiperefreshlayout.widget;

import android.content.Context;
import android.util.AttributeSet;


public class HwSwipeRefreshLayout extends com.hihonor.uikit.hwswiperefreshlayout.widget.HwSwipeRefreshLayout {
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

/*
 * Stand-in for the Honor UI kit column linear layout (phone variant) (com.hihonor.uikit.phone.hwcolumnlayout.widget.HwColumnLinearLayout), which no registry serves: a plain
 * HwColumnLinearLayout subclass with only what the app's code and layouts use.
 */
package com.hihonor.uikit.phone.hwcolumnlayout.widget;

import android.content.Context;
import android.util.AttributeSet;


public class HwColumnLinearLayout extends com.hihonor.uikit.hwcolumnlayout.widget.HwColumnLinearLayout {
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

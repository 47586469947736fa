/*
 * Stand-in for the Honor UI kit sub-tab bar (phone variant) (com.hihonor.uikit.phone.hwsubtab.widget.HwSubTabWidget), which no registry serves: a plain
 * HwSubTabWidget subclass with only what the app's code and layouts use.
 */
package com.hihonor.uikit.phone.hwsubtab.widget;

import android.content.Context;
import android.util.AttributeSet;


public class HwSubTabWidget extends com.hihonor.uikit.hwsubtab.widget.HwSubTabWidget {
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

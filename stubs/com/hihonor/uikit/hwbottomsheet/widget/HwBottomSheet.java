/*
 * Stand-in for the Honor UI kit bottom sheet (com.hihonor.uikit.hwbottomsheet.widget.HwBottomSheet), which no registry serves: a plain
 * FrameLayout subclass with only what the app's code and layouts use.
 */
package com.hihonor.uikit.hwbottomsheet.widget;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.FrameLayout;

public class HwBottomSheet extends FrameLayout {
    public HwBottomSheet(Context context) {
        super(context);
    }

    public HwBottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwBottomSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

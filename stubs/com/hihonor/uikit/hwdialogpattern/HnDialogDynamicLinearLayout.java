/*
 * Stand-in for the Honor UI kit dialog linear layout (com.hihonor.uikit.hwdialogpattern.HnDialogDynamicLinearLayout), which no registry serves: a plain
 * LinearLayout subclass with only what the app's code and layouts use.
 */
package com.hihonor.uikit.hwdialogpattern;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.LinearLayout;

public class HnDialogDynamicLinearLayout extends LinearLayout {
    public HnDialogDynamicLinearLayout(Context context) {
        super(context);
    }

    public HnDialogDynamicLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnDialogDynamicLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

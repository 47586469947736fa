/*
 * Stand-in for the Honor UI kit radio button (com.hihonor.uikit.hwradiobutton.widget.HwRadioButton), which no registry serves: a plain
 * RadioButton subclass with only what the app's code and layouts use.
 */
package com.hihonor.uikit.hwradiobutton.widget;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.RadioButton;

public class HwRadioButton extends RadioButton {
    public HwRadioButton(Context context) {
        super(context);
    }

    public HwRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

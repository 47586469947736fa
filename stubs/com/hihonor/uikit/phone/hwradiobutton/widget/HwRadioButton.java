/*
 * Stand-in for the Honor UI kit radio button (phone variant) (com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton), which no registry serves: a plain
 * HwRadioButton subclass with only what the app's code and layouts use.
 */
package com.hihonor.uikit.phone.hwradiobutton.widget;

import android.content.Context;
import android.util.AttributeSet;


public class HwRadioButton extends com.hihonor.uikit.hwradiobutton.widget.HwRadioButton {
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

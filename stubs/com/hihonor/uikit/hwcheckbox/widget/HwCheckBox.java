/*
 * Stand-in for the Honor UI kit check box (com.hihonor.uikit.hwcheckbox.widget.HwCheckBox), which no registry serves: a plain
 * CheckBox subclass with only what the app's code and layouts use.
 */
package com.hihonor.uikit.hwcheckbox.widget;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.CheckBox;

public class HwCheckBox extends CheckBox {
    public HwCheckBox(Context context) {
        super(context);
    }

    public HwCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The widget's class name, which each UI kit variant reports as its own. */
    public String getHonorWidgetName() {
        return HwCheckBox.class.getName();
    }
}

/*
 * Stand-in for the Honor UI kit radio group (com.hihonor.uikit.phone.hwradiobutton.widget.HnRadioGroup), which no registry serves: a plain
 * RadioGroup subclass with only what the app's code and layouts use.
 */
package com.hihonor.uikit.phone.hwradiobutton.widget;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.RadioGroup;

public class HnRadioGroup extends RadioGroup {
    public HnRadioGroup(Context context) {
        super(context);
    }

    public HnRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

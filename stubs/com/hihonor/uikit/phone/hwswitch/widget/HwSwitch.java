/*
 * Stand-in for the Honor UI kit switch (phone variant) (com.hihonor.uikit.phone.hwswitch.widget.HwSwitch), which no registry serves: a plain
 * HwSwitch subclass with only what the app's code and layouts use.
 */
package com.hihonor.uikit.phone.hwswitch.widget;

import android.content.Context;
import android.util.AttributeSet;


public class HwSwitch extends com.hihonor.uikit.hwswitch.widget.HwSwitch {
    public HwSwitch(Context context) {
        super(context);
    }

    public HwSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

/*
 * Stand-in for the Honor UI kit button (phone variant) (com.hihonor.uikit.phone.hwbutton.widget.HwButton), which no registry serves: a plain
 * HwButton subclass with only what the app's code and layouts use.
 */
package com.hihonor.uikit.phone.hwbutton.widget;

import android.content.Context;
import android.util.AttributeSet;


public class HwButton extends com.hihonor.uikit.hwbutton.widget.HwButton {
    public HwButton(Context context) {
        super(context);
    }

    public HwButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

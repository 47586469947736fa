/*
 * Stand-in for the Honor UI kit progress button (phone variant) (com.hihonor.uikit.phone.hwprogressbutton.widget.HwProgressButton), which no registry serves: a plain
 * HwProgressButton subclass with only what the app's code and layouts use.
 */
package com.hihonor.uikit.phone.hwprogressbutton.widget;

import android.content.Context;
import android.util.AttributeSet;


public class HwProgressButton extends com.hihonor.uikit.hwprogressbutton.widget.HwProgressButton {
    public HwProgressButton(Context context) {
        super(context);
    }

    public HwProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

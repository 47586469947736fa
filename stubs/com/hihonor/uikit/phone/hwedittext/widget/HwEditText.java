/*
 * Stand-in for the Honor UI kit edit text (phone variant) (com.hihonor.uikit.phone.hwedittext.widget.HwEditText), which no registry serves: a plain
 * HwEditText subclass with only what the app's code and layouts use.
 */
package com.hihonor.uikit.phone.hwedittext.widget;

import android.content.Context;
import android.util.AttributeSet;


public class HwEditText extends com.hihonor.uikit.hwedittext.widget.HwEditText {
    public HwEditText(Context context) {
        super(context);
    }

    public HwEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

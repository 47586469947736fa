/*
 * Stand-in for the Honor UI kit text view (phone variant) (com.hihonor.uikit.phone.hwtextview.widget.HwTextView), which no registry serves: a plain
 * HwTextView subclass with only what the app's code and layouts use.
 */
package com.hihonor.uikit.phone.hwtextview.widget;

import android.content.Context;
import android.util.AttributeSet;


public class HwTextView extends com.hihonor.uikit.hwtextview.widget.HwTextView {
    public HwTextView(Context context) {
        super(context);
    }

    public HwTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

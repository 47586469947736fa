/*
 * Stand-in for the Honor UI kit image view (phone variant) (com.hihonor.uikit.phone.hwimageview.widget.HwImageView), which no registry serves: a plain
 * HwImageView subclass with only what the app's code and layouts use.
 */
package com.hihonor.uikit.phone.hwimageview.widget;

import android.content.Context;
import android.util.AttributeSet;


public class HwImageView extends com.hihonor.uikit.hwimageview.widget.HwImageView {
    public HwImageView(Context context) {
        super(context);
    }

    public HwImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

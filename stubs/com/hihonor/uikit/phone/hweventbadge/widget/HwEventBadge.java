/*
 * Stand-in for the Honor UI kit event badge (phone variant) (com.hihonor.uikit.phone.hweventbadge.widget.HwEventBadge), which no registry serves: a plain
 * HwEventBadge subclass with only what the app's code and layouts use.
 */
package com.hihonor.uikit.phone.hweventbadge.widget;

import android.content.Context;
import android.util.AttributeSet;


public class HwEventBadge extends com.hihonor.uikit.hweventbadge.widget.HwEventBadge {
    public HwEventBadge(Context context) {
        super(context);
    }

    public HwEventBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwEventBadge(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

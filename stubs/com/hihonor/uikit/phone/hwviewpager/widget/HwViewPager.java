/*
 * Stand-in for the Honor UI kit view pager (phone variant) (com.hihonor.uikit.phone.hwviewpager.widget.HwViewPager), which no registry serves: a plain
 * HwViewPager subclass with only what the app's code and layouts use.
 */
package com.hihonor.uikit.phone.hwviewpager.widget;

import android.content.Context;
import android.util.AttributeSet;


public class HwViewPager extends com.hihonor.uikit.hwviewpager.widget.HwViewPager {
    public HwViewPager(Context context) {
        super(context);
    }

    public HwViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

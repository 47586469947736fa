/*
 * Stand-in for the Honor UI kit view pager (com.hihonor.uikit.hwviewpager.widget.HwViewPager), which no registry serves: a plain
 * ViewPager subclass with only what the app's code and layouts use.
 */
package com.hihonor.uikit.hwviewpager.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class HwViewPager extends ViewPager {
    public HwViewPager(Context context) {
        super(context);
    }

    public HwViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

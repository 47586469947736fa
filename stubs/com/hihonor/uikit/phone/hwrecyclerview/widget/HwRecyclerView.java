/*
 * Stand-in for the Honor UI kit recycler view (phone variant) (com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView), which no registry serves: a plain
 * HwRecyclerView subclass with only what the app's code and layouts use.
 */
package com.hihonor.uikit.phone.hwrecyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;


public class HwRecyclerView extends com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView {
    public HwRecyclerView(Context context) {
        super(context);
    }

    public HwRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

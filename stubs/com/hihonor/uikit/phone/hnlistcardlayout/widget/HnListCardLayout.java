/*
 * Stand-in for the Honor UI kit list card row (phone variant) (com.hihonor.uikit.phone.hnlistcardlayout.widget.HnListCardLayout), which no registry serves: a plain
 * HnListCardLayout subclass with only what the app's code and layouts use.
 */
package com.hihonor.uikit.phone.hnlistcardlayout.widget;

import android.content.Context;
import android.util.AttributeSet;


public class HnListCardLayout extends com.hihonor.uikit.hnlistcardlayout.widget.HnListCardLayout {
    public HnListCardLayout(Context context) {
        super(context);
    }

    public HnListCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnListCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

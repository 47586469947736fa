/*
 * Stand-in for the Honor UI kit bubble view (com.hihonor.uikit.hnbubble.widget.HnBubbleView), which no registry serves: a plain
 * LinearLayout subclass with only what the app's code and layouts use.
 */
package com.hihonor.uikit.hnbubble.widget;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.LinearLayout;

public class HnBubbleView extends LinearLayout {
    public HnBubbleView(Context context) {
        super(context);
    }

    public HnBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

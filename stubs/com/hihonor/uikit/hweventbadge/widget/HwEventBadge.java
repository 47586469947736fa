/*
 * Stand-in for the Honor UI kit event badge (com.hihonor.uikit.hweventbadge.widget.HwEventBadge), which no registry serves: a plain
 * TextView subclass with only what the app's code and layouts use.
 */
package com.hihonor.uikit.hweventbadge.widget;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.TextView;

public class HwEventBadge extends TextView {
    public HwEventBadge(Context context) {
        super(context);
    }

    public HwEventBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwEventBadge(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the count (capped at 99+); a count of 0 or less hides the badge. */
    public void setCount(int count) {
        if (count <= 0) {
            setText("");
            setVisibility(GONE);
            return;
        }
        setText(count > 99 ? "99+" : String.valueOf(count));
        setVisibility(VISIBLE);
    }
}

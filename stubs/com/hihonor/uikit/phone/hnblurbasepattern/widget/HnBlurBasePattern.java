/*
 * Stand-in for the Honor UI kit blur page pattern
 * (com.hihonor.uikit.phone.hnblurbasepattern.widget.HnBlurBasePattern), which no registry serves:
 * a FrameLayout. The real pattern floats blurred top and bottom bars over its content; this one has
 * neither (blur is a device ability this host lacks), so both bar heights are 0.
 */
package com.hihonor.uikit.phone.hnblurbasepattern.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HnBlurBasePattern extends FrameLayout {
    public HnBlurBasePattern(Context context) {
        super(context);
    }

    public HnBlurBasePattern(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnBlurBasePattern(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getTopContainerHeight() {
        return 0;
    }

    public int getBottomContainerHeight() {
        return 0;
    }
}

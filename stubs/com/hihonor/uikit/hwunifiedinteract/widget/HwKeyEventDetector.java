/*
 * Stand-in for the Honor UI kit key-event detector (com.hihonor.uikit.hwunifiedinteract.widget.HwKeyEventDetector), which no
 * registry serves: what a widget creates to watch its key events; it holds the widget's context.
 */
package com.hihonor.uikit.hwunifiedinteract.widget;

import android.content.Context;

public class HwKeyEventDetector {
    private final Context context;

    public HwKeyEventDetector(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}

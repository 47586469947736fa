/*
 * Stand-in for the Honor UI kit key-event detector (com.hihonor.uikit.hwunifiedinteract.widget.HwKeyEventDetector), which no
 * registry serves: what a widget creates to watch its key events; nothing here asks it for any.
 */
package com.hihonor.uikit.hwunifiedinteract.widget;

import android.content.Context;

public class HwKeyEventDetector {
    public HwKeyEventDetector(Context context) {
    }
}

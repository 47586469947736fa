/*
 * Stand-in for the Honor UI kit key event detector
 * (com.hihonor.uikit.phone.hwunifiedinteract.widget.HwKeyEventDetector), which no registry serves:
 * made by a widget for its context; it holds no key handling of its own.
 */
package com.hihonor.uikit.phone.hwunifiedinteract.widget;

import android.content.Context;

public class HwKeyEventDetector {
    public HwKeyEventDetector(Context context) {
    }
}

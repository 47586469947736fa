/*
 * Stand-in for the Honor UI kit key-event detector (phone variant) (com.hihonor.uikit.phone.hwunifiedinteract.widget.HwKeyEventDetector),
 * which no registry serves: a plain subclass of the base detector.
 */
package com.hihonor.uikit.phone.hwunifiedinteract.widget;

import android.content.Context;

public class HwKeyEventDetector extends com.hihonor.uikit.hwunifiedinteract.widget.HwKeyEventDetector {
    public HwKeyEventDetector(Context context) {
        super(context);
    }
}

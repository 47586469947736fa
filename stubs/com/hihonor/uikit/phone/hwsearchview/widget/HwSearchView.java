/*
 * Stand-in for the Honor UI kit search view (phone variant) (com.hihonor.uikit.phone.hwsearchview.widget.HwSearchView), which no
 * registry serves: a plain subclass of the kit's base search view (the app's com.hihonor.uikit.hwsearchview.widget.HwSearchView).
 */
package com.hihonor.uikit.phone.hwsearchview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwSearchView extends com.hihonor.uikit.hwsearchview.widget.HwSearchView {
    public HwSearchView(Context context) {
        super(context);
    }

    public HwSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

/*
 * Stand-in for the Honor UI kit sub-tab (com.hihonor.uikit.hwsubtab.widget.HwSubTab), which no
 * registry serves: one tab of an HwSubTabWidget with its text, position and listener.
 */
package com.hihonor.uikit.hwsubtab.widget;

public class HwSubTab {
    private final HwSubTabWidget mWidget;
    private final CharSequence mText;
    private HwSubTabListener mListener;
    int mPosition = -1;

    HwSubTab(HwSubTabWidget widget, CharSequence text) {
        mWidget = widget;
        mText = text;
    }

    public CharSequence getText() {
        return mText;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setSubTabListener(HwSubTabListener listener) {
        mListener = listener;
    }

    HwSubTabListener getSubTabListener() {
        return mListener;
    }
}

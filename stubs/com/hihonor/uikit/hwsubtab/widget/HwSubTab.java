/*
 * Stand-in for the Honor UI kit sub tab (com.hihonor.uikit.hwsubtab.widget.HwSubTab), which no registry serves: one tab of an
 * HwSubTabWidget (text, position, listener).
 */
package com.hihonor.uikit.hwsubtab.widget;

public class HwSubTab {
    private final HwSubTabWidget widget;
    private final CharSequence text;
    private HwSubTabListener subTabListener;
    private int position = -1;

    public HwSubTab(HwSubTabWidget widget, CharSequence text) {
        this.widget = widget;
        this.text = text;
    }

    public CharSequence getText() {
        return text;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public HwSubTabListener getSubTabListener() {
        return subTabListener;
    }

    public HwSubTab setSubTabListener(HwSubTabListener listener) {
        subTabListener = listener;
        return this;
    }
}

/*
 * Phone variant of the bottom navigation view. Each constructor passes its arguments straight to
 * the shared base class. The two overrides report this subclass's class name as the widget name
 * and supply a HwKeyEventDetector built on the view's context.
 */
package com.hihonor.uikit.phone.hwbottomnavigationview.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.uikit.phone.hwunifiedinteract.widget.HwKeyEventDetector;

/**
 * class hwbottomnavigationview phone widget
 */
public class HwBottomNavigationView extends com.hihonor.uikit.hwbottomnavigationview.widget.HwBottomNavigationView {
    public HwBottomNavigationView(Context context) {
        super(context);
    }

    /**
     * 获取控件名
     *
     * @return 返回控件名
     */
    @Override
    public String getHonorWidgetName() {
        return HwBottomNavigationView.class.getName();
    }

    public HwBottomNavigationView(Context context, int i) {
        super(context, i);
    }

    /**
     * Returns a new detector on every call, built from the view's own context.
     */
    @Override
    public HwKeyEventDetector createKeyEventDetector() {
        return new HwKeyEventDetector(getContext());
    }

    public HwBottomNavigationView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public HwBottomNavigationView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }
}

/*
 * PopupWindow subclass that records the view given to setContentView. It passes that view to
 * ProxyClickHandler.hookViews after the popup is shown through the four-argument showAsDropDown or
 * through showAtLocation. setContentView must come first; otherwise hookViews receives null.
 */
package com.hihonor.hm.tracking.kit.view;

import android.view.View;
import android.widget.PopupWindow;

import com.hihonor.hm.tracking.kit.handler.ProxyClickHandler;

/**
 * 默认的PopupWindow类，代理PopupWindow的显示
 *
 */
public class DefaultBasePopupWindow extends PopupWindow {
    private View contentView;

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
        this.contentView = contentView;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        // Hooks after super shows the popup, and does so again on every later show.
        ProxyClickHandler.getInstance().hookViews(contentView);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        ProxyClickHandler.getInstance().hookViews(contentView);
    }
}

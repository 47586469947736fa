/*
 * Dialog subclass that passes its content view to ProxyClickHandler.hookViews each time it is
 * shown. Each setContentView overload records the view, and show hooks it after super.show.
 * setContentView must therefore be called before show, or null is passed to hookViews.
 */
package com.hihonor.hm.tracking.kit.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.hm.tracking.kit.handler.ProxyClickHandler;

/**
 * 默认的Dialog类，代理Dialog的显示
 *
 */
public class DefaultBaseDialog extends Dialog {
    /**
     * Recorded by every setContentView overload; for a layout resource it is the window's content
     * frame holding the inflated layout.
     */
    private View contentView;

    public DefaultBaseDialog(@NonNull Context context) {
        super(context);
    }

    public DefaultBaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public DefaultBaseDialog(@NonNull Context context,
                             boolean cancelable,
                             @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Looked up after super.setContentView, so the layout is already inflated into this
        // container.
        this.contentView = findViewById(android.R.id.content);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.contentView = view;
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.contentView = view;
    }

    @Override
    public void show() {
        super.show();
        // Runs on every show, so a dialog that is shown again passes the same view to hookViews
        // again.
        ProxyClickHandler.getInstance().hookViews(contentView);
    }
}

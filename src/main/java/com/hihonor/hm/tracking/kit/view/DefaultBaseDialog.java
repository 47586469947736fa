package com.hihonor.hm.tracking.kit.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.hm.tracking.kit.handler.ProxyClickHandler;

/**
 * 默认的Dialog类，代理Dialog的显示
 *
 */
public class DefaultBaseDialog extends Dialog {
    /**
     * Only the View overload records this. setContentView(int) is not overridden, so contentView
     * stays null after it.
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
    public void setContentView(View view) {
        super.setContentView(view);
        this.contentView = view;
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show(), so the content view is already in the dialog window when
        // hookViews sees it.
        ProxyClickHandler.getInstance().hookViews(contentView);
    }
}

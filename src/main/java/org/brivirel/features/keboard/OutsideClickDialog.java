/*
 * Abstract Dialog that calls onTouchOutside when a touch-down lands beyond the window's bounds
 * widened by the window touch slop. The event is then passed on to Dialog's own handling.
 */
package org.brivirel.features.keboard;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

public abstract class OutsideClickDialog extends Dialog {

    public OutsideClickDialog(@NonNull Context context) {
        super(context);
    }

    public OutsideClickDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public OutsideClickDialog(@NonNull Context context, boolean cancelable,
                              @NonNull DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Coordinates are relative to the window; with slop 8 and a width of 400, x = -9 or 409 counts
     * as outside, while -8 or 408 does not.
     */
    private boolean isOutsideTouch(Context context, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));

    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Only ACTION_DOWN is checked, so a gesture fires the callback at most once, not on each
        // move.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isOutsideTouch(getContext(), event)) {
                onTouchOutside();
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Called before the base Dialog processes the same event, so a subclass runs before any
     * cancel-on-outside-touch behaviour.
     */
    public abstract void onTouchOutside();
}

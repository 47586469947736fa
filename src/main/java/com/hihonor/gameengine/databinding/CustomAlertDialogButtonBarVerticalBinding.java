/*
 * Binds the vertical variant of the dialog button bar: a LinearLayout root that holds three
 * HwButtons found by the platform ids button1 to button3. inflate builds the view from
 * custom_alert_dialog_button_bar_vertical and hands it to bind. bind checks each child in turn and
 * returns a binding only when all of them exist.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;

/**
 * 自定义弹框按钮区域，垂直排列
 */
public final class CustomAlertDialogButtonBarVerticalBinding implements ViewBinding {
    /**
     * Shares its object with buttonContainer; the root is cast once in bind and stored in both
     * fields.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final HwButton button1;

    @NonNull
    public final HwButton button2;

    @NonNull
    public final HwButton button3;

    @NonNull
    public final LinearLayout buttonContainer;

    private CustomAlertDialogButtonBarVerticalBinding(@NonNull LinearLayout rootView, @NonNull HwButton button1,
            @NonNull HwButton button2, @NonNull HwButton button3, @NonNull LinearLayout buttonContainer) {
        this.rootView = rootView;
        this.button1 = button1;
        this.button2 = button2;
        this.button3 = button3;
        this.buttonContainer = buttonContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CustomAlertDialogButtonBarVerticalBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CustomAlertDialogButtonBarVerticalBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false gives the view parent-derived layout params
        // without adding it. The addView below is the single attach, so attachToParent true
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.custom_alert_dialog_button_bar_vertical, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CustomAlertDialogButtonBarVerticalBinding bind(@NonNull View rootView) {
        int id;
        // Lookups stop at the first null and leave id set to that id. Example: with button1 and
        // button2 found but button3 missing, the exception names android:id/button3.
        missingId: {
            id = android.R.id.button1;
            HwButton button1 = rootView.findViewById(id);
            if (button1 == null) {
                break missingId;
            }
            id = android.R.id.button2;
            HwButton button2 = rootView.findViewById(id);
            if (button2 == null) {
                break missingId;
            }
            id = android.R.id.button3;
            HwButton button3 = rootView.findViewById(id);
            if (button3 == null) {
                break missingId;
            }

            // A root of any other type than LinearLayout throws ClassCastException here, after the
            // three lookups have succeeded.
            final LinearLayout button_container = (LinearLayout) rootView;

            return new CustomAlertDialogButtonBarVerticalBinding(
                    (LinearLayout) rootView, button1, button2, button3, button_container);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

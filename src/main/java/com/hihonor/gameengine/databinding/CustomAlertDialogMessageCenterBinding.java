/*
 * Wraps the custom_alert_dialog_message_center layout, whose root is itself the HwTextView, so no
 * child lookup is needed and message and getRoot yield the same view. inflate creates the view and
 * passes it to bind, which only checks and casts the root.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Objects;

/**
 * 居中显示的弹框内容
 */
public final class CustomAlertDialogMessageCenterBinding implements ViewBinding {
    @NonNull
    private final HwTextView rootView;

    @NonNull
    public final HwTextView message;

    private CustomAlertDialogMessageCenterBinding(@NonNull HwTextView rootView, @NonNull HwTextView message) {
        this.rootView = rootView;
        this.message = message;
    }

    @Override
    @NonNull
    public HwTextView getRoot() {
        return rootView;
    }

    @NonNull
    public static CustomAlertDialogMessageCenterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CustomAlertDialogMessageCenterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false keeps the inflater from adding the view; attachToParent true adds it
        // once below and then needs a non-null parent.
        View root = inflater.inflate(R.layout.custom_alert_dialog_message_center, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CustomAlertDialogMessageCenterBinding bind(@NonNull View rootView) {
        // A null root fails here with a NullPointerException whose message is rootView, before any
        // cast is tried.
        Objects.requireNonNull(rootView, "rootView");

        // A root that is not an HwTextView throws ClassCastException; both fields end up holding
        // this one view.
        final HwTextView message = (HwTextView) rootView;

        return new CustomAlertDialogMessageCenterBinding((HwTextView) rootView, message);
    }
}

/*
 * Binds the custom_alert_dialog_message_start layout, made of one HwTextView that serves as root
 * and as message at once. inflate makes the view and bind checks it for null and casts it. getRoot
 * and message therefore always return the same instance.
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
 * 显示在起始侧的弹框内容
 */
public final class CustomAlertDialogMessageStartBinding implements ViewBinding {
    @NonNull
    private final HwTextView rootView;

    @NonNull
    public final HwTextView message;

    private CustomAlertDialogMessageStartBinding(@NonNull HwTextView rootView, @NonNull HwTextView message) {
        this.rootView = rootView;
        this.message = message;
    }

    @Override
    @NonNull
    public HwTextView getRoot() {
        return rootView;
    }

    @NonNull
    public static CustomAlertDialogMessageStartBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CustomAlertDialogMessageStartBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Because attachToRoot is false, the view joins parent only through the addView below,
        // which needs parent to be non-null.
        View root = inflater.inflate(R.layout.custom_alert_dialog_message_start, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CustomAlertDialogMessageStartBinding bind(@NonNull View rootView) {
        // Null roots stop here with a NullPointerException whose message is rootView.
        Objects.requireNonNull(rootView, "rootView");

        // No findViewById is needed since the root is the message view; any other root type throws
        // ClassCastException.
        final HwTextView message = (HwTextView) rootView;

        return new CustomAlertDialogMessageStartBinding((HwTextView) rootView, message);
    }
}

/*
 * Binds the custom_alert_dialog_message_singleline_center layout, a single HwTextView that is both
 * the root and the message view. inflate produces the view and bind validates it, so no child
 * search happens and the binding holds one object under two names.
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
 * 单行居中显示的弹框内容
 */
public final class CustomAlertDialogMessageSinglelineCenterBinding implements ViewBinding {
    @NonNull
    private final HwTextView rootView;

    @NonNull
    public final HwTextView message;

    private CustomAlertDialogMessageSinglelineCenterBinding(@NonNull HwTextView rootView, @NonNull HwTextView message) {
        this.rootView = rootView;
        this.message = message;
    }

    @Override
    @NonNull
    public HwTextView getRoot() {
        return rootView;
    }

    @NonNull
    public static CustomAlertDialogMessageSinglelineCenterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CustomAlertDialogMessageSinglelineCenterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only lends layout params here; when attachToParent is true the view is added
        // once below, which fails on a null parent.
        View root = inflater.inflate(R.layout.custom_alert_dialog_message_singleline_center, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CustomAlertDialogMessageSinglelineCenterBinding bind(@NonNull View rootView) {
        // Rejects a null root with a NullPointerException carrying the text rootView, so the cast
        // below never sees null.
        Objects.requireNonNull(rootView, "rootView");

        // Casting the root is the whole lookup; a root of another view type throws
        // ClassCastException and no binding is built.
        final HwTextView message = (HwTextView) rootView;

        return new CustomAlertDialogMessageSinglelineCenterBinding((HwTextView) rootView, message);
    }
}

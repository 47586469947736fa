/*
 * Binds the custom_alert_dialog_singlechoice_item layout, whose root is a CheckedTextView exposed
 * as text1. inflate builds the view and bind checks and casts it. The binding therefore holds one
 * view under two names, and each inflate call yields a new view and binding.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;

import java.util.Objects;

/**
 * 自定义弹框里的单选列表项布局
 */
public final class CustomAlertDialogSinglechoiceItemBinding implements ViewBinding {
    /**
     * Same instance as text1; bind passes the cast root for both.
     */
    @NonNull
    private final CheckedTextView rootView;

    @NonNull
    public final CheckedTextView text1;

    private CustomAlertDialogSinglechoiceItemBinding(@NonNull CheckedTextView rootView,
            @NonNull CheckedTextView text1) {
        this.rootView = rootView;
        this.text1 = text1;
    }

    @Override
    @NonNull
    public CheckedTextView getRoot() {
        return rootView;
    }

    @NonNull
    public static CustomAlertDialogSinglechoiceItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CustomAlertDialogSinglechoiceItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the item itself; attachToParent true adds it below and then
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.custom_alert_dialog_singlechoice_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CustomAlertDialogSinglechoiceItemBinding bind(@NonNull View rootView) {
        // A null root throws a NullPointerException with the message rootView before the cast.
        Objects.requireNonNull(rootView, "rootView");

        // A root that is not a CheckedTextView throws ClassCastException, so bind accepts only a
        // tree whose top view is of that type.
        final CheckedTextView text1 = (CheckedTextView) rootView;

        return new CustomAlertDialogSinglechoiceItemBinding((CheckedTextView) rootView, text1);
    }
}

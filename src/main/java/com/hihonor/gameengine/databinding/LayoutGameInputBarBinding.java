package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

import org.brivirel.features.keboard.KeyboardEditText;

/**
 * Typed handles to the views of layout_game_input_bar. Every field is assigned once in the
 * constructor, and only bind calls it.
 */
public final class LayoutGameInputBarBinding implements ViewBinding {

    @NonNull
    public final KeyboardEditText edtInput;

    @NonNull
    public final HwImageView ivConfirm;

    @NonNull
    private final RelativeLayout root;

    private LayoutGameInputBarBinding(@NonNull RelativeLayout relativeLayout, @NonNull KeyboardEditText keyboardEditText, @NonNull HwImageView hwImageView) {
        this.root = relativeLayout;
        this.edtInput = keyboardEditText;
        this.ivConfirm = hwImageView;
    }

    @NonNull
    public static LayoutGameInputBarBinding bind(@NonNull View view) {
        // i always holds the ID currently being looked up, so the exception below names the first
        // view that was not found.
        int i = R.id.edt_input;
        KeyboardEditText keyboardEditText = (KeyboardEditText) view.findViewById(i);
        if (keyboardEditText != null) {
            i = R.id.iv_confirm;
            HwImageView hwImageView = (HwImageView) view.findViewById(i);
            if (hwImageView != null) {
                return new LayoutGameInputBarBinding((RelativeLayout) view, keyboardEditText, hwImageView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static LayoutGameInputBarBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static LayoutGameInputBarBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The layout is inflated without attaching, so the parent only supplies layout params.
        // Attaching is done separately below.
        View inflate = layoutInflater.inflate(R.layout.layout_game_input_bar, viewGroup, false);
        if (attachToParent) {
            // When attachToParent is true, viewGroup must not be null.
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public RelativeLayout getRoot() {
        return this.root;
    }
}

/*
 * Wraps one inflated layout_game_input_bar tree, a RelativeLayout root holding a KeyboardEditText
 * and an HwImageView, and gives typed access to both children. Both inflate overloads create the
 * view tree and pass its root to bind. bind checks each required child and builds the immutable
 * binding, and getRoot returns that root for adding to a window or parent.
 */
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

public final class LayoutGameInputBarBinding implements ViewBinding {

    @NonNull
    public final KeyboardEditText edtInput;

    @NonNull
    public final HwImageView ivConfirm;

    @NonNull
    private final RelativeLayout root;

    /**
     * Private so every instance comes from bind, which has already checked that no argument is
     * null.
     */
    private LayoutGameInputBarBinding(@NonNull RelativeLayout rootView, @NonNull KeyboardEditText edtInput, @NonNull HwImageView ivConfirm) {
        this.root = rootView;
        this.edtInput = edtInput;
        this.ivConfirm = ivConfirm;
    }

    @NonNull
    public static LayoutGameInputBarBinding bind(@NonNull View view) {
        // id always holds the ID currently being looked up, so the exception below names the first
        // view that was not found.
        int id = R.id.edt_input;
        KeyboardEditText edtInput = view.findViewById(id);
        if (edtInput != null) {
            id = R.id.iv_confirm;
            HwImageView ivConfirm = view.findViewById(id);
            if (ivConfirm != null) {
                return new LayoutGameInputBarBinding((RelativeLayout) view, edtInput, ivConfirm);
            }
        }
        // Reached when either lookup returns null. If edt_input is present but iv_confirm is not,
        // id was already set to R.id.iv_confirm, so the message ends with the resource name
        // id/iv_confirm.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static LayoutGameInputBarBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static LayoutGameInputBarBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.layout_game_input_bar, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public RelativeLayout getRoot() {
        return this.root;
    }
}

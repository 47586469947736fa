/*
 * Binds the custom_toast layout, a LinearLayout root with an HwImageView and an HwTextView inside
 * it. inflate creates the tree, and bind finds toast_icon and then toast_text, keeping each in a
 * final field. getRoot returns the root cast to LinearLayout. A binding is built only when both
 * children are present.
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
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class CustomToastBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final HwImageView toastIcon;

    @NonNull
    public final HwTextView toastText;

    private CustomToastBinding(@NonNull LinearLayout rootView, @NonNull HwImageView toastIcon,
            @NonNull HwTextView toastText) {
        this.rootView = rootView;
        this.toastIcon = toastIcon;
        this.toastText = toastText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CustomToastBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CustomToastBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot false means the inflater does not add the view; when attachToParent is true
        // the view is added once below, so parent must then be non-null.
        View root = inflater.inflate(R.layout.custom_toast, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CustomToastBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block exits on the first missing child with id still set to it. If
        // toast_icon exists but toast_text does not, the exception names the toast_text resource.
        missingId: {
            id = R.id.toast_icon;
            HwImageView toastIcon = rootView.findViewById(id);
            if (toastIcon == null) {
                break missingId;
            }

            id = R.id.toast_text;
            HwTextView toastText = rootView.findViewById(id);
            if (toastText == null) {
                break missingId;
            }

            // The root is cast only here, after both children are found. A root that is not a
            // LinearLayout therefore throws ClassCastException instead of the missing-id error.
            return new CustomToastBinding((LinearLayout) rootView, toastIcon, toastText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

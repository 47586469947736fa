/*
 * Binds prompt_toast_layout, a LinearLayout root with one text view, and exposes that child as a
 * typed field. Each inflate overload inflates without attaching and then calls bind, which is also
 * the entry point for a view inflated elsewhere.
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
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class PromptToastLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final HwTextView toastTextView;

    private PromptToastLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull HwTextView toastTextView) {
        this.rootView = rootView;
        this.toastTextView = toastTextView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PromptToastLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PromptToastLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the returned view as the layout root; with attachToParent true the parent
        // must be non-null or addView fails.
        View root = inflater.inflate(R.layout.prompt_toast_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PromptToastLayoutBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.toast_text_view;
            HwTextView toastTextView = rootView.findViewById(id);
            if (toastTextView == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or this cast throws ClassCastException instead of
            // the missing-view error.
            return new PromptToastLayoutBinding((LinearLayout) rootView, toastTextView);
        }
        // Reached only when the text view lookup returned null; getResourceName turns the int id
        // into its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

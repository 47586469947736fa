/*
 * Wraps show_action_sheet, a FrameLayout root holding a Button and a LinearLayout, and gives
 * callers typed access to both. inflate creates the tree without attaching it, adds it to the
 * parent when asked, and calls bind. bind checks both views and throws a NullPointerException
 * naming the first missing id.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;

public final class ShowActionSheetBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final Button cancelButton;

    @NonNull
    public final LinearLayout itemLayout;

    /**
     * Private, so every instance has passed bind's null checks.
     */
    private ShowActionSheetBinding(@NonNull FrameLayout rootView, @NonNull Button cancelButton,
            @NonNull LinearLayout itemLayout) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.itemLayout = itemLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ShowActionSheetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ShowActionSheetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false makes inflate return the FrameLayout root itself; the optional addView afterwards
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.show_action_sheet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ShowActionSheetBinding bind(@NonNull View rootView) {
        int id;
        // id tracks the lookup in progress. If cancel_button is missing, the break happens before
        // item_layout is searched, so only cancel_button is named.
        missingId: {
            id = R.id.cancel_button;
            Button cancelButton = rootView.findViewById(id);
            if (cancelButton == null) {
                break missingId;
            }

            id = R.id.item_layout;
            LinearLayout itemLayout = rootView.findViewById(id);
            if (itemLayout == null) {
                break missingId;
            }

            // The cast requires a FrameLayout root; another type throws ClassCastException even
            // when both children exist.
            return new ShowActionSheetBinding((FrameLayout) rootView, cancelButton, itemLayout);
        }
        // getResourceName expands the int id into its package:type/entry name for the exception
        // text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

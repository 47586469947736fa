/*
 * Binds layout_game_category_lists to its root LinearLayout and three looked-up children: a
 * FrameLayout, a text view and another LinearLayout. The root itself is also exposed as llContent,
 * so getRoot() and llContent refer to the same object. inflate delegates to bind, which throws
 * naming the first missing ID.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class LayoutGameCategoryListsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout flLoadState;

    @NonNull
    public final HwTextView htvLoadFail;

    @NonNull
    public final LinearLayout llContent;

    @NonNull
    public final LinearLayout llLoading;

    private LayoutGameCategoryListsBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flLoadState, @NonNull HwTextView htvLoadFail, @NonNull LinearLayout llContent, @NonNull LinearLayout llLoading) {
        this.rootView = rootView;
        this.flLoadState = flLoadState;
        this.htvLoadFail = htvLoadFail;
        this.llContent = llContent;
        this.llLoading = llLoading;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static LayoutGameCategoryListsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutGameCategoryListsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout parameters only. Attachment is done by addView so the
        // returned binding wraps the inflated root, and it needs a non-null parent.
        View root = inflater.inflate(R.layout.layout_game_category_lists, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutGameCategoryListsBinding bind(@NonNull View rootView) {
        String missingId;
        int id = R.id.fl_load_state;
        FrameLayout flLoadState = rootView.findViewById(id);
        if (flLoadState != null) {
            id = R.id.htv_load_fail;
            HwTextView htvLoadFail = rootView.findViewById(id);
            if (htvLoadFail != null) {
                // llContent is taken from the root by cast rather than by lookup, so it can never
                // be missing and id is not updated for it. A non-LinearLayout root throws
                // ClassCastException here, before ll_loading is checked.
                LinearLayout llContent = (LinearLayout) rootView;
                id = R.id.ll_loading;
                LinearLayout llLoading = rootView.findViewById(id);
                if (llLoading != null) {
                    // The same root object is passed twice, once as the private root and once as
                    // the public llContent.
                    return new LayoutGameCategoryListsBinding(llContent, flLoadState, htvLoadFail, llContent, llLoading);
                }
            }
        }
        missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

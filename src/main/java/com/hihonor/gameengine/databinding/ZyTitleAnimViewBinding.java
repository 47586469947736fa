/*
 * Wraps the zy_title_anim_view layout, whose root is itself an HwTextView, so no child views are
 * looked up. bind only checks the root for null and casts it. The inflate overloads inflate the
 * layout and hand the root to bind.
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

public final class ZyTitleAnimViewBinding implements ViewBinding {
    @NonNull
    private final HwTextView rootView;

    private ZyTitleAnimViewBinding(@NonNull HwTextView rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public static ZyTitleAnimViewBinding bind(@NonNull View rootView) {
        // There is no ID lookup, so the only checks are this one, which throws
        // NullPointerException with the message "rootView", and the cast, which throws
        // ClassCastException for a root that is not an HwTextView.
        Objects.requireNonNull(rootView, "rootView");
        return new ZyTitleAnimViewBinding((HwTextView) rootView);
    }

    @NonNull
    public static ZyTitleAnimViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ZyTitleAnimViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.zy_title_anim_view, parent, false);
        // A true attachToParent needs a non-null parent, since addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public HwTextView getRoot() {
        return this.rootView;
    }
}

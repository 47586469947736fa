/*
 * Wraps the root of the upgrade_loading_layout resource, which exposes no child views, so binding
 * reduces to checking and casting the root. Either inflate overload inflates the layout,
 * optionally adds it to a parent, and hands it to bind, whose result gives access to the root
 * through getRoot.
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

import java.util.Objects;

public final class UpgradeLoadingLayoutBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    private UpgradeLoadingLayoutBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public static UpgradeLoadingLayoutBinding bind(@NonNull View view) {
        // Fails fast with a message naming rootView when view is null; a non-null view that is not
        // a LinearLayout fails at the cast instead.
        Objects.requireNonNull(view, "rootView");
        return new UpgradeLoadingLayoutBinding((LinearLayout) view);
    }

    @NonNull
    public static UpgradeLoadingLayoutBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static UpgradeLoadingLayoutBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        View view = layoutInflater.inflate(R.layout.upgrade_loading_layout, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
}

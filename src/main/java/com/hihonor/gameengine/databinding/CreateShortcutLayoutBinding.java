/*
 * Binds the create-shortcut layout, whose root is a linear layout with one required child linear
 * layout. inflate creates the hierarchy and bind looks up that child by ID. If the child is
 * absent, bind throws a NullPointerException naming the missing ID.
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

public final class CreateShortcutLayoutBinding implements ViewBinding {
    @NonNull
    public final LinearLayout createShortLayout;

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public static CreateShortcutLayoutBinding bind(@NonNull View rootView) {
        // The root itself must be a LinearLayout, or the cast in the constructor call throws.
        LinearLayout createShortLayout = rootView.findViewById(R.id.create_short_layout);
        if (createShortLayout != null) {
            return new CreateShortcutLayoutBinding((LinearLayout) rootView, createShortLayout);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.create_short_layout)));
    }

    @NonNull
    public static CreateShortcutLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CreateShortcutLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false returns the inflated root instead of the parent, while the
        // parent still supplies layout params; the root is then added by hand. parent must be
        // non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.create_shortcut_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    private CreateShortcutLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout createShortLayout) {
        this.rootView = rootView;
        this.createShortLayout = createShortLayout;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
}

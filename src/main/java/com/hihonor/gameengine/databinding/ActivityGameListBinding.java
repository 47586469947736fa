/*
 * Wraps the activity_game_list layout, whose root is a single FrameLayout, in a ViewBinding.
 * Callers either inflate the layout through inflate, which passes the new tree to bind, or hand an
 * already inflated root to bind. Both paths end with the same root exposed as getRoot and as
 * flRoot.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;

public final class ActivityGameListBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout flRoot;

    private ActivityGameListBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flRoot) {
        this.rootView = rootView;
        this.flRoot = flRoot;
    }

    @NonNull
    public static ActivityGameListBinding bind(@NonNull View view) {
        // The non-null annotation is not enforced at runtime. A null root is therefore rejected
        // here with a NullPointerException whose message is rootView.
        if (view != null) {
            // No child lookup is done. The root is cast twice, so flRoot and the private root are
            // one object, and a root that is not a FrameLayout throws ClassCastException.
            FrameLayout flRoot = (FrameLayout) view;
            return new ActivityGameListBinding((FrameLayout) view, flRoot);
        } else {
            throw new NullPointerException("rootView");
        }
    }

    @NonNull
    public static ActivityGameListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityGameListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_game_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }
}

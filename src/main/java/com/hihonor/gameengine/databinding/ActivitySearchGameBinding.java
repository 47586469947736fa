/*
 * Binds the activity_search_game layout, whose root is a RelativeLayout holding a plain View, a
 * FrameLayout and an HwSearchView. bind resolves the three children by ID in that order and either
 * returns a binding with all of them or throws for the first missing one. inflate creates the
 * tree, optionally attaches it, and then calls bind.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.phone.hwsearchview.widget.HwSearchView;

public final class ActivitySearchGameBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final View immersiveBg;

    @NonNull
    public final FrameLayout layoutContent;

    @NonNull
    public final HwSearchView searchView;

    private ActivitySearchGameBinding(@NonNull RelativeLayout rootView, @NonNull View immersiveBg, @NonNull FrameLayout layoutContent, @NonNull HwSearchView searchView) {
        this.rootView = rootView;
        this.immersiveBg = immersiveBg;
        this.layoutContent = layoutContent;
        this.searchView = searchView;
    }

    @NonNull
    public static ActivitySearchGameBinding bind(@NonNull View rootView) {
        int missingId;
        // immersiveBg is typed as plain View, so any widget class carrying this ID is accepted.
        // The other two lookups are checked casts and throw ClassCastException if the view under
        // that ID has a different class.
        View immersiveBg = rootView.findViewById(R.id.immersive_bg);
        if (immersiveBg != null) {
            FrameLayout layoutContent = rootView.findViewById(R.id.layout_content);
            if (layoutContent != null) {
                HwSearchView searchView = rootView.findViewById(R.id.search_view);
                if (searchView != null) {
                    return new ActivitySearchGameBinding((RelativeLayout) rootView, immersiveBg, layoutContent, searchView);
                }
                missingId = R.id.search_view;
            } else {
                missingId = R.id.layout_content;
            }
        } else {
            missingId = R.id.immersive_bg;
        }
        // Example: if immersive_bg and layout_content are found but search_view is not, missingId
        // is R.id.search_view and the message ends with that ID's full resource name.
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static ActivitySearchGameBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySearchGameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_search_game, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}

/*
 * Binds the item_game_list layout, exposing its ConstraintLayout root and the single child
 * click_effect_view; inflate creates the view and bind checks that this child exists before
 * building the holder.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;

public final class ItemGameListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View clickEffectView;

    /**
     * Both views are stored as given; bind is the only caller and passes a non-null child.
     */
    private ItemGameListBinding(@NonNull ConstraintLayout rootView, @NonNull View clickEffectView) {
        this.rootView = rootView;
        this.clickEffectView = clickEffectView;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemGameListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemGameListBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToRoot
    ) {
        // A null parent with attachToRoot true would fail at the addView below.
        View root = inflater.inflate(R.layout.item_game_list, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemGameListBinding bind(@NonNull View rootView) {
        // Leaving the block means a required view is missing; id names it.
        int id;
        missingId:
        {
            id = R.id.click_effect_view;
            View clickEffectView = rootView.findViewById(id);
            // With only one lookup, the exception path can only ever name click_effect_view.
            if (clickEffectView == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout for this cast to succeed.
            return new ItemGameListBinding((ConstraintLayout) rootView, clickEffectView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

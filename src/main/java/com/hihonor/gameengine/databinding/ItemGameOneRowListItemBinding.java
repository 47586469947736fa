/*
 * Binds the one-row game item layout to typed references: inflate builds the view tree from the
 * layout resource, then bind looks up each required child by ID and casts the root, throwing if a
 * child is absent. The resulting object holds the root column layout plus the game image and name
 * views, all fixed at construction, so callers reach those views through these fields instead of
 * repeating lookups.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.phone.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class ItemGameOneRowListItemBinding implements ViewBinding {
    @NonNull
    private final HwColumnLinearLayout rootView;

    @NonNull
    public final HwImageView hivGameImage;

    @NonNull
    public final HwTextView htvGameName;

    private ItemGameOneRowListItemBinding(@NonNull HwColumnLinearLayout rootView,
            @NonNull HwImageView hivGameImage, @NonNull HwTextView htvGameName) {
        this.rootView = rootView;
        this.hivGameImage = hivGameImage;
        this.htvGameName = htvGameName;
    }

    @Override
    @NonNull
    public HwColumnLinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemGameOneRowListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemGameOneRowListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with false lets the inflater build layout params for the parent's type
        // without attaching; attachment happens below only when asked, so parent must be non-null
        // whenever attachToParent is true.
        View root = inflater.inflate(R.layout.item_game_one_row_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemGameOneRowListItemBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the ID just searched, so breaking out of this block leaves the first
        // missing child's ID for the error below.
        missingId: {
            id = R.id.hiv_game_image;
            HwImageView hivGameImage = rootView.findViewById(id);
            if (hivGameImage == null) {
                break missingId;
            }
            id = R.id.htv_game_name;
            HwTextView htvGameName = rootView.findViewById(id);
            if (htvGameName == null) {
                break missingId;
            }
            // The root cast throws ClassCastException if the view passed in is not an
            // HwColumnLinearLayout.
            return new ItemGameOneRowListItemBinding((HwColumnLinearLayout) rootView, hivGameImage, htvGameName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

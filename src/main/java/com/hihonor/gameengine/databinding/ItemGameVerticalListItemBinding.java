/*
 * Binds the vertical list item layout, which has the same four child IDs as the ranking item but
 * uses a relative layout both as root and as the ordinal container. bind checks the click effect
 * view, ordinal image, ordinal text and ordinal container in that order, then builds the holder.
 * The first absent ID is reported in a NullPointerException. The holder keeps only final
 * references, so it stays valid as long as the inflated tree does.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class ItemGameVerticalListItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Typed as plain View, so any widget with this ID satisfies the lookup; only its presence is
     * checked.
     */
    @NonNull
    public final View clickEffectView;

    @NonNull
    public final HwImageView hivOrdinal;

    @NonNull
    public final HwTextView htvOrdinal;

    @NonNull
    public final RelativeLayout ordinal;

    private ItemGameVerticalListItemBinding(@NonNull RelativeLayout rootView, @NonNull View clickEffectView,
            @NonNull HwImageView hivOrdinal, @NonNull HwTextView htvOrdinal,
            @NonNull RelativeLayout ordinal) {
        this.rootView = rootView;
        this.clickEffectView = clickEffectView;
        this.hivOrdinal = hivOrdinal;
        this.htvOrdinal = htvOrdinal;
        this.ordinal = ordinal;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemGameVerticalListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemGameVerticalListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_game_vertical_list_item, parent, false);
        if (attachToParent) {
            // Requires a non-null parent when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemGameVerticalListItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.click_effect_view;
            View clickEffectView = rootView.findViewById(id);
            if (clickEffectView == null) {
                break missingId;
            }
            id = R.id.hiv_ordinal;
            HwImageView hivOrdinal = rootView.findViewById(id);
            if (hivOrdinal == null) {
                break missingId;
            }
            id = R.id.htv_ordinal;
            HwTextView htvOrdinal = rootView.findViewById(id);
            if (htvOrdinal == null) {
                break missingId;
            }
            id = R.id.ordinal;
            // Declared as RelativeLayout, so if the ordinal view is some other type this
            // assignment throws ClassCastException before the null check runs.
            RelativeLayout ordinal = rootView.findViewById(id);
            if (ordinal == null) {
                break missingId;
            }
            return new ItemGameVerticalListItemBinding((RelativeLayout) rootView, clickEffectView, hivOrdinal,
                    htvOrdinal, ordinal);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The message reads, for example, "Missing required view with ID:
        // <package>:id/hiv_ordinal" when that view is absent.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

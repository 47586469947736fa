/*
 * Binds the ranking list item layout: inflate creates the view tree and hands its root to bind,
 * which looks up four required children in a fixed order and wraps them with the relative-layout
 * root. Fields are final and set once, so the object holds view references that stay valid for the
 * lifetime of that view tree. ordinal is typed as a ConstraintLayout, so a layout whose ordinal
 * view has another type fails when that lookup result is assigned.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class ItemGameRankingListBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final View clickEffectView;

    @NonNull
    public final HwImageView hivOrdinal;

    @NonNull
    public final HwTextView htvOrdinal;

    @NonNull
    public final ConstraintLayout ordinal;

    private ItemGameRankingListBinding(@NonNull RelativeLayout rootView, @NonNull View clickEffectView,
            @NonNull HwImageView hivOrdinal, @NonNull HwTextView htvOrdinal,
            @NonNull ConstraintLayout ordinal) {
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
    public static ItemGameRankingListBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes are not turned into layout params and the
        // view stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemGameRankingListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_game_ranking_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemGameRankingListBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in field order. For example, if click_effect_view exists but hiv_ordinal
        // does not, the block is left with id equal to R.id.hiv_ordinal and the later checks are
        // skipped.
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
            ConstraintLayout ordinal = rootView.findViewById(id);
            if (ordinal == null) {
                break missingId;
            }
            return new ItemGameRankingListBinding((RelativeLayout) rootView, clickEffectView, hivOrdinal, htvOrdinal,
                    ordinal);
        }
        // getResourceName gives the full package:type/entry name, so the NullPointerException
        // message names the missing view rather than a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

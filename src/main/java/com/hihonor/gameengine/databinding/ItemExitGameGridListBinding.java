/*
 * Binds the item_exit_game_grid_list layout, a ConstraintLayout root holding these children: a
 * click-effect overlay, a card-wrapped game image, name and introduction texts inside a
 * LinearLayout, and an AppIconBorderMarkView. inflate builds the tree detached and hands it to
 * bind, which resolves all seven children by id. bind packs them into one immutable holder, so
 * later code reads fields instead of searching the tree again. A layout edit that drops or retypes
 * any of these ids makes bind fail at run time.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.gameengine.ui.view.AppIconBorderMarkView;
import com.hihonor.uikit.hwcardview.widget.HwCardView;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class ItemExitGameGridListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Declared as plain View, so any widget type under R.id.click_effect_view satisfies the
     * lookup.
     */
    @NonNull
    public final View clickEffectView;

    @NonNull
    public final HwCardView hcvGameImage;

    @NonNull
    public final HwImageView hivGameImage;

    @NonNull
    public final HwTextView htvGameIntroduction;

    @NonNull
    public final HwTextView htvGameName;

    /**
     * Typed as AppIconBorderMarkView, so the XML element with this id must be that class or a
     * subclass. Otherwise the assignment from findViewById fails with ClassCastException.
     */
    @NonNull
    public final AppIconBorderMarkView ivBorderMarkSalePoint;

    @NonNull
    public final LinearLayout llGameNameIntroduction;

    private ItemExitGameGridListBinding(
        @NonNull ConstraintLayout rootView, @NonNull View clickEffectView,
        @NonNull HwCardView hcvGameImage, @NonNull HwImageView hivGameImage,
        @NonNull HwTextView htvGameIntroduction, @NonNull HwTextView htvGameName,
        @NonNull AppIconBorderMarkView ivBorderMarkSalePoint,
        @NonNull LinearLayout llGameNameIntroduction
    ) {
        this.rootView = rootView;
        this.clickEffectView = clickEffectView;
        this.hcvGameImage = hcvGameImage;
        this.hivGameImage = hivGameImage;
        this.htvGameIntroduction = htvGameIntroduction;
        this.htvGameName = htvGameName;
        this.ivBorderMarkSalePoint = ivBorderMarkSalePoint;
        this.llGameNameIntroduction = llGameNameIntroduction;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemExitGameGridListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemExitGameGridListBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToRoot
    ) {
        // Inflated without attaching; parent is used here only to build layout params and is added
        // to afterwards when attachToRoot is true.
        View root = inflater.inflate(R.layout.item_exit_game_grid_list, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemExitGameGridListBinding bind(@NonNull View rootView) {
        // Leaving the block means a required view is missing; id names it.
        int id;
        // Each step stores its id before querying, so after a break the variable names exactly the
        // absent view. All seven must resolve before the constructor runs.
        missingId:
        {
            id = R.id.click_effect_view;
            View clickEffectView = rootView.findViewById(id);
            if (clickEffectView == null) {
                break missingId;
            }

            id = R.id.hcv_game_image;
            HwCardView hcvGameImage = rootView.findViewById(id);
            if (hcvGameImage == null) {
                break missingId;
            }

            id = R.id.hiv_game_image;
            HwImageView hivGameImage = rootView.findViewById(id);
            if (hivGameImage == null) {
                break missingId;
            }

            id = R.id.htv_game_introduction;
            HwTextView htvGameIntroduction = rootView.findViewById(id);
            if (htvGameIntroduction == null) {
                break missingId;
            }

            id = R.id.htv_game_name;
            HwTextView htvGameName = rootView.findViewById(id);
            if (htvGameName == null) {
                break missingId;
            }

            id = R.id.iv_border_mark_sale_point;
            AppIconBorderMarkView ivBorderMarkSalePoint =
                rootView.findViewById(id);
            if (ivBorderMarkSalePoint == null) {
                break missingId;
            }

            id = R.id.ll_game_name_introduction;
            LinearLayout llGameNameIntroduction = rootView.findViewById(id);
            if (llGameNameIntroduction == null) {
                break missingId;
            }

            return new ItemExitGameGridListBinding((ConstraintLayout) rootView, clickEffectView,
                hcvGameImage, hivGameImage, htvGameIntroduction, htvGameName,
                ivBorderMarkSalePoint, llGameNameIntroduction);
        }
        // Example: if the layout lacks iv_border_mark_sale_point, the five earlier lookups
        // succeed, id is left at that resource, and the message names it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

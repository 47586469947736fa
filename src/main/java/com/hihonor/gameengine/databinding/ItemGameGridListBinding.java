/*
 * Binds the item_game_grid_list layout, a RelativeLayout root with a click-effect view, a
 * RoundImageView for the game image, and name and introduction texts grouped in a LinearLayout.
 * inflate creates the tree detached, adds it to the parent only on request, then delegates to
 * bind. bind resolves the five children by id in order and fails with the first missing id. The
 * result is an immutable holder whose fields give the children without repeated lookups.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import org.brivirel.game.widget.RoundImageView;

public final class ItemGameGridListBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final View clickEffectView;

    /**
     * Unlike the exit-game grid item, the image here is a RoundImageView with no card wrapper.
     * Code written against that binding's HwImageView field cannot be reused unchanged.
     */
    @NonNull
    public final RoundImageView hivGameImage;

    @NonNull
    public final HwTextView htvGameIntroduction;

    @NonNull
    public final HwTextView htvGameName;

    @NonNull
    public final LinearLayout llGameNameIntroduction;

    private ItemGameGridListBinding(
        @NonNull RelativeLayout rootView, @NonNull View clickEffectView,
        @NonNull RoundImageView hivGameImage, @NonNull HwTextView htvGameIntroduction,
        @NonNull HwTextView htvGameName, @NonNull LinearLayout llGameNameIntroduction
    ) {
        this.rootView = rootView;
        this.clickEffectView = clickEffectView;
        this.hivGameImage = hivGameImage;
        this.htvGameIntroduction = htvGameIntroduction;
        this.htvGameName = htvGameName;
        this.llGameNameIntroduction = llGameNameIntroduction;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemGameGridListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemGameGridListBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToRoot
    ) {
        // Parent only supplies layout params here; attaching happens just after and needs a
        // non-null parent when attachToRoot is true.
        View root = inflater.inflate(R.layout.item_game_grid_list, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemGameGridListBinding bind(@NonNull View rootView) {
        // Leaving the block means a required view is missing; id names it.
        int id;
        // Ids are checked in field order, from click_effect_view through
        // ll_game_name_introduction, so an earlier miss hides any later ones.
        missingId:
        {
            id = R.id.click_effect_view;
            View clickEffectView = rootView.findViewById(id);
            if (clickEffectView == null) {
                break missingId;
            }

            id = R.id.hiv_game_image;
            RoundImageView hivGameImage = rootView.findViewById(id);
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

            id = R.id.ll_game_name_introduction;
            LinearLayout llGameNameIntroduction = rootView.findViewById(id);
            if (llGameNameIntroduction == null) {
                break missingId;
            }

            // The root is cast to RelativeLayout; a layout whose top element is another type fails
            // here.
            return new ItemGameGridListBinding((RelativeLayout) rootView, clickEffectView,
                hivGameImage, htvGameIntroduction, htvGameName, llGameNameIntroduction);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

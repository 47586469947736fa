/*
 * Wraps the search_game_list_item layout, a ConstraintLayout root with ten required descendants:
 * four plain View or LinearLayout references, four text views, a card view and an image view.
 * Either inflate overload inflates the layout unattached and passes the root to bind, which can
 * also be called on an item view that already exists. bind looks the children up one after another
 * and builds the binding only once all ten are found, so every public field of a constructed
 * instance is non-null. A missing child stops the lookup and raises a NullPointerException that
 * names it.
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
import com.hihonor.uikit.hwcardview.widget.HwCardView;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class SearchGameListItemBinding implements ViewBinding {
    /**
     * Kept private and reached through getRoot, as the ViewBinding interface requires; the public
     * fields below all live inside this root.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View clickEffectBottom;

    @NonNull
    public final View clickEffectMiddle;

    @NonNull
    public final View clickEffectTop;

    @NonNull
    public final HwTextView hbtnStart;

    @NonNull
    public final HwCardView hcvGameImage;

    @NonNull
    public final HwImageView hivGameImage;

    @NonNull
    public final HwTextView htvGameIntroduction;

    @NonNull
    public final HwTextView htvGameName;

    @NonNull
    public final View itemLine;

    @NonNull
    public final LinearLayout llGameNameIntroduction;

    /**
     * Private: only bind creates instances, after it has checked every argument.
     */
    private SearchGameListItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull View clickEffectBottom, @NonNull View clickEffectMiddle,
            @NonNull View clickEffectTop, @NonNull HwTextView hbtnStart,
            @NonNull HwCardView hcvGameImage, @NonNull HwImageView hivGameImage,
            @NonNull HwTextView htvGameIntroduction, @NonNull HwTextView htvGameName,
            @NonNull View itemLine, @NonNull LinearLayout llGameNameIntroduction) {
        this.rootView = rootView;
        this.clickEffectBottom = clickEffectBottom;
        this.clickEffectMiddle = clickEffectMiddle;
        this.clickEffectTop = clickEffectTop;
        this.hbtnStart = hbtnStart;
        this.hcvGameImage = hcvGameImage;
        this.hivGameImage = hivGameImage;
        this.htvGameIntroduction = htvGameIntroduction;
        this.htvGameName = htvGameName;
        this.itemLine = itemLine;
        this.llGameNameIntroduction = llGameNameIntroduction;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchGameListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SearchGameListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false makes inflate return the item's own root rather than the parent, so
        // bind can cast it. Unless attachToParent asks for an explicit addView, the parent only
        // supplies layout params; that addView needs the parent to be non-null.
        View root = inflater.inflate(R.layout.search_game_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchGameListItemBinding bind(@NonNull View rootView) {
        // id always holds the id currently being searched, so the first null result leaves exactly
        // that id for the error message. If two views are missing, only the earlier one in this
        // order is reported.
        int id;
        missingId: {
            id = R.id.click_effect_bottom;
            // findViewById searches the root and all its descendants, so nesting depth does not
            // matter, only that the id exists somewhere under rootView.
            View clickEffectBottom = rootView.findViewById(id);
            if (clickEffectBottom == null) {
                break missingId;
            }

            id = R.id.click_effect_middle;
            View clickEffectMiddle = rootView.findViewById(id);
            if (clickEffectMiddle == null) {
                break missingId;
            }

            id = R.id.click_effect_top;
            View clickEffectTop = rootView.findViewById(id);
            if (clickEffectTop == null) {
                break missingId;
            }

            id = R.id.hbtn_start;
            HwTextView hbtnStart = rootView.findViewById(id);
            if (hbtnStart == null) {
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

            id = R.id.item_line;
            View itemLine = rootView.findViewById(id);
            if (itemLine == null) {
                break missingId;
            }

            id = R.id.ll_game_name_introduction;
            LinearLayout llGameNameIntroduction = rootView.findViewById(id);
            if (llGameNameIntroduction == null) {
                break missingId;
            }

            // The cast assumes the layout root is a ConstraintLayout; a root of another type fails
            // here with a ClassCastException even when all ten children were found.
            return new SearchGameListItemBinding((ConstraintLayout) rootView, clickEffectBottom,
                    clickEffectMiddle, clickEffectTop, hbtnStart, hcvGameImage, hivGameImage,
                    htvGameIntroduction, htvGameName, itemLine, llGameNameIntroduction);
        }
        // Only reached via break. getResourceName gives the full package:type/entry name, for
        // example the item_line entry when that view is absent, and the exception carries it to
        // the caller.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

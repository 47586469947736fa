/*
 * Holds direct references to the views of one ranking-list row: a constraint layout with a start
 * label, an image card and image, a number text, name and introduction texts, and a divider.
 * inflate builds the row's view tree and hands it to bind. bind looks up each required view by id
 * in a fixed order and constructs the holder only when all of them are found. The first missing id
 * ends the lookup with a NullPointerException naming that resource.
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

public final class FragmentSingleRankingListItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final HwTextView hbtnStart;

    @NonNull
    public final HwCardView hcvGameImage;

    @NonNull
    public final HwTextView hcvGameNum;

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

    private FragmentSingleRankingListItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull HwTextView hbtnStart, @NonNull HwCardView hcvGameImage,
            @NonNull HwTextView hcvGameNum, @NonNull HwImageView hivGameImage,
            @NonNull HwTextView htvGameIntroduction, @NonNull HwTextView htvGameName,
            @NonNull View itemLine, @NonNull LinearLayout llGameNameIntroduction) {
        this.rootView = rootView;
        this.hbtnStart = hbtnStart;
        this.hcvGameImage = hcvGameImage;
        this.hcvGameNum = hcvGameNum;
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
    public static FragmentSingleRankingListItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the caller must add the returned root
        // to a container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSingleRankingListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is always inflated unattached and added by hand, so the returned root is the
        // row itself rather than the parent; attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_single_ranking_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSingleRankingListItemBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this labeled block with id still holding the id that
        // was not found. Success returns from inside the block, so the code after it runs only
        // when a view is missing.
        missingId: {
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

            id = R.id.hcv_game_num;
            HwTextView hcvGameNum = rootView.findViewById(id);
            if (hcvGameNum == null) {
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

            // The cast requires the row's root to be a ConstraintLayout; any other root type
            // throws ClassCastException.
            return new FragmentSingleRankingListItemBinding((ConstraintLayout) rootView, hbtnStart,
                    hcvGameImage, hcvGameNum, hivGameImage, htvGameIntroduction, htvGameName,
                    itemLine, llGameNameIntroduction);
        }
        // Turns the numeric id into its resource name for the error message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

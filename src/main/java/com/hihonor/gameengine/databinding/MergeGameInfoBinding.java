/*
 * Binds a merge layout for game information, with a start control, a card holding the game image,
 * name and introduction text, a line view, and the layout grouping name and introduction. inflate
 * places these views directly into the caller's parent and binds against that parent, which
 * becomes the root. bind can also be called on a container that already holds the views. It builds
 * the object only after all seven children are found and otherwise throws, naming the first
 * missing ID.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.hwcardview.widget.HwCardView;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Objects;

public final class MergeGameInfoBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    /**
     * Declared as HwTextView, not a button class, so it is bound as a text view even though it
     * acts as the start control.
     */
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
    /**
     * Bound as a plain View, so only base View methods are available without a cast.
     */
    @NonNull
    public final View itemLine;
    @NonNull
    public final LinearLayout llGameNameIntroduction;

    private MergeGameInfoBinding(@NonNull View rootView, @NonNull HwTextView hbtnStart, @NonNull HwCardView hcvGameImage, @NonNull HwImageView hivGameImage, @NonNull HwTextView htvGameIntroduction, @NonNull HwTextView htvGameName, @NonNull View itemLine, @NonNull LinearLayout llGameNameIntroduction) {
        this.rootView = rootView;
        this.hbtnStart = hbtnStart;
        this.hcvGameImage = hcvGameImage;
        this.hivGameImage = hivGameImage;
        this.htvGameIntroduction = htvGameIntroduction;
        this.htvGameName = htvGameName;
        this.itemLine = itemLine;
        this.llGameNameIntroduction = llGameNameIntroduction;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public View getRoot() {
        return this.rootView;
    }

    /**
     * A single inflate exists because the merge layout needs a container to receive its views.
     */
    @NonNull
    public static MergeGameInfoBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Fails fast with a NullPointerException carrying the message "parent" when no container
        // is given.
        Objects.requireNonNull(parent, "parent");
        // The two-argument inflate attaches when the root is non-null, so the merged views become
        // children of parent.
        inflater.inflate(R.layout.merge_game_info, parent);
        // bind searches parent and all its descendants, including views it already contained, so
        // IDs in this layout should not already appear under parent.
        return bind(parent);
    }

    @NonNull
    public static MergeGameInfoBinding bind(@NonNull View rootView) {
        // Lookups go hbtn_start, hcv_game_image, hiv_game_image, htv_game_introduction,
        // htv_game_name, item_line, ll_game_name_introduction, with id updated before each one. If
        // the first four succeed and htv_game_name is missing, the message names htv_game_name.
        int id = R.id.hbtn_start;
        HwTextView hbtnStart = rootView.findViewById(id);
        if (hbtnStart != null) {
            id = R.id.hcv_game_image;
            HwCardView hcvGameImage = rootView.findViewById(id);
            if (hcvGameImage != null) {
                id = R.id.hiv_game_image;
                HwImageView hivGameImage = rootView.findViewById(id);
                if (hivGameImage != null) {
                    id = R.id.htv_game_introduction;
                    HwTextView htvGameIntroduction = rootView.findViewById(id);
                    if (htvGameIntroduction != null) {
                        id = R.id.htv_game_name;
                        HwTextView htvGameName = rootView.findViewById(id);
                        if (htvGameName != null) {
                            id = R.id.item_line;
                            View itemLine = rootView.findViewById(id);
                            if (itemLine != null) {
                                id = R.id.ll_game_name_introduction;
                                LinearLayout llGameNameIntroduction = rootView.findViewById(id);
                                if (llGameNameIntroduction != null) {
                                    // The root stays an uncast View, so bind accepts any container
                                    // type.
                                    return new MergeGameInfoBinding(rootView, hbtnStart, hcvGameImage, hivGameImage, htvGameIntroduction, htvGameName, itemLine, llGameNameIntroduction);
                                }
                            }
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

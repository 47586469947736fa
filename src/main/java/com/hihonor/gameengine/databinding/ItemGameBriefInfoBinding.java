/*
 * Holds typed references to the LinearLayout root of item_game_brief_info and to its game image
 * and game name views. inflate creates the tree and passes it to bind. bind finds both children by
 * id and throws a NullPointerException naming the first one it cannot find.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class ItemGameBriefInfoBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final HwImageView hivGameImage;

    @NonNull
    public final HwTextView htvGameName;

    private ItemGameBriefInfoBinding(
        @NonNull LinearLayout rootView, @NonNull HwImageView hivGameImage,
        @NonNull HwTextView htvGameName
    ) {
        this.rootView = rootView;
        this.hivGameImage = hivGameImage;
        this.htvGameName = htvGameName;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemGameBriefInfoBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut for a standalone view: no parent supplies layout params and nothing is
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemGameBriefInfoBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToRoot
    ) {
        View root = inflater.inflate(R.layout.item_game_brief_info, parent, false);
        // Attaching is done by hand after inflation; a null parent with attachToRoot true fails at
        // this addView.
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemGameBriefInfoBinding bind(@NonNull View rootView) {
        // Leaving the block means a required view is missing; id names it.
        int id;
        missingId:
        {
            // The image is checked before the name, so when both are missing the error names
            // hiv_game_image.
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

            // The root must be a LinearLayout, or this cast throws ClassCastException.
            return new ItemGameBriefInfoBinding((LinearLayout) rootView, hivGameImage, htvGameName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

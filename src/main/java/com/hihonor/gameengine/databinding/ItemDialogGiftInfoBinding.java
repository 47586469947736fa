/*
 * Wraps the item_dialog_gift_info layout, a ConstraintLayout holding a gift image inside an
 * HwCardView plus an HwTextView for the name. Callers can inflate, which creates the view tree and
 * then delegates to bind, or they can call bind on an existing view. Both paths end in one binding
 * object whose public fields give direct access to the three children without further lookups.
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
import com.hihonor.uikit.hwcardview.widget.HwCardView;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class ItemDialogGiftInfoBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final HwCardView hcvGiftImage;

    @NonNull
    public final HwImageView hivGiftImage;

    @NonNull
    public final HwTextView tvGiftName;

    private ItemDialogGiftInfoBinding(
        @NonNull ConstraintLayout rootView, @NonNull HwCardView hcvGiftImage,
        @NonNull HwImageView hivGiftImage, @NonNull HwTextView tvGiftName
    ) {
        this.rootView = rootView;
        this.hcvGiftImage = hcvGiftImage;
        this.hivGiftImage = hivGiftImage;
        this.tvGiftName = tvGiftName;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDialogGiftInfoBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent, so the root's XML layout params are not resolved against any
        // container and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDialogGiftInfoBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToRoot
    ) {
        View root = inflater.inflate(R.layout.item_dialog_gift_info, parent, false);
        // parent must be non-null whenever attachToRoot is true, even though it is declared
        // @Nullable.
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDialogGiftInfoBinding bind(@NonNull View rootView) {
        // Leaving the block means a required view is missing; id names it.
        int id;
        missingId:
        {
            // Lookups run in declaration order and stop at the first miss, so the exception
            // reports only one missing id even if several are absent.
            id = R.id.hcv_gift_image;
            HwCardView hcvGiftImage = rootView.findViewById(id);
            if (hcvGiftImage == null) {
                break missingId;
            }

            id = R.id.hiv_gift_image;
            HwImageView hivGiftImage = rootView.findViewById(id);
            if (hivGiftImage == null) {
                break missingId;
            }

            id = R.id.tv_gift_name;
            HwTextView tvGiftName = rootView.findViewById(id);
            if (tvGiftName == null) {
                break missingId;
            }

            return new ItemDialogGiftInfoBinding((ConstraintLayout) rootView, hcvGiftImage,
                hivGiftImage, tvGiftName);
        }
        // getResourceName turns the integer id into its readable resource name for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

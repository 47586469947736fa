/*
 * Binds the item_gift_normal_unclaimed layout to typed references: its root ConstraintLayout and
 * five required child views, namely the acquire button, an inner ConstraintLayout row, the image
 * card with its image, and the description text. Both inflate overloads end in bind. bind looks up
 * every child by ID and either builds the holder or throws, naming the first ID it could not find.
 * Fields are final and set once in the private constructor, so callers get instances only through
 * inflate or bind.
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
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class ItemGiftNormalUnclaimedBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final HwButton btnGiftAcquire;

    @NonNull
    public final ConstraintLayout clContentRow1;

    @NonNull
    public final HwCardView hcvGiftImage;

    @NonNull
    public final HwImageView hivGiftImage;

    @NonNull
    public final HwTextView tvDescription;

    private ItemGiftNormalUnclaimedBinding(@NonNull ConstraintLayout rootView, @NonNull HwButton btnGiftAcquire, @NonNull ConstraintLayout clContentRow1, @NonNull HwCardView hcvGiftImage, @NonNull HwImageView hivGiftImage, @NonNull HwTextView tvDescription) {
        this.rootView = rootView;
        this.btnGiftAcquire = btnGiftAcquire;
        this.clContentRow1 = clContentRow1;
        this.hcvGiftImage = hcvGiftImage;
        this.hivGiftImage = hivGiftImage;
        this.tvDescription = tvDescription;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemGiftNormalUnclaimedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemGiftNormalUnclaimedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToParent false still lets parent supply layout parameters for
        // the root. The separate addView below keeps the returned root as the inflated view rather
        // than the parent. A true flag with a null parent fails at addView.
        View root = inflater.inflate(R.layout.item_gift_normal_unclaimed, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemGiftNormalUnclaimedBinding bind(@NonNull View rootView) {
        String missingId;
        // id is updated before each lookup, so when the nested checks fall through it holds the ID
        // of the first missing view. For example, if the button and row are found but the card is
        // not, id is hcv_gift_image.
        int id = R.id.btn_gift_acquire;
        HwButton btnGiftAcquire = rootView.findViewById(id);
        if (btnGiftAcquire != null) {
            id = R.id.cl_content_row1;
            ConstraintLayout clContentRow1 = rootView.findViewById(id);
            if (clContentRow1 != null) {
                id = R.id.hcv_gift_image;
                HwCardView hcvGiftImage = rootView.findViewById(id);
                if (hcvGiftImage != null) {
                    id = R.id.hiv_gift_image;
                    HwImageView hivGiftImage = rootView.findViewById(id);
                    if (hivGiftImage != null) {
                        id = R.id.tv_description;
                        HwTextView tvDescription = rootView.findViewById(id);
                        if (tvDescription != null) {
                            // The root is cast unchecked, so binding a view whose top-level type
                            // is not ConstraintLayout throws ClassCastException here, after all
                            // lookups have succeeded.
                            return new ItemGiftNormalUnclaimedBinding((ConstraintLayout) rootView, btnGiftAcquire, clContentRow1, hcvGiftImage, hivGiftImage, tvDescription);
                        }
                    }
                }
            }
        }
        missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

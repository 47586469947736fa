/*
 * Binds item_gift_single_unclaimed to its root ConstraintLayout and four required children: the
 * acquire button, the image card with its image, and the description text. It has the same shape
 * as the single-claimed holder, without the code-info text and with an acquire button in place of
 * the copy button. Both inflate paths end in bind, which constructs the holder only if every
 * lookup succeeds.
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

public final class ItemGiftSingleUnclaimedBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final HwButton btnGiftAcquire;

    @NonNull
    public final HwCardView hcvGiftImage;

    @NonNull
    public final HwImageView hivGiftImage;

    @NonNull
    public final HwTextView tvDescription;

    private ItemGiftSingleUnclaimedBinding(@NonNull ConstraintLayout rootView, @NonNull HwButton btnGiftAcquire, @NonNull HwCardView hcvGiftImage, @NonNull HwImageView hivGiftImage, @NonNull HwTextView tvDescription) {
        this.rootView = rootView;
        this.btnGiftAcquire = btnGiftAcquire;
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
    public static ItemGiftSingleUnclaimedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemGiftSingleUnclaimedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only provides layout parameters during inflation. Attachment happens through
        // addView, so the binding always wraps the inflated root, and parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.item_gift_single_unclaimed, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemGiftSingleUnclaimedBinding bind(@NonNull View rootView) {
        String missingId;
        // Each nested check stops at the first null, so only the first missing view is reported
        // even if several are absent. id is reassigned before every lookup so that name is
        // available.
        int id = R.id.btn_gift_acquire;
        HwButton btnGiftAcquire = rootView.findViewById(id);
        if (btnGiftAcquire != null) {
            id = R.id.hcv_gift_image;
            HwCardView hcvGiftImage = rootView.findViewById(id);
            if (hcvGiftImage != null) {
                id = R.id.hiv_gift_image;
                HwImageView hivGiftImage = rootView.findViewById(id);
                if (hivGiftImage != null) {
                    id = R.id.tv_description;
                    HwTextView tvDescription = rootView.findViewById(id);
                    if (tvDescription != null) {
                        // The root must be a ConstraintLayout; any other root type makes this cast
                        // throw ClassCastException.
                        return new ItemGiftSingleUnclaimedBinding((ConstraintLayout) rootView, btnGiftAcquire, hcvGiftImage, hivGiftImage, tvDescription);
                    }
                }
            }
        }
        missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds item_gift_single_claimed to its root ConstraintLayout and five required children: the copy
 * button, the image card and its image, and two text views for code info and description. Both
 * inflate calls funnel into bind. bind checks each ID in a fixed order and either constructs the
 * holder or throws with the name of the first missing view. All references are final and assigned
 * once by the private constructor.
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

public final class ItemGiftSingleClaimedBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final HwButton btnGiftCopy;

    @NonNull
    public final HwCardView hcvGiftImage;

    @NonNull
    public final HwImageView hivGiftImage;

    @NonNull
    public final HwTextView tvCodeInfo;

    @NonNull
    public final HwTextView tvDescription;

    private ItemGiftSingleClaimedBinding(@NonNull ConstraintLayout rootView, @NonNull HwButton btnGiftCopy, @NonNull HwCardView hcvGiftImage, @NonNull HwImageView hivGiftImage, @NonNull HwTextView tvCodeInfo, @NonNull HwTextView tvDescription) {
        this.rootView = rootView;
        this.btnGiftCopy = btnGiftCopy;
        this.hcvGiftImage = hcvGiftImage;
        this.hivGiftImage = hivGiftImage;
        this.tvCodeInfo = tvCodeInfo;
        this.tvDescription = tvDescription;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemGiftSingleClaimedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemGiftSingleClaimedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent is used here only for layout parameters. Attaching is done separately so the
        // method still returns this layout's root, and that step needs a non-null parent when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.item_gift_single_claimed, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemGiftSingleClaimedBinding bind(@NonNull View rootView) {
        String missingId;
        // Lookup order is copy button, card, image, code info, then description. id always holds
        // the ID last tried, so an absent tvCodeInfo leaves id at tv_code_info for the message
        // below.
        int id = R.id.btn_gift_copy;
        HwButton btnGiftCopy = rootView.findViewById(id);
        if (btnGiftCopy != null) {
            id = R.id.hcv_gift_image;
            HwCardView hcvGiftImage = rootView.findViewById(id);
            if (hcvGiftImage != null) {
                id = R.id.hiv_gift_image;
                HwImageView hivGiftImage = rootView.findViewById(id);
                if (hivGiftImage != null) {
                    id = R.id.tv_code_info;
                    HwTextView tvCodeInfo = rootView.findViewById(id);
                    if (tvCodeInfo != null) {
                        id = R.id.tv_description;
                        HwTextView tvDescription = rootView.findViewById(id);
                        if (tvDescription != null) {
                            return new ItemGiftSingleClaimedBinding((ConstraintLayout) rootView, btnGiftCopy, hcvGiftImage, hivGiftImage, tvCodeInfo, tvDescription);
                        }
                    }
                }
            }
        }
        // getResourceName returns the fully qualified package:type/entry form. It throws
        // Resources.NotFoundException if the ID is unknown to these resources.
        missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

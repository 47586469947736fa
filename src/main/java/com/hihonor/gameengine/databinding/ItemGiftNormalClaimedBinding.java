/*
 * Binds a claimed gift item: a constraint-layout root with a copy button, a content-row container,
 * a card view, an image view and two text views. inflate builds the tree and delegates to bind,
 * which resolves six child IDs in declaration order. bind either returns a holder with every
 * reference or throws naming the first one missing. No field aliases the root, so each public view
 * is a distinct child found by ID.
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

public final class ItemGiftNormalClaimedBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final HwButton btnGiftCopy;
    @NonNull
    public final ConstraintLayout clContentRow1;
    @NonNull
    public final HwCardView hcvGiftImage;
    @NonNull
    public final HwImageView hivGiftImage;
    @NonNull
    public final HwTextView tvCodeInfo;
    @NonNull
    public final HwTextView tvDescription;

    private ItemGiftNormalClaimedBinding(
            @NonNull ConstraintLayout rootView, @NonNull HwButton btnGiftCopy,
            @NonNull ConstraintLayout clContentRow1, @NonNull HwCardView hcvGiftImage,
            @NonNull HwImageView hivGiftImage, @NonNull HwTextView tvCodeInfo,
            @NonNull HwTextView tvDescription) {
        this.rootView = rootView;
        this.btnGiftCopy = btnGiftCopy;
        this.clContentRow1 = clContentRow1;
        this.hcvGiftImage = hcvGiftImage;
        this.hivGiftImage = hivGiftImage;
        this.tvCodeInfo = tvCodeInfo;
        this.tvDescription = tvDescription;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemGiftNormalClaimedBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attachment, so the root's layout_ attributes give no layout params
        // until the caller attaches it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemGiftNormalClaimedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent supplies layout params only; attaching is left to the explicit addView so the
        // flag takes effect once, and with a null parent the flag must be false.
        View root = inflater.inflate(R.layout.item_gift_normal_claimed, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemGiftNormalClaimedBinding bind(@NonNull View rootView) {
        int id;
        // Each step writes id before its lookup. For example, if btn_gift_copy and cl_content_row1
        // exist but hcv_gift_image does not, the block exits with id equal to R.id.hcv_gift_image,
        // and the remaining three lookups never run.
        missingId: {
            id = R.id.btn_gift_copy;
            HwButton btnGiftCopy = rootView.findViewById(id);
            if (btnGiftCopy == null) {
                break missingId;
            }

            id = R.id.cl_content_row1;
            ConstraintLayout clContentRow1 = rootView.findViewById(id);
            if (clContentRow1 == null) {
                break missingId;
            }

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

            id = R.id.tv_code_info;
            HwTextView tvCodeInfo = rootView.findViewById(id);
            if (tvCodeInfo == null) {
                break missingId;
            }

            id = R.id.tv_description;
            HwTextView tvDescription = rootView.findViewById(id);
            if (tvDescription == null) {
                break missingId;
            }

            // The root cast throws ClassCastException if bind receives a view that is not a
            // ConstraintLayout, even when all six children are present.
            return new ItemGiftNormalClaimedBinding((ConstraintLayout) rootView, btnGiftCopy, clContentRow1,
                    hcvGiftImage, hivGiftImage, tvCodeInfo, tvDescription);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

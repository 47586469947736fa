/*
 * Binds the dialog_authorization layout. The inflate overloads create the tree and pass its root
 * to bind, which requires three child views and wraps them, together with the LinearLayout root,
 * in an immutable binding. If any lookup fails, no binding is made and bind throws instead.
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

/**
 * 授权对话框
 */
public final class DialogAuthorizationBinding implements ViewBinding {
    /**
     * bind casts the incoming view to LinearLayout after the three lookups succeed, so a root of
     * another type ends in ClassCastException.
     */
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final HwImageView hivReward;

    @NonNull
    public final HwTextView htvMainDescription;

    @NonNull
    public final HwTextView htvSubDescription;

    private DialogAuthorizationBinding(
        @NonNull LinearLayout rootView,
        @NonNull HwImageView hivReward,
        @NonNull HwTextView htvMainDescription,
        @NonNull HwTextView htvSubDescription
    ) {
        this.root = rootView;
        this.hivReward = hivReward;
        this.htvMainDescription = htvMainDescription;
        this.htvSubDescription = htvSubDescription;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static DialogAuthorizationBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing no parent leaves the root's layout_ XML attributes without LayoutParams.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogAuthorizationBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // attachToRoot false keeps the returned view the layout's own root, which bind expects.
        // Attaching happens afterwards through addView and needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_authorization, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogAuthorizationBinding bind(@NonNull View rootView) {
        // id tracks the lookup in progress, so after a break it names the first missing view; for
        // example, hiv_reward when the root holds none of the three.
        int id;
        missingId: {
            id = R.id.hiv_reward;
            HwImageView hivReward = rootView.findViewById(id);
            if (hivReward == null) {
                break missingId;
            }

            id = R.id.htv_main_description;
            HwTextView htvMainDescription = rootView.findViewById(id);
            if (htvMainDescription == null) {
                break missingId;
            }

            id = R.id.htv_sub_description;
            HwTextView htvSubDescription = rootView.findViewById(id);
            if (htvSubDescription == null) {
                break missingId;
            }

            return new DialogAuthorizationBinding((LinearLayout) rootView, hivReward,
                    htvMainDescription, htvSubDescription);
        }
        // The missing ID is converted to its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

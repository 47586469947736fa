/*
 * Binds layout_load_more_foot_menu under a FrameLayout root. The layout must contain the same six
 * child IDs and types that LayoutLoadMoreFootBinding requires. Because the IDs are shared, the
 * same R.id constants resolve inside either tree, and each binding searches only its own root.
 * Construction always runs through bind, which both inflate overloads call on the freshly created
 * view.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class LayoutLoadMoreFootMenuBinding implements ViewBinding {

    @NonNull
    public final HwTextView htvLoadFail;

    @NonNull
    public final HwProgressBar hwPb;

    @NonNull
    public final HwImageView ivErrorImage;

    @NonNull
    public final LinearLayout llLoadFail;

    @NonNull
    public final LinearLayout llLoadingMore;

    /**
     * Private; exposed only through getRoot with FrameLayout as the return type.
     */
    @NonNull
    private final FrameLayout root;

    @NonNull
    public final TextView tvLoading;

    /**
     * Stores the views bind found; there are no null checks here because bind already made them.
     */
    private LayoutLoadMoreFootMenuBinding(@NonNull FrameLayout rootView, @NonNull HwTextView htvLoadFail, @NonNull HwProgressBar hwPb, @NonNull HwImageView ivErrorImage, @NonNull LinearLayout llLoadFail, @NonNull LinearLayout llLoadingMore, @NonNull TextView tvLoading) {
        this.root = rootView;
        this.htvLoadFail = htvLoadFail;
        this.hwPb = hwPb;
        this.ivErrorImage = ivErrorImage;
        this.llLoadFail = llLoadFail;
        this.llLoadingMore = llLoadingMore;
        this.tvLoading = tvLoading;
    }

    @NonNull
    public static LayoutLoadMoreFootMenuBinding bind(@NonNull View view) {
        // The lookups stop at the first null result. id still holds that ID, so the exception names
        // the view that is absent from this menu layout.
        int id = R.id.htv_load_fail;
        HwTextView htvLoadFail = view.findViewById(id);
        if (htvLoadFail != null) {
            id = R.id.hwPb;
            HwProgressBar hwPb = view.findViewById(id);
            if (hwPb != null) {
                id = R.id.iv_error_image;
                HwImageView ivErrorImage = view.findViewById(id);
                if (ivErrorImage != null) {
                    id = R.id.ll_load_fail;
                    LinearLayout llLoadFail = view.findViewById(id);
                    if (llLoadFail != null) {
                        id = R.id.ll_loading_more;
                        LinearLayout llLoadingMore = view.findViewById(id);
                        if (llLoadingMore != null) {
                            id = R.id.tv_loading;
                            TextView tvLoading = view.findViewById(id);
                            if (tvLoading != null) {
                                // All six children were found; the root is cast to FrameLayout
                                // only at this point.
                                return new LayoutLoadMoreFootMenuBinding((FrameLayout) view, htvLoadFail, hwPb, ivErrorImage, llLoadFail, llLoadingMore, tvLoading);
                            }
                        }
                    }
                }
            }
        }
        // Example: if only tv_loading is missing, every earlier lookup succeeds, id ends as
        // R.id.tv_loading, and the message names that resource.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static LayoutLoadMoreFootMenuBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Equivalent to inflate(layoutInflater, null, false): no parent to build LayoutParams
        // from, and nothing attached.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static LayoutLoadMoreFootMenuBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot stays false so inflate returns the menu layout's own root for bind. When
        // attachToParent is true, addView adds the view afterwards, and that needs a non-null
        // viewGroup.
        View root = layoutInflater.inflate(R.layout.layout_load_more_foot_menu, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public FrameLayout getRoot() {
        // Returns the exact view that was passed to bind.
        return this.root;
    }
}

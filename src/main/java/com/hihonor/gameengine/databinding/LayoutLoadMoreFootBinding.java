/*
 * Binds layout_load_more_foot and exposes each child as a final field. The tree is a FrameLayout
 * root with two LinearLayout groups, an HwProgressBar, a TextView, an HwTextView and an
 * HwImageView. bind is the one construction path: it checks all six children and then casts the
 * root, and both inflate overloads call it after creating the tree. The class only holds
 * references; showing or hiding the groups is left to callers.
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

public final class LayoutLoadMoreFootBinding implements ViewBinding {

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
     * Private; getRoot returns it typed as FrameLayout.
     */
    @NonNull
    private final FrameLayout root;

    @NonNull
    public final TextView tvLoading;

    /**
     * Called only from bind, with six non-null children and the cast root.
     */
    private LayoutLoadMoreFootBinding(@NonNull FrameLayout rootView, @NonNull HwTextView htvLoadFail, @NonNull HwProgressBar hwPb, @NonNull HwImageView ivErrorImage, @NonNull LinearLayout llLoadFail, @NonNull LinearLayout llLoadingMore, @NonNull TextView tvLoading) {
        this.root = rootView;
        this.htvLoadFail = htvLoadFail;
        this.hwPb = hwPb;
        this.ivErrorImage = ivErrorImage;
        this.llLoadFail = llLoadFail;
        this.llLoadingMore = llLoadingMore;
        this.tvLoading = tvLoading;
    }

    @NonNull
    public static LayoutLoadMoreFootBinding bind(@NonNull View view) {
        // The six lookups run in field order. id is overwritten before each one, so after a null
        // result it still names the missing view.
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
                                // Runs only after all six lookups succeed; the FrameLayout cast
                                // here throws ClassCastException for any other root type.
                                return new LayoutLoadMoreFootBinding((FrameLayout) view, htvLoadFail, hwPb, ivErrorImage, llLoadFail, llLoadingMore, tvLoading);
                            }
                        }
                    }
                }
            }
        }
        // Example: with htv_load_fail and hwPb present but iv_error_image missing, id holds
        // R.id.iv_error_image and the message names that resource. The last three lookups are
        // skipped.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static LayoutLoadMoreFootBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Delegates with a null parent, so the inflater builds no LayoutParams from the root's
        // layout_ attributes.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static LayoutLoadMoreFootBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The inflater never attaches, so the returned View is this layout's FrameLayout and not
        // the parent. Attaching happens through addView, which fails if attachToParent is true and
        // viewGroup is null.
        View root = layoutInflater.inflate(R.layout.layout_load_more_foot, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public FrameLayout getRoot() {
        return this.root;
    }
}

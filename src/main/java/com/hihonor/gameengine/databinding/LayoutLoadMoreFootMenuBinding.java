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

/**
 * This binding has the same view IDs and field types as LayoutLoadMoreFootBinding but inflates
 * layout_load_more_foot_menu. The two types are not interchangeable, even though their fields
 * match.
 */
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

    @NonNull
    private final FrameLayout root;

    @NonNull
    public final TextView tvLoading;

    /**
     * The argument order is llLoadFail before llLoadingMore. Both are LinearLayout, so a swap
     * compiles but exchanges the loading and failure groups.
     */
    private LayoutLoadMoreFootMenuBinding(@NonNull FrameLayout frameLayout, @NonNull HwTextView hwTextView, @NonNull HwProgressBar hwProgressBar, @NonNull HwImageView hwImageView, @NonNull LinearLayout linearLayout, @NonNull LinearLayout linearLayout2, @NonNull TextView textView) {
        this.root = frameLayout;
        this.htvLoadFail = hwTextView;
        this.hwPb = hwProgressBar;
        this.ivErrorImage = hwImageView;
        this.llLoadFail = linearLayout;
        this.llLoadingMore = linearLayout2;
        this.tvLoading = textView;
    }

    @NonNull
    public static LayoutLoadMoreFootMenuBinding bind(@NonNull View view) {
        // The lookups stop at the first null result. i still holds that ID, so the exception names
        // the view that is absent from this menu layout.
        int i = R.id.htv_load_fail;
        HwTextView hwTextView = (HwTextView) view.findViewById(i);
        if (hwTextView != null) {
            // The ID name hwPb must stay in step with the menu layout. Both footer layouts rely on
            // the same ID.
            i = R.id.hwPb;
            HwProgressBar hwProgressBar = (HwProgressBar) view.findViewById(i);
            if (hwProgressBar != null) {
                i = R.id.iv_error_image;
                HwImageView hwImageView = (HwImageView) view.findViewById(i);
                if (hwImageView != null) {
                    i = R.id.ll_load_fail;
                    LinearLayout linearLayout = (LinearLayout) view.findViewById(i);
                    if (linearLayout != null) {
                        i = R.id.ll_loading_more;
                        LinearLayout linearLayout2 = (LinearLayout) view.findViewById(i);
                        if (linearLayout2 != null) {
                            i = R.id.tv_loading;
                            TextView textView = (TextView) view.findViewById(i);
                            if (textView != null) {
                                // The root cast happens after all six children are found and
                                // throws ClassCastException if the root is not a FrameLayout.
                                return new LayoutLoadMoreFootMenuBinding((FrameLayout) view, hwTextView, hwProgressBar, hwImageView, linearLayout, linearLayout2, textView);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static LayoutLoadMoreFootMenuBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static LayoutLoadMoreFootMenuBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The layout is inflated detached, so the parent contributes only layout params. It is
        // added manually below.
        View inflate = layoutInflater.inflate(R.layout.layout_load_more_foot_menu, viewGroup, false);
        if (attachToParent) {
            // When attachToParent is true, viewGroup must not be null.
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public FrameLayout getRoot() {
        return this.root;
    }
}

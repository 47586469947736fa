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
 * Binding for layout_load_more_foot: a FrameLayout holding a loading group (llLoadingMore, hwPb,
 * tvLoading) and a failure group (llLoadFail, ivErrorImage, htvLoadFail).
 */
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

    @NonNull
    private final FrameLayout root;

    @NonNull
    public final TextView tvLoading;

    /**
     * The constructor takes two LinearLayout arguments, llLoadFail then llLoadingMore. Swapping
     * them compiles but inverts the loading and failure groups.
     */
    private LayoutLoadMoreFootBinding(@NonNull FrameLayout frameLayout, @NonNull HwTextView hwTextView, @NonNull HwProgressBar hwProgressBar, @NonNull HwImageView hwImageView, @NonNull LinearLayout linearLayout, @NonNull LinearLayout linearLayout2, @NonNull TextView textView) {
        this.root = frameLayout;
        this.htvLoadFail = hwTextView;
        this.hwPb = hwProgressBar;
        this.ivErrorImage = hwImageView;
        this.llLoadFail = linearLayout;
        this.llLoadingMore = linearLayout2;
        this.tvLoading = textView;
    }

    @NonNull
    public static LayoutLoadMoreFootBinding bind(@NonNull View view) {
        // The six lookups run in field order. i is overwritten before each one, so after a null
        // result it still names the missing view.
        int i = R.id.htv_load_fail;
        HwTextView hwTextView = (HwTextView) view.findViewById(i);
        if (hwTextView != null) {
            // This resource ID is spelled hwPb, unlike the underscore style of the others.
            // Renaming it in the layout requires renaming it here.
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
                            // tvLoading is a plain TextView, not an HwTextView, so only TextView
                            // methods are available on it.
                            TextView textView = (TextView) view.findViewById(i);
                            if (textView != null) {
                                // The root cast runs last and throws ClassCastException if the
                                // layout root is not a FrameLayout.
                                return new LayoutLoadMoreFootBinding((FrameLayout) view, hwTextView, hwProgressBar, hwImageView, linearLayout, linearLayout2, textView);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static LayoutLoadMoreFootBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static LayoutLoadMoreFootBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The layout is inflated detached, so the parent only supplies layout params. It is
        // attached below when requested.
        View inflate = layoutInflater.inflate(R.layout.layout_load_more_foot, viewGroup, false);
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

package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.phone.hnlistcardlayout.widget.HnListCardLayout;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * Typed handles to the nine child views of layout_game_manager_header plus its LinearLayout root.
 * All are fixed once bind succeeds.
 */
public final class LayoutGameManagerHeaderBinding implements ViewBinding {

    @NonNull
    public final HwTextView cacheSizeTitle;

    @NonNull
    public final HwTextView cacheSizeTv;

    @NonNull
    public final HwButton cleanCacheButton;

    @NonNull
    public final HwTextView dataSizeTitle;

    @NonNull
    public final HwTextView dataSizeTv;

    @NonNull
    public final HwButton deleteDataButton;

    @NonNull
    public final HnListCardLayout lcNoPermission;

    @NonNull
    public final HwImageView quickAppIcon;

    @NonNull
    public final HwTextView quickAppNameTv;

    @NonNull
    private final LinearLayout root;

    /**
     * The argument order must match the call in bind. Five arguments are HwTextView and two are
     * HwButton, so swapped arguments still compile but wire the wrong views.
     */
    private LayoutGameManagerHeaderBinding(@NonNull LinearLayout linearLayout, @NonNull HwTextView hwTextView, @NonNull HwTextView hwTextView2, @NonNull HwButton hwButton, @NonNull HwTextView hwTextView3, @NonNull HwTextView hwTextView4, @NonNull HwButton hwButton2, @NonNull HnListCardLayout hnListCardLayout, @NonNull HwImageView hwImageView, @NonNull HwTextView hwTextView5) {
        this.root = linearLayout;
        this.cacheSizeTitle = hwTextView;
        this.cacheSizeTv = hwTextView2;
        this.cleanCacheButton = hwButton;
        this.dataSizeTitle = hwTextView3;
        this.dataSizeTv = hwTextView4;
        this.deleteDataButton = hwButton2;
        this.lcNoPermission = hnListCardLayout;
        this.quickAppIcon = hwImageView;
        this.quickAppNameTv = hwTextView5;
    }

    @NonNull
    public static LayoutGameManagerHeaderBinding bind(@NonNull View view) {
        // The children are looked up in field order, and the first null result ends the chain.
        // Because i is overwritten before each lookup, it still holds the ID that failed.
        int i = R.id.cache_size_title;
        HwTextView hwTextView = (HwTextView) view.findViewById(i);
        if (hwTextView != null) {
            i = R.id.cache_size_tv;
            HwTextView hwTextView2 = (HwTextView) view.findViewById(i);
            if (hwTextView2 != null) {
                i = R.id.clean_cache_button;
                HwButton hwButton = (HwButton) view.findViewById(i);
                if (hwButton != null) {
                    i = R.id.data_size_title;
                    HwTextView hwTextView3 = (HwTextView) view.findViewById(i);
                    if (hwTextView3 != null) {
                        i = R.id.data_size_tv;
                        HwTextView hwTextView4 = (HwTextView) view.findViewById(i);
                        if (hwTextView4 != null) {
                            i = R.id.delete_data_button;
                            HwButton hwButton2 = (HwButton) view.findViewById(i);
                            if (hwButton2 != null) {
                                i = R.id.lc_no_permission;
                                HnListCardLayout hnListCardLayout = (HnListCardLayout) view.findViewById(i);
                                if (hnListCardLayout != null) {
                                    i = R.id.quick_app_icon;
                                    HwImageView hwImageView = (HwImageView) view.findViewById(i);
                                    if (hwImageView != null) {
                                        i = R.id.quick_app_name_tv;
                                        HwTextView hwTextView5 = (HwTextView) view.findViewById(i);
                                        if (hwTextView5 != null) {
                                            // The root cast runs only after all nine children are
                                            // found. If the root is not a LinearLayout, this
                                            // throws ClassCastException instead of the
                                            // missing-view error.
                                            return new LayoutGameManagerHeaderBinding((LinearLayout) view, hwTextView, hwTextView2, hwButton, hwTextView3, hwTextView4, hwButton2, hnListCardLayout, hwImageView, hwTextView5);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The exception is only reached from a null lookup. getResourceName turns the numeric ID
        // into a readable name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static LayoutGameManagerHeaderBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static LayoutGameManagerHeaderBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The layout is inflated with attachToParent false, so the parent only provides layout
        // params. Attaching is done explicitly below.
        View inflate = layoutInflater.inflate(R.layout.layout_game_manager_header, viewGroup, false);
        if (attachToParent) {
            // When attachToParent is true, viewGroup must not be null.
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.root;
    }
}

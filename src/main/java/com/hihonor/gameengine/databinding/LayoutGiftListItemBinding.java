package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.phone.hweventbadge.widget.HwEventBadge;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * Binding for layout_gift_list_item: a title row holding a badge and two text views, and a
 * RecyclerView for the list.
 */
public final class LayoutGiftListItemBinding implements ViewBinding {

    @NonNull
    public final HwEventBadge hebGiftDot;

    @NonNull
    public final HwTextView htvMore;

    @NonNull
    public final HwTextView htvTitle;

    @NonNull
    public final RelativeLayout rlTitle;

    @NonNull
    public final RecyclerView rvList;

    @NonNull
    private final LinearLayout root;

    /**
     * htvMore comes before htvTitle here, matching the order of the lookups. Both are HwTextView,
     * so swapping them would compile silently.
     */
    private LayoutGiftListItemBinding(@NonNull LinearLayout linearLayout, @NonNull HwEventBadge hwEventBadge, @NonNull HwTextView hwTextView, @NonNull HwTextView hwTextView2, @NonNull RelativeLayout relativeLayout, @NonNull RecyclerView recyclerView) {
        this.root = linearLayout;
        this.hebGiftDot = hwEventBadge;
        this.htvMore = hwTextView;
        this.htvTitle = hwTextView2;
        this.rlTitle = relativeLayout;
        this.rvList = recyclerView;
    }

    @NonNull
    public static LayoutGiftListItemBinding bind(@NonNull View view) {
        // The lookups run in a fixed order, and i keeps the ID of the last attempt, so the error
        // names the first view that is absent.
        int i = R.id.heb_gift_dot;
        HwEventBadge hwEventBadge = (HwEventBadge) view.findViewById(i);
        if (hwEventBadge != null) {
            i = R.id.htv_more;
            HwTextView hwTextView = (HwTextView) view.findViewById(i);
            if (hwTextView != null) {
                i = R.id.htv_title;
                HwTextView hwTextView2 = (HwTextView) view.findViewById(i);
                if (hwTextView2 != null) {
                    i = R.id.rl_title;
                    RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(i);
                    if (relativeLayout != null) {
                        i = R.id.rv_list;
                        RecyclerView recyclerView = (RecyclerView) view.findViewById(i);
                        if (recyclerView != null) {
                            // The root must be a LinearLayout. Any other type throws
                            // ClassCastException here, after every child has been found.
                            return new LayoutGiftListItemBinding((LinearLayout) view, hwEventBadge, hwTextView, hwTextView2, relativeLayout, recyclerView);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static LayoutGiftListItemBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static LayoutGiftListItemBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The layout is inflated detached, so the parent is used only for layout params. It is
        // added manually below when requested.
        View inflate = layoutInflater.inflate(R.layout.layout_gift_list_item, viewGroup, false);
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

/*
 * Binds layout_gift_list_item into an object with one field per child. The tree is a LinearLayout
 * root whose subtree holds an HwEventBadge, two HwTextView, a RelativeLayout and a RecyclerView.
 * Creation always goes through bind, either directly or via the inflate overloads, and bind
 * succeeds only when all five children are present. The RecyclerView is exposed as is; this class
 * sets no adapter or layout manager on it, so the caller has to.
 */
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
     * Only bind calls this, after all five lookups have returned non-null views.
     */
    private LayoutGiftListItemBinding(@NonNull LinearLayout rootView, @NonNull HwEventBadge hebGiftDot, @NonNull HwTextView htvMore, @NonNull HwTextView htvTitle, @NonNull RelativeLayout rlTitle, @NonNull RecyclerView rvList) {
        this.root = rootView;
        this.hebGiftDot = hebGiftDot;
        this.htvMore = htvMore;
        this.htvTitle = htvTitle;
        this.rlTitle = rlTitle;
        this.rvList = rvList;
    }

    @NonNull
    public static LayoutGiftListItemBinding bind(@NonNull View view) {
        // The lookups run in a fixed order, and id keeps the ID of the last attempt, so the error
        // names the first view that is absent.
        int id = R.id.heb_gift_dot;
        HwEventBadge hebGiftDot = view.findViewById(id);
        if (hebGiftDot != null) {
            id = R.id.htv_more;
            HwTextView htvMore = view.findViewById(id);
            if (htvMore != null) {
                id = R.id.htv_title;
                HwTextView htvTitle = view.findViewById(id);
                if (htvTitle != null) {
                    id = R.id.rl_title;
                    RelativeLayout rlTitle = view.findViewById(id);
                    if (rlTitle != null) {
                        id = R.id.rv_list;
                        RecyclerView rvList = view.findViewById(id);
                        if (rvList != null) {
                            // Reached only when all five children were found. The root is cast to
                            // LinearLayout here, so a root of any other type throws
                            // ClassCastException.
                            return new LayoutGiftListItemBinding((LinearLayout) view, hebGiftDot, htvMore, htvTitle, rlTitle, rvList);
                        }
                    }
                }
            }
        }
        // Example: with heb_gift_dot and htv_more present but htv_title absent, id was last set to
        // R.id.htv_title. The message ends in id/htv_title, and rl_title and rv_list are never
        // looked up.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static LayoutGiftListItemBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static LayoutGiftListItemBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflating with attachToRoot false returns the layout's own root, which bind must
        // receive. The addView below then attaches it when asked, and that call needs viewGroup to
        // be non-null.
        View root = layoutInflater.inflate(R.layout.layout_gift_list_item, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.root;
    }
}

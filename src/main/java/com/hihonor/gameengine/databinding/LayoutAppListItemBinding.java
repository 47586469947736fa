/*
 * Binds layout_app_list_item to its root LinearLayout and four required children: two text views,
 * a RelativeLayout and a RecyclerView. inflate delegates to bind. bind looks up each child, builds
 * the holder when all exist, and otherwise throws naming the first missing ID. Fields are public
 * and final, so callers read the views directly from the holder.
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
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class LayoutAppListItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final HwTextView htvMore;

    @NonNull
    public final HwTextView htvTitle;

    @NonNull
    public final RelativeLayout rlTitle;

    @NonNull
    public final RecyclerView rvList;

    private LayoutAppListItemBinding(@NonNull LinearLayout rootView, @NonNull HwTextView htvMore, @NonNull HwTextView htvTitle, @NonNull RelativeLayout rlTitle, @NonNull RecyclerView rvList) {
        this.rootView = rootView;
        this.htvMore = htvMore;
        this.htvTitle = htvTitle;
        this.rlTitle = rlTitle;
        this.rvList = rvList;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static LayoutAppListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutAppListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout parameters only. Attachment happens through addView so the
        // returned binding wraps the inflated root, and a true attachToParent needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.layout_app_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutAppListItemBinding bind(@NonNull View rootView) {
        String missingId;
        // Lookups run in the order htv_more, htv_title, rl_title, rv_list. If only the
        // RecyclerView is absent, id ends as rv_list and the exception names it.
        int id = R.id.htv_more;
        HwTextView htvMore = rootView.findViewById(id);
        if (htvMore != null) {
            id = R.id.htv_title;
            HwTextView htvTitle = rootView.findViewById(id);
            if (htvTitle != null) {
                id = R.id.rl_title;
                RelativeLayout rlTitle = rootView.findViewById(id);
                if (rlTitle != null) {
                    id = R.id.rv_list;
                    RecyclerView rvList = rootView.findViewById(id);
                    if (rvList != null) {
                        // The root is cast to LinearLayout; a different root type throws
                        // ClassCastException after all four lookups succeed.
                        return new LayoutAppListItemBinding((LinearLayout) rootView, htvMore, htvTitle, rlTitle, rvList);
                    }
                }
            }
        }
        missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds the activity_recent_game_list layout: a FrameLayout root with an HwTextView, a
 * LinearLayout and a RecyclerView. bind looks the three children up in a fixed order and either
 * returns a binding holding all of them or throws naming the first one it could not find. inflate
 * only creates the tree, optionally attaches it, and delegates to bind.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class ActivityRecentGameListBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final HwTextView htvLoadFail;

    @NonNull
    public final LinearLayout llLoading;

    @NonNull
    public final RecyclerView rvGameList;

    private ActivityRecentGameListBinding(@NonNull FrameLayout rootView, @NonNull HwTextView htvLoadFail, @NonNull LinearLayout llLoading, @NonNull RecyclerView rvGameList) {
        this.rootView = rootView;
        this.htvLoadFail = htvLoadFail;
        this.llLoading = llLoading;
        this.rvGameList = rvGameList;
    }

    @NonNull
    public static ActivityRecentGameListBinding bind(@NonNull View rootView) {
        // Holds the resource ID of the first view that was not found. Each failing branch sets it,
        // so one shared throw below can report it.
        int missingId;
        // Lookups run in the order htvLoadFail, llLoading, rvGameList, and each later lookup
        // happens only if the earlier one succeeded. If both llLoading and rvGameList are absent,
        // the error names ll_loading because the search stops there.
        HwTextView htvLoadFail = rootView.findViewById(R.id.htv_load_fail);
        if (htvLoadFail != null) {
            LinearLayout llLoading = rootView.findViewById(R.id.ll_loading);
            if (llLoading != null) {
                RecyclerView rvGameList = rootView.findViewById(R.id.rv_game_list);
                if (rvGameList != null) {
                    // The root is cast to FrameLayout here, so a root of another type throws
                    // ClassCastException even when all three children exist.
                    return new ActivityRecentGameListBinding((FrameLayout) rootView, htvLoadFail, llLoading, rvGameList);
                }
                missingId = R.id.rv_game_list;
            } else {
                missingId = R.id.ll_loading;
            }
        } else {
            missingId = R.id.htv_load_fail;
        }
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static ActivityRecentGameListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityRecentGameListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_recent_game_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }
}

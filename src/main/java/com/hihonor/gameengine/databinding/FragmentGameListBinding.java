/*
 * Binds the fragment_game_list layout, whose top view is a FrameLayout that also serves as the
 * flRoot field, together with three children found by ID. The inflate overloads create the root
 * detached, add it to a parent only when asked, and pass it to bind. bind throws naming the first
 * ID it cannot find.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class FragmentGameListBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Same object as rootView, because bind assigns the root itself instead of looking it up.
     */
    @NonNull
    public final FrameLayout flRoot;

    @NonNull
    public final HwTextView htvLoadFail;

    @NonNull
    public final LinearLayout llLoading;

    @NonNull
    public final HwRecyclerView rvGameList;

    private FragmentGameListBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flRoot, @NonNull HwTextView htvLoadFail, @NonNull LinearLayout llLoading, @NonNull HwRecyclerView rvGameList) {
        this.rootView = rootView;
        this.flRoot = flRoot;
        this.htvLoadFail = htvLoadFail;
        this.llLoading = llLoading;
        this.rvGameList = rvGameList;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentGameListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentGameListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach false lets the root take layout params from parent without
        // being added yet; attachToParent true then needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_game_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentGameListBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // This cast runs before any lookup, so a root of another type fails with
            // ClassCastException before any ID is checked.
            FrameLayout flRoot = (FrameLayout) rootView;
            id = R.id.htv_load_fail;
            HwTextView htvLoadFail = rootView.findViewById(id);
            if (htvLoadFail == null) {
                break missingId;
            }
            id = R.id.ll_loading;
            LinearLayout llLoading = rootView.findViewById(id);
            if (llLoading == null) {
                break missingId;
            }
            id = R.id.rv_game_list;
            HwRecyclerView rvGameList = rootView.findViewById(id);
            if (rvGameList == null) {
                break missingId;
            }
            return new FragmentGameListBinding((FrameLayout) rootView, flRoot, htvLoadFail, llLoading, rvGameList);
        }
        // For example, if ll_loading is missing, htv_load_fail has already been found, id is
        // R.id.ll_loading, and the message carries that resource's name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

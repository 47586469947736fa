/*
 * Turns a layout with a RelativeLayout root into a holder that exposes its RecyclerView. inflate
 * creates the views and hands them to bind. bind finds the RecyclerView by ID and throws a
 * NullPointerException naming that ID when it is absent.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;

public final class GameSdkCouponViewMoreItemLandBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RecyclerView recyclerview;

    private GameSdkCouponViewMoreItemLandBinding(@NonNull RelativeLayout rootView,
                                                 @NonNull RecyclerView recyclerview) {
        this.rootView = rootView;
        this.recyclerview = recyclerview;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GameSdkCouponViewMoreItemLandBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, nothing is attached and no parent layout params are applied to the root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GameSdkCouponViewMoreItemLandBinding inflate(@NonNull LayoutInflater inflater,
                                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false here, so the addView below is the only attach. If attachToParent
        // is true while parent is null, addView throws.
        View root = inflater.inflate(R.layout.game_sdk_coupon_view_more_item_land, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GameSdkCouponViewMoreItemLandBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.recyclerview;
            RecyclerView recyclerview = rootView.findViewById(id);
            if (recyclerview != null) {
                // The root cast throws ClassCastException if the layout's root is not a
                // RelativeLayout.
                return new GameSdkCouponViewMoreItemLandBinding((RelativeLayout) rootView, recyclerview);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

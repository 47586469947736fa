/*
 * Wraps a RelativeLayout-rooted layout that holds a single CouponDefaultMultipleView under the ID
 * coupon. Either inflate overload ends in bind. bind either finds that view and builds the holder,
 * or throws a NullPointerException with the ID's resource name when the lookup returns null.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.gameengine.welfare.coupon.CouponDefaultMultipleView;

public final class GameSdkCouponViewRecyclerviewItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final CouponDefaultMultipleView coupon;

    private GameSdkCouponViewRecyclerviewItemBinding(@NonNull RelativeLayout rootView,
                                                     @NonNull CouponDefaultMultipleView coupon) {
        this.rootView = rootView;
        this.coupon = coupon;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GameSdkCouponViewRecyclerviewItemBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so the returned root is detached and the caller has to place it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GameSdkCouponViewRecyclerviewItemBinding inflate(@NonNull LayoutInflater inflater,
                                                                   @Nullable ViewGroup parent, boolean attachToParent) {
        // A non-null parent only supplies layout params here. The view joins the parent through
        // addView only when attachToParent is true, and that path needs a non-null parent.
        View root = inflater.inflate(R.layout.game_sdk_coupon_view_recyclerview_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GameSdkCouponViewRecyclerviewItemBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.coupon;
            CouponDefaultMultipleView coupon = rootView.findViewById(id);
            if (coupon != null) {
                return new GameSdkCouponViewRecyclerviewItemBinding((RelativeLayout) rootView, coupon);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Gives typed access to a LinearLayout-rooted layout that holds two CouponDefaultMultipleView
 * children. bind finds both by ID in order and creates the holder only when both exist. Otherwise
 * it throws a NullPointerException naming the ID whose lookup returned null.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.gameengine.welfare.coupon.CouponDefaultMultipleView;

public final class GameSdkCouponViewTwoItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CouponDefaultMultipleView twoOneCoupon;

    @NonNull
    public final CouponDefaultMultipleView twoTwoCoupon;

    private GameSdkCouponViewTwoItemBinding(@NonNull LinearLayout rootView,
                                            @NonNull CouponDefaultMultipleView twoOneCoupon,
                                            @NonNull CouponDefaultMultipleView twoTwoCoupon) {
        this.rootView = rootView;
        this.twoOneCoupon = twoOneCoupon;
        this.twoTwoCoupon = twoTwoCoupon;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GameSdkCouponViewTwoItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the root stays detached and gets no parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GameSdkCouponViewTwoItemBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that attaching happens once, through addView, and only when
        // attachToParent is true. That path requires a non-null parent.
        View root = inflater.inflate(R.layout.game_sdk_coupon_view_two_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GameSdkCouponViewTwoItemBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.two_one_coupon;
            CouponDefaultMultipleView twoOneCoupon = rootView.findViewById(id);
            if (twoOneCoupon != null) {
                // Reached only if two_one_coupon was found. Had it been missing, id would still
                // hold R.id.two_one_coupon, and that ID would be reported.
                id = R.id.two_two_coupon;
                CouponDefaultMultipleView twoTwoCoupon = rootView.findViewById(id);
                if (twoTwoCoupon != null) {
                    // The cast throws ClassCastException when the layout's root is not a
                    // LinearLayout.
                    return new GameSdkCouponViewTwoItemBinding((LinearLayout) rootView, twoOneCoupon,
                            twoTwoCoupon);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Inflates or wraps a layout whose root is a RelativeLayout and exposes four
 * CouponDefaultMultipleView children plus a LinearLayout as final fields. Both inflate overloads
 * funnel into bind. bind looks up each child by ID under the root and builds the holder only once
 * all five are found. Otherwise it throws a NullPointerException naming the first ID that failed.
 * The holder keeps no other state, so callers read the fields directly after construction.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.gameengine.welfare.coupon.CouponDefaultMultipleView;

public final class GameSdkCouponViewFourItemLandBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final CouponDefaultMultipleView fourFourCoupon;

    @NonNull
    public final CouponDefaultMultipleView fourOneCoupon;

    @NonNull
    public final CouponDefaultMultipleView fourThreeCoupon;

    @NonNull
    public final CouponDefaultMultipleView fourTwoCoupon;

    @NonNull
    public final LinearLayout llTop;

    /**
     * Private, so every instance comes out of bind, which has already checked that none of these
     * views is null.
     */
    private GameSdkCouponViewFourItemLandBinding(@NonNull RelativeLayout rootView,
                                                 @NonNull CouponDefaultMultipleView fourFourCoupon,
                                                 @NonNull CouponDefaultMultipleView fourOneCoupon,
                                                 @NonNull CouponDefaultMultipleView fourThreeCoupon,
                                                 @NonNull CouponDefaultMultipleView fourTwoCoupon,
                                                 @NonNull LinearLayout llTop) {
        this.rootView = rootView;
        this.fourFourCoupon = fourFourCoupon;
        this.fourOneCoupon = fourOneCoupon;
        this.fourThreeCoupon = fourThreeCoupon;
        this.fourTwoCoupon = fourTwoCoupon;
        this.llTop = llTop;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GameSdkCouponViewFourItemLandBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent, so the inflated root gets no layout params from a parent and is
        // attached nowhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GameSdkCouponViewFourItemLandBinding inflate(@NonNull LayoutInflater inflater,
                                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false still lets a non-null parent supply layout params, and
        // leaves attachment to the explicit addView below. If attachToParent is true while parent
        // is null, addView throws a NullPointerException.
        View root = inflater.inflate(R.layout.game_sdk_coupon_view_four_item_land, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GameSdkCouponViewFourItemLandBinding bind(@NonNull View rootView) {
        // id always holds the ID looked up last, so the exit path reports exactly the lookup that
        // returned null. For example, if four_one_coupon is absent, id equals R.id.four_one_coupon
        // when the block is left, and the message carries that resource name.
        int id;
        missingId:
        {
            // Lookups run in this fixed order, so when several views are missing only the first
            // one in this order is reported.
            id = R.id.four_four_coupon;
            CouponDefaultMultipleView fourFourCoupon = rootView.findViewById(id);
            if (fourFourCoupon != null) {
                id = R.id.four_one_coupon;
                CouponDefaultMultipleView fourOneCoupon = rootView.findViewById(id);
                if (fourOneCoupon != null) {
                    id = R.id.four_three_coupon;
                    CouponDefaultMultipleView fourThreeCoupon = rootView.findViewById(id);
                    if (fourThreeCoupon != null) {
                        id = R.id.four_two_coupon;
                        CouponDefaultMultipleView fourTwoCoupon = rootView.findViewById(id);
                        if (fourTwoCoupon != null) {
                            id = R.id.ll_top;
                            LinearLayout llTop = rootView.findViewById(id);
                            if (llTop != null) {
                                // The cast throws ClassCastException if the root is not a
                                // RelativeLayout, even when every child was found.
                                return new GameSdkCouponViewFourItemLandBinding((RelativeLayout) rootView,
                                        fourFourCoupon, fourOneCoupon, fourThreeCoupon, fourTwoCoupon, llTop);
                            }
                            break missingId;
                        }
                        break missingId;
                    }
                    break missingId;
                }
                break missingId;
            }
            break missingId;
        }
        // Reached only by breaking out of the labeled block, which happens exactly when one lookup
        // returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

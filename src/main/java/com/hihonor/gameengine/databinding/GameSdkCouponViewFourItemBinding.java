/*
 * Holds a layout of four CouponDefaultMultipleView children arranged in two LinearLayout rows
 * (ll_top, ll_bottom) under a RelativeLayout root. inflate builds the tree from
 * R.layout.game_sdk_coupon_view_four_item and hands its root to bind. bind requires all six IDs
 * and a RelativeLayout root before it returns an instance. Otherwise it throws, naming the first
 * missing ID.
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

public final class GameSdkCouponViewFourItemBinding implements ViewBinding {
    /**
     * The inflated root, cast to RelativeLayout in bind and returned by getRoot with that type.
     */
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
    public final LinearLayout llBottom;

    @NonNull
    public final LinearLayout llTop;

    /**
     * Reached only from bind, after every lookup has returned non-null.
     */
    private GameSdkCouponViewFourItemBinding(@NonNull RelativeLayout rootView, @NonNull CouponDefaultMultipleView fourFourCoupon, @NonNull CouponDefaultMultipleView fourOneCoupon, @NonNull CouponDefaultMultipleView fourThreeCoupon, @NonNull CouponDefaultMultipleView fourTwoCoupon, @NonNull LinearLayout llBottom, @NonNull LinearLayout llTop) {
        this.rootView = rootView;
        this.fourFourCoupon = fourFourCoupon;
        this.fourOneCoupon = fourOneCoupon;
        this.fourThreeCoupon = fourThreeCoupon;
        this.fourTwoCoupon = fourTwoCoupon;
        this.llBottom = llBottom;
        this.llTop = llTop;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    /**
     * Detached inflation: no container supplies layout parameters, and nothing is attached.
     */
    @NonNull
    public static GameSdkCouponViewFourItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * false keeps the inflater from attaching, so bind receives the layout root itself.
     * attachToParent true requires a non-null parent, because addView is called on it.
     */
    @NonNull
    public static GameSdkCouponViewFourItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.game_sdk_coupon_view_four_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GameSdkCouponViewFourItemBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so on failure it holds the ID of the first absent
        // view.
        int id = R.id.four_four_coupon;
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
                        id = R.id.ll_bottom;
                        LinearLayout llBottom = rootView.findViewById(id);
                        if (llBottom != null) {
                            id = R.id.ll_top;
                            LinearLayout llTop = rootView.findViewById(id);
                            if (llTop != null) {
                                // The layout's root element must be a RelativeLayout, or this cast
                                // throws ClassCastException.
                                return new GameSdkCouponViewFourItemBinding((RelativeLayout)rootView, fourFourCoupon, fourOneCoupon, fourThreeCoupon, fourTwoCoupon, llBottom, llTop);
                            }
                        }
                    }
                }
            }
        }
        // Example: if ll_top alone is missing, id equals R.id.ll_top, and the message ends with a
        // name of the form package:id/ll_top.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

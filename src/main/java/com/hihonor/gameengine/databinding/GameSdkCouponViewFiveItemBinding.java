/*
 * Holds a layout of five CouponDefaultMultipleView children plus two spacer views under a
 * ConstraintLayout root. inflate builds the tree from R.layout.game_sdk_coupon_view_five_item and
 * passes its root to bind. bind looks up all seven IDs, casts the root, and returns the binding,
 * or throws naming the first missing ID. Callers reach the five coupon views through the public
 * fields and attach the tree through getRoot.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.gameengine.welfare.coupon.CouponDefaultMultipleView;

public final class GameSdkCouponViewFiveItemBinding implements ViewBinding {
    /**
     * Typed as ConstraintLayout because bind casts the root to that type; getRoot exposes it with
     * the same type.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CouponDefaultMultipleView fiveFiveCoupon;

    @NonNull
    public final CouponDefaultMultipleView fiveFourCoupon;

    @NonNull
    public final CouponDefaultMultipleView fiveOneCoupon;

    @NonNull
    public final CouponDefaultMultipleView fiveThreeCoupon;

    @NonNull
    public final CouponDefaultMultipleView fiveTwoCoupon;

    @NonNull
    public final View leftSpace;

    @NonNull
    public final View rightSpace;

    /**
     * Private; bind is the only caller and supplies only non-null views.
     */
    private GameSdkCouponViewFiveItemBinding(@NonNull ConstraintLayout rootView, @NonNull CouponDefaultMultipleView fiveFiveCoupon, @NonNull CouponDefaultMultipleView fiveFourCoupon, @NonNull CouponDefaultMultipleView fiveOneCoupon, @NonNull CouponDefaultMultipleView fiveThreeCoupon, @NonNull CouponDefaultMultipleView fiveTwoCoupon, @NonNull View leftSpace, @NonNull View rightSpace) {
        this.rootView = rootView;
        this.fiveFiveCoupon = fiveFiveCoupon;
        this.fiveFourCoupon = fiveFourCoupon;
        this.fiveOneCoupon = fiveOneCoupon;
        this.fiveThreeCoupon = fiveThreeCoupon;
        this.fiveTwoCoupon = fiveTwoCoupon;
        this.leftSpace = leftSpace;
        this.rightSpace = rightSpace;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Produces a detached tree with no parent-derived layout parameters; the caller must attach
     * getRoot itself.
     */
    @NonNull
    public static GameSdkCouponViewFiveItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is told not to attach, so bind always gets the new layout root. addView then
     * attaches it when requested, which requires a non-null parent in that case.
     */
    @NonNull
    public static GameSdkCouponViewFiveItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.game_sdk_coupon_view_five_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GameSdkCouponViewFiveItemBinding bind(@NonNull View rootView) {
        int id = R.id.five_five_coupon;
        CouponDefaultMultipleView fiveFiveCoupon = rootView.findViewById(id);
        if (fiveFiveCoupon != null) {
            id = R.id.five_four_coupon;
            CouponDefaultMultipleView fiveFourCoupon = rootView.findViewById(id);
            if (fiveFourCoupon != null) {
                id = R.id.five_one_coupon;
                CouponDefaultMultipleView fiveOneCoupon = rootView.findViewById(id);
                if (fiveOneCoupon != null) {
                    id = R.id.five_three_coupon;
                    CouponDefaultMultipleView fiveThreeCoupon = rootView.findViewById(id);
                    if (fiveThreeCoupon != null) {
                        id = R.id.five_two_coupon;
                        CouponDefaultMultipleView fiveTwoCoupon = rootView.findViewById(id);
                        if (fiveTwoCoupon != null) {
                            id = R.id.left_space;
                            View leftSpace = rootView.findViewById(id);
                            if (leftSpace != null) {
                                id = R.id.right_space;
                                View rightSpace = rootView.findViewById(id);
                                if (rightSpace != null) {
                                    // The cast makes a non-ConstraintLayout root fail with
                                    // ClassCastException even when every child is present.
                                    return new GameSdkCouponViewFiveItemBinding((ConstraintLayout)rootView, fiveFiveCoupon, fiveFourCoupon, fiveOneCoupon, fiveThreeCoupon, fiveTwoCoupon, leftSpace, rightSpace);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if both five_one_coupon and left_space are absent, id stops at
        // R.id.five_one_coupon, so only that name appears in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Gives typed access to a layout whose root is a LinearLayout with three CouponDefaultMultipleView
 * children. bind resolves the three children by ID, one after another, and only then creates the
 * holder. On the first null lookup it leaves the labeled block and throws a NullPointerException
 * naming that ID. getRoot hands back the same LinearLayout that was passed to bind.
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

public final class GameSdkCouponViewThreeItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CouponDefaultMultipleView threeOneCoupon;

    @NonNull
    public final CouponDefaultMultipleView threeThreeCoupon;

    @NonNull
    public final CouponDefaultMultipleView threeTwoCoupon;

    /**
     * Private, so instances exist only after bind has found all three coupon views.
     */
    private GameSdkCouponViewThreeItemBinding(@NonNull LinearLayout rootView,
                                              @NonNull CouponDefaultMultipleView threeOneCoupon,
                                              @NonNull CouponDefaultMultipleView threeThreeCoupon,
                                              @NonNull CouponDefaultMultipleView threeTwoCoupon) {
        this.rootView = rootView;
        this.threeOneCoupon = threeOneCoupon;
        this.threeThreeCoupon = threeThreeCoupon;
        this.threeTwoCoupon = threeTwoCoupon;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GameSdkCouponViewThreeItemBinding inflate(@NonNull LayoutInflater inflater) {
        // The single-argument form inflates without a parent and attaches nothing.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GameSdkCouponViewThreeItemBinding inflate(@NonNull LayoutInflater inflater,
                                                            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false applies its layout params without adding the
        // view. The addView below does the adding, and it needs a non-null parent when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.game_sdk_coupon_view_three_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GameSdkCouponViewThreeItemBinding bind(@NonNull View rootView) {
        // id is updated before each lookup, so after a failure it names the missing view. For
        // example, if three_one_coupon and three_three_coupon are found but three_two_coupon is
        // null, the message names three_two_coupon.
        int id;
        missingId:
        {
            id = R.id.three_one_coupon;
            CouponDefaultMultipleView threeOneCoupon = rootView.findViewById(id);
            if (threeOneCoupon != null) {
                id = R.id.three_three_coupon;
                CouponDefaultMultipleView threeThreeCoupon = rootView.findViewById(id);
                if (threeThreeCoupon != null) {
                    id = R.id.three_two_coupon;
                    CouponDefaultMultipleView threeTwoCoupon = rootView.findViewById(id);
                    if (threeTwoCoupon != null) {
                        return new GameSdkCouponViewThreeItemBinding((LinearLayout) rootView, threeOneCoupon,
                                threeThreeCoupon, threeTwoCoupon);
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

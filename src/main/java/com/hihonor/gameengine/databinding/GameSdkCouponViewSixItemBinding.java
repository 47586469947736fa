/*
 * Binds a RelativeLayout-rooted layout with two LinearLayout rows and six
 * CouponDefaultMultipleView children. inflate builds the view tree and passes its root to bind.
 * bind looks up all eight children by ID in a fixed nested order and constructs the holder only
 * when every lookup succeeds. When a lookup returns null, control drops out of the labeled block
 * and a NullPointerException reports that ID's resource name. All fields are final and set once in
 * the private constructor.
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

public final class GameSdkCouponViewSixItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LinearLayout llBottom;

    @NonNull
    public final LinearLayout llTop;

    @NonNull
    public final CouponDefaultMultipleView sixFiveCoupon;

    @NonNull
    public final CouponDefaultMultipleView sixFourCoupon;

    @NonNull
    public final CouponDefaultMultipleView sixOneCoupon;

    @NonNull
    public final CouponDefaultMultipleView sixSixCoupon;

    @NonNull
    public final CouponDefaultMultipleView sixThreeCoupon;

    @NonNull
    public final CouponDefaultMultipleView sixTwoCoupon;

    /**
     * Only bind calls this, and only after checking all eight views, which is why every parameter
     * can be marked NonNull.
     */
    private GameSdkCouponViewSixItemBinding(@NonNull RelativeLayout rootView,
                                            @NonNull LinearLayout llBottom,
                                            @NonNull LinearLayout llTop,
                                            @NonNull CouponDefaultMultipleView sixFiveCoupon,
                                            @NonNull CouponDefaultMultipleView sixFourCoupon,
                                            @NonNull CouponDefaultMultipleView sixOneCoupon,
                                            @NonNull CouponDefaultMultipleView sixSixCoupon,
                                            @NonNull CouponDefaultMultipleView sixThreeCoupon,
                                            @NonNull CouponDefaultMultipleView sixTwoCoupon) {
        this.rootView = rootView;
        this.llBottom = llBottom;
        this.llTop = llTop;
        this.sixFiveCoupon = sixFiveCoupon;
        this.sixFourCoupon = sixFourCoupon;
        this.sixOneCoupon = sixOneCoupon;
        this.sixSixCoupon = sixSixCoupon;
        this.sixThreeCoupon = sixThreeCoupon;
        this.sixTwoCoupon = sixTwoCoupon;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GameSdkCouponViewSixItemBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent and a false flag leave the root detached, without parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GameSdkCouponViewSixItemBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup parent, boolean attachToParent) {
        // The false attachToRoot argument keeps inflate from attaching; the explicit addView below
        // attaches instead. That call throws a NullPointerException if attachToParent is true and
        // parent is null.
        View root = inflater.inflate(R.layout.game_sdk_coupon_view_six_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GameSdkCouponViewSixItemBinding bind(@NonNull View rootView) {
        // Each step stores the next ID in id before its lookup, so at the exit path id is the ID
        // that failed. If ll_bottom and six_two_coupon were both absent, only ll_bottom would be
        // reported, because it is checked first.
        int id;
        missingId:
        {
            // The order here, the two rows first and then the coupons, decides which missing view
            // gets named. Reordering these steps changes the reported ID but not whether bind
            // fails.
            id = R.id.ll_bottom;
            LinearLayout llBottom = rootView.findViewById(id);
            if (llBottom != null) {
                id = R.id.ll_top;
                LinearLayout llTop = rootView.findViewById(id);
                if (llTop != null) {
                    id = R.id.six_five_coupon;
                    CouponDefaultMultipleView sixFiveCoupon = rootView.findViewById(id);
                    if (sixFiveCoupon != null) {
                        id = R.id.six_four_coupon;
                        CouponDefaultMultipleView sixFourCoupon = rootView.findViewById(id);
                        if (sixFourCoupon != null) {
                            id = R.id.six_one_coupon;
                            CouponDefaultMultipleView sixOneCoupon = rootView.findViewById(id);
                            if (sixOneCoupon != null) {
                                id = R.id.six_six_coupon;
                                CouponDefaultMultipleView sixSixCoupon = rootView.findViewById(id);
                                if (sixSixCoupon != null) {
                                    id = R.id.six_three_coupon;
                                    CouponDefaultMultipleView sixThreeCoupon = rootView.findViewById(id);
                                    if (sixThreeCoupon != null) {
                                        id = R.id.six_two_coupon;
                                        CouponDefaultMultipleView sixTwoCoupon = rootView.findViewById(id);
                                        if (sixTwoCoupon != null) {
                                            // Reached only after eight non-null results. The root
                                            // cast can still throw ClassCastException if the root
                                            // is not a RelativeLayout.
                                            return new GameSdkCouponViewSixItemBinding((RelativeLayout) rootView,
                                                    llBottom, llTop, sixFiveCoupon, sixFourCoupon, sixOneCoupon,
                                                    sixSixCoupon, sixThreeCoupon, sixTwoCoupon);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric ID into its package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

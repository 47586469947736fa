/*
 * Holds typed references to the views of the dark coupon item layout. Both inflate overloads
 * inflate that layout and pass its root to bind. bind looks up each required child by ID, in a
 * fixed order, and either builds the holder or throws an exception naming the first ID it could
 * not find. The constructor only stores what bind found, and getRoot returns the RelativeLayout
 * under which the lookups were made.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class GameSdkCouponItemDarkBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot, which the ViewBinding interface requires.
     */
    @NonNull
    private final RelativeLayout rootLayout;

    @NonNull
    public final ConstraintLayout clPrice;

    @NonNull
    public final View gap;

    @NonNull
    public final View hGap;

    @NonNull
    public final ConstraintLayout rlMoney;

    @NonNull
    public final HwTextView tvDate;

    @NonNull
    public final HwTextView tvDec;

    @NonNull
    public final HwTextView tvDescribe;

    @NonNull
    public final HwTextView tvDiscountName;

    @NonNull
    public final HwTextView tvMoney;

    @NonNull
    public final HwTextView tvPrice;

    @NonNull
    public final HwTextView tvUsageCondition;

    @NonNull
    public final RelativeLayout voucherBottomLayout;

    @NonNull
    public final ConstraintLayout voucherLayout;

    @NonNull
    public final ConstraintLayout voucherRightLayout;

    /**
     * Private, so instances come only from bind, and every field holds a view that the lookup
     * found.
     */
    private GameSdkCouponItemDarkBinding(@NonNull RelativeLayout rootView,
                                         @NonNull ConstraintLayout clPrice, @NonNull View gap,
                                         @NonNull View hGap, @NonNull ConstraintLayout rlMoney,
                                         @NonNull HwTextView tvDate, @NonNull HwTextView tvDec,
                                         @NonNull HwTextView tvDescribe,
                                         @NonNull HwTextView tvDiscountName,
                                         @NonNull HwTextView tvMoney, @NonNull HwTextView tvPrice,
                                         @NonNull HwTextView tvUsageCondition,
                                         @NonNull RelativeLayout voucherBottomLayout,
                                         @NonNull ConstraintLayout voucherLayout,
                                         @NonNull ConstraintLayout voucherRightLayout) {
        this.rootLayout = rootView;
        this.clPrice = clPrice;
        this.gap = gap;
        this.hGap = hGap;
        this.rlMoney = rlMoney;
        this.tvDate = tvDate;
        this.tvDec = tvDec;
        this.tvDescribe = tvDescribe;
        this.tvDiscountName = tvDiscountName;
        this.tvMoney = tvMoney;
        this.tvPrice = tvPrice;
        this.tvUsageCondition = tvUsageCondition;
        this.voucherBottomLayout = voucherBottomLayout;
        this.voucherLayout = voucherLayout;
        this.voucherRightLayout = voucherRightLayout;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static GameSdkCouponItemDarkBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a parent and is not attached to
        // anything.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GameSdkCouponItemDarkBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent,
                                                       boolean attachToParent) {
        // Inflating with attachToRoot false makes inflate return the layout's own root instead of
        // the parent, so bind searches the right view; attaching is done separately below.
        View root = inflater.inflate(R.layout.game_sdk_coupon_item_dark, parent, false);
        // Passing true requires a non-null parent, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GameSdkCouponItemDarkBinding bind(@NonNull View rootView) {
        // Holds the ID currently being looked up, so after a break it names the missing view.
        int id;
        // Any null lookup leaves this labeled block and falls through to the throw; reaching the
        // return means all 14 views were found.
        missingId: {
            id = R.id.cl_price;
            // findViewById searches rootView and its descendants; its generic result is cast to
            // the local variable's type, so a view of another class fails with ClassCastException
            // here instead of returning null.
            ConstraintLayout clPrice = rootView.findViewById(R.id.cl_price);
            if (clPrice == null) {
                break missingId;
            }

            id = R.id.gap;
            View gap = rootView.findViewById(R.id.gap);
            if (gap == null) {
                break missingId;
            }

            id = R.id.h_gap;
            View hGap = rootView.findViewById(R.id.h_gap);
            if (hGap == null) {
                break missingId;
            }

            id = R.id.rl_money;
            ConstraintLayout rlMoney = rootView.findViewById(R.id.rl_money);
            if (rlMoney == null) {
                break missingId;
            }

            id = R.id.tv_date;
            HwTextView tvDate = rootView.findViewById(R.id.tv_date);
            if (tvDate == null) {
                break missingId;
            }

            id = R.id.tv_dec;
            HwTextView tvDec = rootView.findViewById(R.id.tv_dec);
            if (tvDec == null) {
                break missingId;
            }

            id = R.id.tv_describe;
            HwTextView tvDescribe = rootView.findViewById(R.id.tv_describe);
            if (tvDescribe == null) {
                break missingId;
            }

            id = R.id.tv_discount_name;
            HwTextView tvDiscountName = rootView.findViewById(R.id.tv_discount_name);
            if (tvDiscountName == null) {
                break missingId;
            }

            id = R.id.tv_money;
            HwTextView tvMoney = rootView.findViewById(R.id.tv_money);
            if (tvMoney == null) {
                break missingId;
            }

            id = R.id.tv_price;
            HwTextView tvPrice = rootView.findViewById(R.id.tv_price);
            if (tvPrice == null) {
                break missingId;
            }

            id = R.id.tv_usage_condition;
            HwTextView tvUsageCondition = rootView.findViewById(R.id.tv_usage_condition);
            if (tvUsageCondition == null) {
                break missingId;
            }

            id = R.id.voucher_bottom_layout;
            RelativeLayout voucherBottomLayout = rootView.findViewById(R.id.voucher_bottom_layout);
            if (voucherBottomLayout == null) {
                break missingId;
            }

            id = R.id.voucher_layout;
            ConstraintLayout voucherLayout = rootView.findViewById(R.id.voucher_layout);
            if (voucherLayout == null) {
                break missingId;
            }

            id = R.id.voucher_right_layout;
            ConstraintLayout voucherRightLayout = rootView.findViewById(R.id.voucher_right_layout);
            if (voucherRightLayout == null) {
                break missingId;
            }

            // The cast requires the layout's root element to be a RelativeLayout.
            return new GameSdkCouponItemDarkBinding((RelativeLayout) rootView, clPrice, gap, hGap,
                    rlMoney, tvDate, tvDec, tvDescribe, tvDiscountName, tvMoney, tvPrice,
                    tvUsageCondition, voucherBottomLayout, voucherLayout, voucherRightLayout);
        }
        // getResourceName turns the numeric ID into its package:type/entry form, so a missing
        // tv_price view produces a message that ends in "id/tv_price".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

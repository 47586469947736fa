/*
 * Wraps one coupon item layout. inflate builds the view tree from
 * R.layout.game_sdk_coupon_item_light and hands its root to bind, which looks up fourteen child
 * views by ID and keeps them as final fields beside the root. bind can also be called on a tree
 * inflated elsewhere, but only if its root is a RelativeLayout and every ID is present; otherwise
 * it throws before any instance exists. Callers then fill the public fields with text and use
 * getRoot to place the item in a hierarchy.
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

public final class GameSdkCouponItemLightBinding implements ViewBinding {
    /**
     * Root of the inflated tree; it is private and reached through getRoot, which returns it typed
     * as a RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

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
     * Private so that instances come only from bind, which has already checked that every argument
     * is non-null.
     */
    private GameSdkCouponItemLightBinding(@NonNull RelativeLayout rootView, @NonNull ConstraintLayout clPrice, @NonNull View gap, @NonNull View hGap, @NonNull ConstraintLayout rlMoney, @NonNull HwTextView tvDate, @NonNull HwTextView tvDec, @NonNull HwTextView tvDescribe, @NonNull HwTextView tvDiscountName, @NonNull HwTextView tvMoney, @NonNull HwTextView tvPrice, @NonNull HwTextView tvUsageCondition, @NonNull RelativeLayout voucherBottomLayout, @NonNull ConstraintLayout voucherLayout, @NonNull ConstraintLayout voucherRightLayout) {
        this.rootView = rootView;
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
        return this.rootView;
    }

    /**
     * Builds a detached tree: with no parent, the root gets no layout parameters from a container
     * and is not attached anywhere.
     */
    @NonNull
    public static GameSdkCouponItemLightBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passes false to the inflater so that parent only supplies the root's layout parameters. When
     * attaching is requested, it is done here with addView, so bind always receives the new layout
     * root rather than the parent. parent may be null only when attachToParent is false, because
     * addView is called on it.
     */
    @NonNull
    public static GameSdkCouponItemLightBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.game_sdk_coupon_item_light, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each required child in a fixed order, and each hit nests one level deeper. The
     * binding is built only when all fourteen are found.
     */
    @NonNull
    public static GameSdkCouponItemLightBinding bind(@NonNull View rootView) {
        // id always holds the ID searched most recently, so when control falls out of the nest it
        // names the first view that was missing.
        int id = R.id.cl_price;
        ConstraintLayout clPrice = rootView.findViewById(id);
        if (clPrice != null) {
            View gap = rootView.findViewById(id = R.id.gap);
            if (gap != null) {
                id = R.id.h_gap;
                View hGap = rootView.findViewById(id);
                if (hGap != null) {
                    ConstraintLayout rlMoney = rootView.findViewById(id = R.id.rl_money);
                    if (rlMoney != null) {
                        HwTextView tvDate = rootView.findViewById(id = R.id.tv_date);
                        if (tvDate != null) {
                            HwTextView tvDec = rootView.findViewById(id = R.id.tv_dec);
                            if (tvDec != null) {
                                HwTextView tvDescribe = rootView.findViewById(id = R.id.tv_describe);
                                if (tvDescribe != null) {
                                    HwTextView tvDiscountName = rootView.findViewById(id = R.id.tv_discount_name);
                                    if (tvDiscountName != null) {
                                        HwTextView tvMoney = rootView.findViewById(id = R.id.tv_money);
                                        if (tvMoney != null) {
                                            HwTextView tvPrice = rootView.findViewById(id = R.id.tv_price);
                                            if (tvPrice != null) {
                                                HwTextView tvUsageCondition = rootView.findViewById(id = R.id.tv_usage_condition);
                                                if (tvUsageCondition != null) {
                                                    RelativeLayout voucherBottomLayout = rootView.findViewById(id = R.id.voucher_bottom_layout);
                                                    if (voucherBottomLayout != null) {
                                                        ConstraintLayout voucherLayout = rootView.findViewById(id = R.id.voucher_layout);
                                                        if (voucherLayout != null) {
                                                            ConstraintLayout voucherRightLayout = rootView.findViewById(id = R.id.voucher_right_layout);
                                                            if (voucherRightLayout != null) {
                                                                // The cast requires the layout's root element to be
                                                                // a RelativeLayout; any other root makes bind throw
                                                                // ClassCastException instead of the missing-view
                                                                // error.
                                                                return new GameSdkCouponItemLightBinding((RelativeLayout)rootView, clPrice, gap, hGap, rlMoney, tvDate, tvDec, tvDescribe, tvDiscountName, tvMoney, tvPrice, tvUsageCondition, voucherBottomLayout, voucherLayout, voucherRightLayout);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if tv_date is absent, id still equals R.id.tv_date, and getResourceName yields
        // a name of the form package:id/tv_date, which ends the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

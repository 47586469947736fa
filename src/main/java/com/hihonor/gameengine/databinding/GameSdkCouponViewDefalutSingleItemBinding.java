/*
 * Binds a coupon single-item layout whose views are inflated straight into a container the caller
 * supplies. inflate adds the layout's content to parent and then runs bind on parent itself, so
 * getRoot returns that parent rather than a new view. bind searches the given view's subtree for
 * twelve required IDs and stores each match in a final field. It throws NullPointerException
 * naming the first absent ID. There is no detached form, so every instance is tied to an existing
 * container.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Objects;

public final class GameSdkCouponViewDefalutSingleItemBinding implements ViewBinding {
    /**
     * Holds the parent given to inflate, or whatever view bind received. Because it is a plain
     * View, no cast is done and any container type is accepted.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final View hGap;

    @NonNull
    public final RelativeLayout rlFaceAmount;

    @NonNull
    public final LinearLayout rlMoney;

    @NonNull
    public final HwTextView tvCouponCount;

    @NonNull
    public final HwTextView tvDate;

    @NonNull
    public final HwTextView tvDec;

    @NonNull
    public final HwTextView tvDiscountName;

    @NonNull
    public final HwTextView tvMoney;

    @NonNull
    public final HwTextView tvPriceSymbol;

    @NonNull
    public final HwTextView tvUsageCondition;

    @NonNull
    public final RelativeLayout voucherBottomLayout;

    @NonNull
    public final LinearLayout voucherRightLayout;

    /**
     * Private so that instances come only from bind, after every lookup has succeeded.
     */
    private GameSdkCouponViewDefalutSingleItemBinding(@NonNull View rootView, @NonNull View hGap, @NonNull RelativeLayout rlFaceAmount, @NonNull LinearLayout rlMoney, @NonNull HwTextView tvCouponCount, @NonNull HwTextView tvDate, @NonNull HwTextView tvDec, @NonNull HwTextView tvDiscountName, @NonNull HwTextView tvMoney, @NonNull HwTextView tvPriceSymbol, @NonNull HwTextView tvUsageCondition, @NonNull RelativeLayout voucherBottomLayout, @NonNull LinearLayout voucherRightLayout) {
        this.rootView = rootView;
        this.hGap = hGap;
        this.rlFaceAmount = rlFaceAmount;
        this.rlMoney = rlMoney;
        this.tvCouponCount = tvCouponCount;
        this.tvDate = tvDate;
        this.tvDec = tvDec;
        this.tvDiscountName = tvDiscountName;
        this.tvMoney = tvMoney;
        this.tvPriceSymbol = tvPriceSymbol;
        this.tvUsageCondition = tvUsageCondition;
        this.voucherBottomLayout = voucherBottomLayout;
        this.voucherRightLayout = voucherRightLayout;
    }

    @Override
    @NonNull
    public View getRoot() {
        return this.rootView;
    }

    /**
     * The two-argument inflate call attaches the inflated content to parent, so parent must be
     * non-null. requireNonNull fails at once with the message "parent" rather than deeper in the
     * inflater.
     */
    @NonNull
    public static GameSdkCouponViewDefalutSingleItemBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        Objects.requireNonNull(parent, "parent");
        inflater.inflate(R.layout.game_sdk_coupon_view_defalut_single_item, parent);
        // bind runs on parent, not on a freshly created root, so findViewById walks the parent's
        // whole subtree. If parent already holds views with these IDs, whichever match
        // findViewById returns first is the one bound.
        return bind(parent);
    }

    @NonNull
    public static GameSdkCouponViewDefalutSingleItemBinding bind(@NonNull View rootView) {
        // id tracks the ID searched most recently, so after a failed lookup it identifies exactly
        // the missing view.
        int id = R.id.h_gap;
        View hGap = rootView.findViewById(id);
        if (hGap != null) {
            id = R.id.rl_face_amount;
            RelativeLayout rlFaceAmount = rootView.findViewById(id);
            if (rlFaceAmount != null) {
                LinearLayout rlMoney = rootView.findViewById(id = R.id.rl_money);
                if (rlMoney != null) {
                    HwTextView tvCouponCount = rootView.findViewById(id = R.id.tv_coupon_count);
                    if (tvCouponCount != null) {
                        HwTextView tvDate = rootView.findViewById(id = R.id.tv_date);
                        if (tvDate != null) {
                            HwTextView tvDec = rootView.findViewById(id = R.id.tv_dec);
                            if (tvDec != null) {
                                HwTextView tvDiscountName = rootView.findViewById(id = R.id.tv_discount_name);
                                if (tvDiscountName != null) {
                                    HwTextView tvMoney = rootView.findViewById(id = R.id.tv_money);
                                    if (tvMoney != null) {
                                        HwTextView tvPriceSymbol = rootView.findViewById(id = R.id.tv_price_symbol);
                                        if (tvPriceSymbol != null) {
                                            HwTextView tvUsageCondition = rootView.findViewById(id = R.id.tv_usage_condition);
                                            if (tvUsageCondition != null) {
                                                RelativeLayout voucherBottomLayout = rootView.findViewById(id = R.id.voucher_bottom_layout);
                                                if (voucherBottomLayout != null) {
                                                    LinearLayout voucherRightLayout = rootView.findViewById(id = R.id.voucher_right_layout);
                                                    if (voucherRightLayout != null) {
                                                        // Unlike the inflate-and-attach bindings, this
                                                        // passes rootView through uncast, so a failed lookup
                                                        // is the only way bind can fail.
                                                        return new GameSdkCouponViewDefalutSingleItemBinding(rootView, hGap, rlFaceAmount, rlMoney, tvCouponCount, tvDate, tvDec, tvDiscountName, tvMoney, tvPriceSymbol, tvUsageCondition, voucherBottomLayout, voucherRightLayout);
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
        // Example: if tv_price_symbol is missing, id still holds R.id.tv_price_symbol, and the
        // message ends with a resource name of the form package:id/tv_price_symbol.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

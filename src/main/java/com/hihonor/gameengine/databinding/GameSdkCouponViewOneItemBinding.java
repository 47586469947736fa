/*
 * Binds a RelativeLayout-rooted layout that holds one CouponDefaultSingleView. bind finds the
 * coupon view by ID and exposes the root twice, as rootView and as vipTicketOne, so both fields
 * always point to the same object. If the coupon view is missing, bind throws a
 * NullPointerException naming its ID.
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
import com.hihonor.gameengine.welfare.coupon.CouponDefaultSingleView;

public final class GameSdkCouponViewOneItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final CouponDefaultSingleView oneOneCoupon;

    /**
     * Same instance as the root, so changes made through this field, such as visibility, act on
     * the whole layout.
     */
    @NonNull
    public final RelativeLayout vipTicketOne;

    private GameSdkCouponViewOneItemBinding(@NonNull RelativeLayout rootView,
                                            @NonNull CouponDefaultSingleView oneOneCoupon,
                                            @NonNull RelativeLayout vipTicketOne) {
        this.rootView = rootView;
        this.oneOneCoupon = oneOneCoupon;
        this.vipTicketOne = vipTicketOne;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GameSdkCouponViewOneItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GameSdkCouponViewOneItemBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating unattached and then calling addView keeps the parent's layout params while
        // leaving attachment to attachToParent.
        View root = inflater.inflate(R.layout.game_sdk_coupon_view_one_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GameSdkCouponViewOneItemBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.one_one_coupon;
            CouponDefaultSingleView oneOneCoupon = rootView.findViewById(id);
            if (oneOneCoupon != null) {
                // No lookup happens here, because the root itself serves as this view. It
                // therefore gets no missing-ID check, only the cast, which throws
                // ClassCastException for a root that is not a RelativeLayout.
                RelativeLayout vipTicketOne = (RelativeLayout) rootView;
                return new GameSdkCouponViewOneItemBinding((RelativeLayout) rootView, oneOneCoupon, vipTicketOne);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

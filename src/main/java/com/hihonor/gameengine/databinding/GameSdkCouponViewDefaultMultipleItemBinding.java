/*
 * Binds a multiple-coupon item layout that is inflated directly into a caller-supplied container.
 * inflate attaches the layout's content to parent and binds parent itself, so getRoot returns the
 * container passed in. bind must find all eight required IDs in the given subtree before it builds
 * the object. Otherwise it throws NullPointerException naming the first ID it could not find.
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

public final class GameSdkCouponViewDefaultMultipleItemBinding implements ViewBinding {
    /**
     * The parent passed to inflate, or the view given to bind; it is held as a plain View, so no
     * cast is involved.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final LinearLayout llRoot;

    @NonNull
    public final RelativeLayout rlFaceAmount;

    @NonNull
    public final HwTextView tvCouponCount;

    @NonNull
    public final HwTextView tvDesc;

    @NonNull
    public final HwTextView tvPrice;

    @NonNull
    public final HwTextView tvSymbol;

    @NonNull
    public final HwTextView tvTitle;

    @NonNull
    public final View viewLine;

    /**
     * Only bind calls this, after confirming that all eight views exist.
     */
    private GameSdkCouponViewDefaultMultipleItemBinding(@NonNull View rootView, @NonNull LinearLayout llRoot, @NonNull RelativeLayout rlFaceAmount, @NonNull HwTextView tvCouponCount, @NonNull HwTextView tvDesc, @NonNull HwTextView tvPrice, @NonNull HwTextView tvSymbol, @NonNull HwTextView tvTitle, @NonNull View viewLine) {
        this.rootView = rootView;
        this.llRoot = llRoot;
        this.rlFaceAmount = rlFaceAmount;
        this.tvCouponCount = tvCouponCount;
        this.tvDesc = tvDesc;
        this.tvPrice = tvPrice;
        this.tvSymbol = tvSymbol;
        this.tvTitle = tvTitle;
        this.viewLine = viewLine;
    }

    @Override
    @NonNull
    public View getRoot() {
        return this.rootView;
    }

    /**
     * parent must be non-null because the content is attached to it; requireNonNull reports
     * "parent" before the inflater runs.
     */
    @NonNull
    public static GameSdkCouponViewDefaultMultipleItemBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        Objects.requireNonNull(parent, "parent");
        inflater.inflate(R.layout.game_sdk_coupon_view_default_multiple_item, parent);
        // Binding parent rather than a new root means any earlier children of parent that share
        // these IDs can be matched instead of the newly inflated ones.
        return bind(parent);
    }

    @NonNull
    public static GameSdkCouponViewDefaultMultipleItemBinding bind(@NonNull View rootView) {
        // id keeps the last ID searched, so it names the missing view when the nest is left.
        int id = R.id.ll_root;
        LinearLayout llRoot = rootView.findViewById(id);
        if (llRoot != null) {
            RelativeLayout rlFaceAmount = rootView.findViewById(id = R.id.rl_face_amount);
            if (rlFaceAmount != null) {
                HwTextView tvCouponCount = rootView.findViewById(id = R.id.tv_coupon_count);
                if (tvCouponCount != null) {
                    HwTextView tvDesc = rootView.findViewById(id = R.id.tv_desc);
                    if (tvDesc != null) {
                        HwTextView tvPrice = rootView.findViewById(id = R.id.tv_price);
                        if (tvPrice != null) {
                            HwTextView tvSymbol = rootView.findViewById(id = R.id.tv_symbol);
                            if (tvSymbol != null) {
                                HwTextView tvTitle = rootView.findViewById(id = R.id.tv_title);
                                if (tvTitle != null) {
                                    View viewLine = rootView.findViewById(id = R.id.view_line);
                                    if (viewLine != null) {
                                        return new GameSdkCouponViewDefaultMultipleItemBinding(rootView, llRoot, rlFaceAmount, tvCouponCount, tvDesc, tvPrice, tvSymbol, tvTitle, viewLine);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: without view_line, id still equals R.id.view_line, and the exception ends with
        // a name of the form package:id/view_line.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Holds typed references to the views of the floating_ball layout. inflate adds the layout's views
 * to a caller's container and then passes that container to bind, so the binding's root is the
 * parent itself rather than a separately inflated view. bind looks up the sixteen required views
 * by ID in a fixed order. It builds the binding only when every view is found, and otherwise
 * throws naming the first ID it could not find.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Objects;

/**
 * Instances are made only through bind, so every public view field is non-null whenever a binding
 * exists.
 */
public final class FloatingBallBinding implements ViewBinding {
    /**
     * Typed as plain View because, when the binding comes from inflate, this holds the parent
     * container that was passed in.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final HwImageView ivCloseLeft;

    @NonNull
    public final HwImageView ivCloseRight;

    @NonNull
    public final HwImageView ivRedPacket;

    @NonNull
    public final HwImageView ivTipBgLeft;

    @NonNull
    public final HwImageView ivTipBgRight;

    @NonNull
    public final View progressBg;

    @NonNull
    public final HwProgressBar progressCircle;

    @NonNull
    public final LinearLayout rlTipL;

    @NonNull
    public final LinearLayout rlTipR;

    @NonNull
    public final TextSwitcher tsSubTitleL;

    @NonNull
    public final TextSwitcher tsSubTitleR;

    @NonNull
    public final HwTextView tvTaskNum;

    @NonNull
    public final HwTextView tvTitleL;

    @NonNull
    public final HwTextView tvTitleR;

    @NonNull
    public final View viewTipL;

    @NonNull
    public final View viewTipR;

    /**
     * Private so that bind is the only way in, and bind has already null-checked every argument.
     */
    private FloatingBallBinding(@NonNull View rootView, @NonNull HwImageView ivCloseLeft, @NonNull HwImageView ivCloseRight, @NonNull HwImageView ivRedPacket, @NonNull HwImageView ivTipBgLeft, @NonNull HwImageView ivTipBgRight, @NonNull View progressBg, @NonNull HwProgressBar progressCircle, @NonNull LinearLayout rlTipL, @NonNull LinearLayout rlTipR, @NonNull TextSwitcher tsSubTitleL, @NonNull TextSwitcher tsSubTitleR, @NonNull HwTextView tvTaskNum, @NonNull HwTextView tvTitleL, @NonNull HwTextView tvTitleR, @NonNull View viewTipL, @NonNull View viewTipR) {
        this.rootView = rootView;
        this.ivCloseLeft = ivCloseLeft;
        this.ivCloseRight = ivCloseRight;
        this.ivRedPacket = ivRedPacket;
        this.ivTipBgLeft = ivTipBgLeft;
        this.ivTipBgRight = ivTipBgRight;
        this.progressBg = progressBg;
        this.progressCircle = progressCircle;
        this.rlTipL = rlTipL;
        this.rlTipR = rlTipR;
        this.tsSubTitleL = tsSubTitleL;
        this.tsSubTitleR = tsSubTitleR;
        this.tvTaskNum = tvTaskNum;
        this.tvTitleL = tvTitleL;
        this.tvTitleR = tvTitleR;
        this.viewTipL = viewTipL;
        this.viewTipR = viewTipR;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FloatingBallBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // A parent is required because the views are attached to it and then searched for beneath
        // it; a null parent fails here with a NullPointerException whose message is "parent".
        Objects.requireNonNull(parent, "parent");
        // With a non-null root, this LayoutInflater overload attaches the inflated views to parent
        // and returns parent, so the return value is not needed.
        inflater.inflate(R.layout.floating_ball, parent);
        // Lookups start from parent, so if parent already holds views with any of these IDs,
        // findViewById may return those earlier views instead of the newly inflated ones.
        return bind(parent);
    }

    @NonNull
    public static FloatingBallBinding bind(@NonNull View rootView) {
        // Each step stores the ID before searching, so when a break leaves the labeled block, id
        // still holds the first ID that was not found.
        int id;
        // A break skips the constructor call and falls through to the error below. The local
        // String declared after this block shares the label's name without conflict, because Java
        // keeps labels and variables in separate namespaces.
        missingId: {
            id = R.id.iv_close_left;
            HwImageView ivCloseLeft = rootView.findViewById(id);
            if (ivCloseLeft == null) {
                break missingId;
            }
            id = R.id.iv_close_right;
            HwImageView ivCloseRight = rootView.findViewById(id);
            if (ivCloseRight == null) {
                break missingId;
            }
            id = R.id.iv_red_packet;
            HwImageView ivRedPacket = rootView.findViewById(id);
            if (ivRedPacket == null) {
                break missingId;
            }
            id = R.id.iv_tip_bg_left;
            HwImageView ivTipBgLeft = rootView.findViewById(id);
            if (ivTipBgLeft == null) {
                break missingId;
            }
            id = R.id.iv_tip_bg_right;
            HwImageView ivTipBgRight = rootView.findViewById(id);
            if (ivTipBgRight == null) {
                break missingId;
            }
            id = R.id.progress_bg;
            View progressBg = rootView.findViewById(id);
            if (progressBg == null) {
                break missingId;
            }
            id = R.id.progress_circle;
            HwProgressBar progressCircle = rootView.findViewById(id);
            if (progressCircle == null) {
                break missingId;
            }
            id = R.id.rl_tip_l;
            LinearLayout rlTipL = rootView.findViewById(id);
            if (rlTipL == null) {
                break missingId;
            }
            id = R.id.rl_tip_r;
            LinearLayout rlTipR = rootView.findViewById(id);
            if (rlTipR == null) {
                break missingId;
            }
            id = R.id.ts_subTitle_l;
            TextSwitcher tsSubTitleL = rootView.findViewById(id);
            if (tsSubTitleL == null) {
                break missingId;
            }
            id = R.id.ts_subTitle_r;
            TextSwitcher tsSubTitleR = rootView.findViewById(id);
            if (tsSubTitleR == null) {
                break missingId;
            }
            id = R.id.tv_task_num;
            HwTextView tvTaskNum = rootView.findViewById(id);
            if (tvTaskNum == null) {
                break missingId;
            }
            id = R.id.tv_title_l;
            HwTextView tvTitleL = rootView.findViewById(id);
            if (tvTitleL == null) {
                break missingId;
            }
            id = R.id.tv_title_r;
            HwTextView tvTitleR = rootView.findViewById(id);
            if (tvTitleR == null) {
                break missingId;
            }
            id = R.id.view_tip_l;
            View viewTipL = rootView.findViewById(id);
            if (viewTipL == null) {
                break missingId;
            }
            id = R.id.view_tip_r;
            View viewTipR = rootView.findViewById(id);
            if (viewTipR == null) {
                break missingId;
            }
            // Reached only when all sixteen lookups returned a view.
            return new FloatingBallBinding(rootView, ivCloseLeft, ivCloseRight, ivRedPacket, ivTipBgLeft, ivTipBgRight, progressBg, progressCircle, rlTipL, rlTipR, tsSubTitleL, tsSubTitleR, tvTaskNum, tvTitleL, tvTitleR, viewTipL, viewTipR);
        }
        // getResourceName yields the full package:type/entry form. For example, if iv_red_packet
        // is absent, the first two lookups succeed, id is R.id.iv_red_packet, and the message ends
        // with that ID's resource name.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view is reported as a NullPointerException even though nothing null was
        // dereferenced, so a caller handling this failure must catch that type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds the dialog_ticket_remind_port layout: a ConstraintLayout root with an image used as the
 * cancel control, an inner container, a button, three text views and a CouponView. inflate creates
 * the tree and passes it to bind, which resolves the children by ID in order and throws on the
 * first one that is missing. dialogLayout is the one field that is not searched for: bind sets it
 * to the root itself, so it and getRoot refer to the same object.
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
import com.hihonor.gameengine.welfare.coupon.CouponView;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class DialogTicketRemindPortBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Looked up under btn_cancel but typed as an HwImageView, so the layout must declare that
     * element as an HwImageView.
     */
    @NonNull
    public final HwImageView btnCancel;

    @NonNull
    public final ConstraintLayout clLayout;

    /**
     * Holds the root view itself, not a separate child.
     */
    @NonNull
    public final ConstraintLayout dialogLayout;

    @NonNull
    public final HwButton knowItBt;

    @NonNull
    public final HwTextView noticeGameCenterTv;

    @NonNull
    public final CouponView ticketCouponViewPort;

    @NonNull
    public final HwTextView vipSubTitleTv;

    @NonNull
    public final HwTextView vipTitleTv;

    private DialogTicketRemindPortBinding(@NonNull ConstraintLayout rootView, @NonNull HwImageView btnCancel,
            @NonNull ConstraintLayout clLayout, @NonNull ConstraintLayout dialogLayout,
            @NonNull HwButton knowItBt, @NonNull HwTextView noticeGameCenterTv,
            @NonNull CouponView ticketCouponViewPort, @NonNull HwTextView vipSubTitleTv,
            @NonNull HwTextView vipTitleTv) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.clLayout = clLayout;
        this.dialogLayout = dialogLayout;
        this.knowItBt = knowItBt;
        this.noticeGameCenterTv = noticeGameCenterTv;
        this.ticketCouponViewPort = ticketCouponViewPort;
        this.vipSubTitleTv = vipSubTitleTv;
        this.vipTitleTv = vipTitleTv;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogTicketRemindPortBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogTicketRemindPortBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // With a non-null parent, the root's layout_ attributes become LayoutParams. addView runs
        // only when attachToParent is true, which needs that parent.
        View root = inflater.inflate(R.layout.dialog_ticket_remind_port, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogTicketRemindPortBinding bind(@NonNull View rootView) {
        int id;
        // Every lookup writes its ID to id before searching, so a break leaves id naming the
        // missing view for the message built after the block.
        missingId: {
            id = R.id.btn_cancel;
            HwImageView btnCancel = rootView.findViewById(id);
            if (btnCancel == null) {
                break missingId;
            }
            id = R.id.cl_layout;
            ConstraintLayout clLayout = rootView.findViewById(id);
            if (clLayout == null) {
                break missingId;
            }

            // No lookup or null check is made here, and id is not changed. A later failure still
            // reports its own ID. The cast throws ClassCastException before any further lookup if
            // the root is not a ConstraintLayout.
            ConstraintLayout dialogLayout = (ConstraintLayout) rootView;
            id = R.id.know_it_bt;
            HwButton knowItBt = rootView.findViewById(id);
            if (knowItBt == null) {
                break missingId;
            }
            id = R.id.notice_game_center_tv;
            HwTextView noticeGameCenterTv = rootView.findViewById(id);
            if (noticeGameCenterTv == null) {
                break missingId;
            }
            // The resource ID mixes case (ticket_couponView_port) and must match the layout
            // exactly.
            id = R.id.ticket_couponView_port;
            CouponView ticketCouponViewPort = rootView.findViewById(id);
            if (ticketCouponViewPort == null) {
                break missingId;
            }
            id = R.id.vip_sub_title_tv;
            HwTextView vipSubTitleTv = rootView.findViewById(id);
            if (vipSubTitleTv == null) {
                break missingId;
            }
            id = R.id.vip_title_tv;
            HwTextView vipTitleTv = rootView.findViewById(id);
            if (vipTitleTv == null) {
                break missingId;
            }

            // dialogLayout and the cast rootView are the same object, passed in twice.
            return new DialogTicketRemindPortBinding((ConstraintLayout) rootView, btnCancel, clLayout,
                    dialogLayout, knowItBt, noticeGameCenterTv, ticketCouponViewPort, vipSubTitleTv, vipTitleTv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

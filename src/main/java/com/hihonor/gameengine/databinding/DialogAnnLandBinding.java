/*
 * Gives typed access to the views inflated from the dialog_ann_land layout, so callers reach each
 * child without doing their own lookups. Both inflate overloads build the view tree and pass its
 * root to bind. bind looks up thirteen required child IDs in a fixed order and calls the private
 * constructor only when every one was found. The fields are final and set once, so a binding
 * always refers to the single tree it was built from.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.gameengine.welfare.MaxHeightScrollView;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class DialogAnnLandBinding implements ViewBinding {
    /**
     * Root of the inflated tree, kept private and exposed through getRoot. bind casts the incoming
     * view to ConstraintLayout only after all thirteen lookups succeed, so a root of another type
     * fails there with ClassCastException.
     */
    @NonNull
    private final ConstraintLayout root;

    /**
     * Each public field below comes from a lookup that bind has already checked against null,
     * which backs the NonNull marking.
     */
    @NonNull
    public final HwButton btnCancel;

    @NonNull
    public final HwButton btnClaim;

    @NonNull
    public final HwButton btnParticipate;

    @NonNull
    public final HwCheckBox cbNotShow;

    @NonNull
    public final ConstraintLayout clContent;

    @NonNull
    public final HwImageView ivCove;

    @NonNull
    public final HwImageView ivDialogClose;

    @NonNull
    public final LinearLayout llBottomBtn;

    @NonNull
    public final LinearLayout llTitle;

    @NonNull
    public final MaxHeightScrollView scrollviewIv;

    @NonNull
    public final MaxHeightScrollView scrollviewTv;

    @NonNull
    public final HwTextView tvContent;

    @NonNull
    public final HwTextView tvTitle;

    /**
     * bind is the only caller shown, so every argument is a view already found under rootView,
     * given in the same order as the fields.
     */
    private DialogAnnLandBinding(
        @NonNull ConstraintLayout rootView,
        @NonNull HwButton btnCancel,
        @NonNull HwButton btnClaim,
        @NonNull HwButton btnParticipate,
        @NonNull HwCheckBox cbNotShow,
        @NonNull ConstraintLayout clContent,
        @NonNull HwImageView ivCove,
        @NonNull HwImageView ivDialogClose,
        @NonNull LinearLayout llBottomBtn,
        @NonNull LinearLayout llTitle,
        @NonNull MaxHeightScrollView scrollviewIv,
        @NonNull MaxHeightScrollView scrollviewTv,
        @NonNull HwTextView tvContent,
        @NonNull HwTextView tvTitle
    ) {
        this.root = rootView;
        this.btnCancel = btnCancel;
        this.btnClaim = btnClaim;
        this.btnParticipate = btnParticipate;
        this.cbNotShow = cbNotShow;
        this.clContent = clContent;
        this.ivCove = ivCove;
        this.ivDialogClose = ivDialogClose;
        this.llBottomBtn = llBottomBtn;
        this.llTitle = llTitle;
        this.scrollviewIv = scrollviewIv;
        this.scrollviewTv = scrollviewTv;
        this.tvContent = tvContent;
        this.tvTitle = tvTitle;
    }

    /**
     * Returns the view that was passed to bind, the same instance on every call, so adding it to a
     * window or parent shows all the bound children together.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * With no parent the inflater cannot build LayoutParams for the root, so the root's layout_
     * attributes in the XML are dropped until some parent assigns its own.
     */
    @NonNull
    public static DialogAnnLandBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogAnnLandBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // false is passed even when attachToParent is true. The parent still supplies the root's
        // LayoutParams, but inflate then returns the layout's own root rather than the parent, and
        // bind needs that root. Attaching is done separately below.
        View root = inflater.inflate(R.layout.dialog_ann_land, parent, false);
        // attachToParent true with a null parent throws NullPointerException at addView, so a
        // parent is required whenever attaching.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogAnnLandBinding bind(@NonNull View rootView) {
        // id always holds the ID of the lookup in progress. When a break leaves the labelled block
        // it names the first missing view in lookup order; for example, if both btn_claim and
        // tv_title are absent, the message names btn_claim.
        int id;
        missingId: {
            id = R.id.btn_cancel;
            // findViewById searches rootView itself and all its descendants. The result is cast to
            // the local variable's type, so a view with this ID but an unrelated class fails with
            // ClassCastException instead of returning null.
            HwButton btnCancel = rootView.findViewById(id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.btn_claim;
            HwButton btnClaim = rootView.findViewById(id);
            if (btnClaim == null) {
                break missingId;
            }

            id = R.id.btn_participate;
            HwButton btnParticipate = rootView.findViewById(id);
            if (btnParticipate == null) {
                break missingId;
            }

            id = R.id.cb_not_show;
            HwCheckBox cbNotShow = rootView.findViewById(id);
            if (cbNotShow == null) {
                break missingId;
            }

            id = R.id.cl_content;
            ConstraintLayout clContent = rootView.findViewById(id);
            if (clContent == null) {
                break missingId;
            }

            id = R.id.iv_cove;
            HwImageView ivCove = rootView.findViewById(id);
            if (ivCove == null) {
                break missingId;
            }

            id = R.id.iv_dialog_close;
            HwImageView ivDialogClose = rootView.findViewById(id);
            if (ivDialogClose == null) {
                break missingId;
            }

            id = R.id.ll_bottom_btn;
            LinearLayout llBottomBtn = rootView.findViewById(id);
            if (llBottomBtn == null) {
                break missingId;
            }

            id = R.id.ll_title;
            LinearLayout llTitle = rootView.findViewById(id);
            if (llTitle == null) {
                break missingId;
            }

            id = R.id.scrollview_iv;
            MaxHeightScrollView scrollviewIv = rootView.findViewById(id);
            if (scrollviewIv == null) {
                break missingId;
            }

            id = R.id.scrollview_tv;
            MaxHeightScrollView scrollviewTv = rootView.findViewById(id);
            if (scrollviewTv == null) {
                break missingId;
            }

            id = R.id.tv_content;
            HwTextView tvContent = rootView.findViewById(id);
            if (tvContent == null) {
                break missingId;
            }

            id = R.id.tv_title;
            HwTextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            // Reached only when all thirteen lookups returned non-null; the cast requires the root
            // itself to be a ConstraintLayout.
            return new DialogAnnLandBinding((ConstraintLayout) rootView, btnCancel, btnClaim,
                    btnParticipate, cbNotShow, clContent, ivCove, ivDialogClose, llBottomBtn,
                    llTitle, scrollviewIv, scrollviewTv, tvContent, tvTitle);
        }
        // getResourceName turns the numeric ID into its package:type/entry name, so the message
        // shows the XML ID rather than a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        // The exception means the view passed in does not contain every ID this binding requires,
        // for example a root inflated from another layout.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

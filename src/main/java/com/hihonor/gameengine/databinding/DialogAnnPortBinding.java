/*
 * Gives typed access to the views of the dialog_ann_port layout, using the same thirteen child IDs
 * and field names as DialogAnnLandBinding; only the layout resource differs. Code written against
 * these field names therefore works with either binding. The inflate overloads create the tree and
 * hand its root to bind. bind checks every required child in a fixed order before the private
 * constructor wraps them in an immutable binding.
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

public final class DialogAnnPortBinding implements ViewBinding {
    /**
     * Private root, returned by getRoot. bind casts it to ConstraintLayout only after every lookup
     * succeeds, so a root of another type ends in ClassCastException.
     */
    @NonNull
    private final ConstraintLayout root;

    /**
     * The public fields are assigned once, from lookups that bind has already checked, so none of
     * them can be null on a constructed binding.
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
     * Arguments arrive from bind in the same order as the fields; passing two views of the same
     * type in swapped order would still compile.
     */
    private DialogAnnPortBinding(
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
     * Always the instance passed to bind; attach this view to show the dialog content.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Inflating without a parent means the root gets no LayoutParams from its layout_ XML
     * attributes.
     */
    @NonNull
    public static DialogAnnPortBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogAnnPortBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // attachToRoot stays false here so that the returned view is the layout's root, which bind
        // needs. The parent is still used to build the root's LayoutParams.
        View root = inflater.inflate(R.layout.dialog_ann_port, parent, false);
        // Attaching is done explicitly, so a null parent combined with attachToParent true fails
        // with NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogAnnPortBinding bind(@NonNull View rootView) {
        // id is updated before each lookup, so after a break it names the view that was not found.
        // Only the first missing view is reported; later IDs are never checked.
        int id;
        missingId: {
            id = R.id.btn_cancel;
            // findViewById also matches rootView itself, and a view of the wrong class under this
            // ID throws ClassCastException rather than yielding null.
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

            // Runs only after all thirteen checks pass. The root cast is the last step that can
            // fail.
            return new DialogAnnPortBinding((ConstraintLayout) rootView, btnCancel, btnClaim,
                    btnParticipate, cbNotShow, clContent, ivCove, ivDialogClose, llBottomBtn,
                    llTitle, scrollviewIv, scrollviewTv, tvContent, tvTitle);
        }
        // The numeric ID becomes its full resource name so the message points at the XML ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

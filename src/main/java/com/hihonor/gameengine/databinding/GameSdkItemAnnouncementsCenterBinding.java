/*
 * Wraps the announcements-center item layout in a binding whose final fields hold every required
 * child view, so callers never repeat lookups by id. Either inflate path builds the view tree
 * without attaching it, attaches it to the parent only when asked, and then hands the root to
 * bind. bind resolves each child in a fixed order and throws as soon as one is absent, so an
 * instance exists only when all views were found. The bottom_gradation child is not stored as a
 * raw view: it is wrapped in its own nested binding.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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

/**
 * View binding class for game_sdk_item_announcements_center.xml
 */
public final class GameSdkItemAnnouncementsCenterBinding implements ViewBinding {
    /**
     * Holds the nested binding built from the bottom_gradation view, not the view itself, so its
     * children are reached through this object.
     */
    @NonNull
    public final GameSdkDialogBottomBtnImgGradationLandBinding bottomGradation;

    @NonNull
    public final HwButton btnParticipate;

    @NonNull
    public final HwCheckBox cbNotShow;

    @NonNull
    public final ConstraintLayout dialogView;

    @NonNull
    public final HwImageView ivCove;

    @NonNull
    public final HwImageView ivDialogClose;

    @NonNull
    public final LinearLayout llBtnContainer;

    @NonNull
    public final LinearLayout llTitle;

    @NonNull
    public final View scrollViewBottomGap;

    @NonNull
    public final MaxHeightScrollView scrollview;

    @NonNull
    public final HwTextView tvTitle;

    /**
     * bind casts the passed view to RelativeLayout, so the layout's root must be a RelativeLayout
     * or binding fails with a ClassCastException.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Private, so the only way to get an instance is through bind, which passes a non-null value
     * for each argument.
     */
    private GameSdkItemAnnouncementsCenterBinding(@NonNull RelativeLayout rootView,
            @NonNull GameSdkDialogBottomBtnImgGradationLandBinding bottomGradation,
            @NonNull HwButton btnParticipate,
            @NonNull HwCheckBox cbNotShow,
            @NonNull ConstraintLayout dialogView,
            @NonNull HwImageView ivCove,
            @NonNull HwImageView ivDialogClose,
            @NonNull LinearLayout llBtnContainer,
            @NonNull LinearLayout llTitle,
            @NonNull View scrollViewBottomGap,
            @NonNull MaxHeightScrollView scrollview,
            @NonNull HwTextView tvTitle) {
        this.rootView = rootView;
        this.bottomGradation = bottomGradation;
        this.btnParticipate = btnParticipate;
        this.cbNotShow = cbNotShow;
        this.dialogView = dialogView;
        this.ivCove = ivCove;
        this.ivDialogClose = ivDialogClose;
        this.llBtnContainer = llBtnContainer;
        this.llTitle = llTitle;
        this.scrollViewBottomGap = scrollViewBottomGap;
        this.scrollview = scrollview;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GameSdkItemAnnouncementsCenterBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater has no parent to resolve the root's layout_ attributes
        // against, so they are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GameSdkItemAnnouncementsCenterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach false and then adds the view by hand; the parent only
        // supplies layout params. Passing attachToParent true with a null parent throws at
        // addView.
        View root = inflater.inflate(R.layout.game_sdk_item_announcements_center, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GameSdkItemAnnouncementsCenterBinding bind(@NonNull View rootView) {
        // Looks up every required child view; the first missing one is reported by its resource name.
        int id;
        // Each failed lookup breaks out of this labelled block with id still holding the id it was
        // looking for, which the code after the block turns into the error message.
        missingId: {
            id = R.id.bottom_gradation;
            View bottomGradation = rootView.findViewById(id);
            // If bottom_gradation is missing, the block ends without entering this branch and the
            // error names bottom_gradation.
            if (bottomGradation != null) {
                GameSdkDialogBottomBtnImgGradationLandBinding bindingBottomGradation = GameSdkDialogBottomBtnImgGradationLandBinding.bind(bottomGradation);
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

                id = R.id.dialog_view;
                ConstraintLayout dialogView = rootView.findViewById(id);
                if (dialogView == null) {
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

                id = R.id.ll_btn_container;
                LinearLayout llBtnContainer = rootView.findViewById(id);
                if (llBtnContainer == null) {
                    break missingId;
                }

                id = R.id.ll_title;
                LinearLayout llTitle = rootView.findViewById(id);
                if (llTitle == null) {
                    break missingId;
                }

                id = R.id.scrollView_bottom_gap;
                View scrollViewBottomGap = rootView.findViewById(id);
                if (scrollViewBottomGap == null) {
                    break missingId;
                }

                id = R.id.scrollview;
                MaxHeightScrollView scrollview = rootView.findViewById(id);
                if (scrollview == null) {
                    break missingId;
                }

                id = R.id.tv_title;
                HwTextView tvTitle = rootView.findViewById(id);
                if (tvTitle == null) {
                    break missingId;
                }

                return new GameSdkItemAnnouncementsCenterBinding((RelativeLayout) rootView,
                        bindingBottomGradation, btnParticipate, cbNotShow, dialogView, ivCove,
                        ivDialogClose, llBtnContainer, llTitle, scrollViewBottomGap, scrollview,
                        tvTitle);
            }
        }
        // getResourceName yields the full package:type/name form of the id, so the message states
        // exactly which view the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

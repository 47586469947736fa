/*
 * Binds the custom_exit_game_dialog layout: a MaxHeightDialogLinearLayout root holding two
 * HwButtons, a ConstraintLayout, a LottieAnimationView and three HwTextViews. inflate creates the
 * view tree and passes it to bind, which looks each child up once by its R.id value and keeps the
 * result in a final field, so callers touch these views without further searches. The root is
 * exposed twice, through getRoot and through llRoot.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.hihonor.gameengine.R;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import org.brivirel.dialog.MaxHeightDialogLinearLayout;

public final class CustomExitGameDialogBinding implements ViewBinding {
    /**
     * Also stored in llRoot; bind hands the same cast root to both parameters.
     */
    @NonNull
    private final MaxHeightDialogLinearLayout rootView;

    @NonNull
    public final HwButton btnAdd;

    @NonNull
    public final HwButton btnExit;

    @NonNull
    public final ConstraintLayout clButtons;

    @NonNull
    public final LottieAnimationView lavAnimation;

    @NonNull
    public final MaxHeightDialogLinearLayout llRoot;

    @NonNull
    public final HwTextView tvAddAmount;

    @NonNull
    public final HwTextView tvContent;

    @NonNull
    public final HwTextView tvTitle;

    private CustomExitGameDialogBinding(@NonNull MaxHeightDialogLinearLayout rootView, @NonNull HwButton btnAdd,
            @NonNull HwButton btnExit, @NonNull ConstraintLayout clButtons,
            @NonNull LottieAnimationView lavAnimation, @NonNull MaxHeightDialogLinearLayout llRoot,
            @NonNull HwTextView tvAddAmount, @NonNull HwTextView tvContent, @NonNull HwTextView tvTitle) {
        this.rootView = rootView;
        this.btnAdd = btnAdd;
        this.btnExit = btnExit;
        this.clButtons = clButtons;
        this.lavAnimation = lavAnimation;
        this.llRoot = llRoot;
        this.tvAddAmount = tvAddAmount;
        this.tvContent = tvContent;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public MaxHeightDialogLinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CustomExitGameDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CustomExitGameDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // With attachToRoot false, parent only shapes the layout params. The view is added once
        // below when attachToParent is true, which requires a non-null parent.
        View root = inflater.inflate(R.layout.custom_exit_game_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CustomExitGameDialogBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in a fixed order and the first null breaks out with id still set. For
        // example, a layout lacking tv_content, with every earlier view found, reports
        // R.id.tv_content by its resource name.
        missingId: {
            id = R.id.btn_add;
            // findViewById infers HwButton from the assignment, so a view with this id but of
            // another class throws ClassCastException rather than returning null.
            HwButton btnAdd = rootView.findViewById(id);
            if (btnAdd == null) {
                break missingId;
            }

            id = R.id.btn_exit;
            HwButton btnExit = rootView.findViewById(id);
            if (btnExit == null) {
                break missingId;
            }

            id = R.id.cl_buttons;
            ConstraintLayout clButtons = rootView.findViewById(id);
            if (clButtons == null) {
                break missingId;
            }

            id = R.id.lav_animation;
            LottieAnimationView lavAnimation = rootView.findViewById(id);
            if (lavAnimation == null) {
                break missingId;
            }

            // llRoot needs no lookup because it is the root itself. A root of another type throws
            // ClassCastException here, only after the first four lookups succeed and before the
            // text views are searched.
            final MaxHeightDialogLinearLayout llRoot = (MaxHeightDialogLinearLayout) rootView;

            id = R.id.tv_add_amount;
            HwTextView tvAddAmount = rootView.findViewById(id);
            if (tvAddAmount == null) {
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

            return new CustomExitGameDialogBinding((MaxHeightDialogLinearLayout) rootView, btnAdd, btnExit,
                    clButtons, lavAnimation, llRoot, tvAddAmount, tvContent, tvTitle);
        }
        // getResourceName turns the numeric id into its package:type/entry form, so the message
        // reads like Missing required view with ID: <package>:id/btn_exit.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

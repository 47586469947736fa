package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.hwcardview.widget.HwCardView;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * Binding for layout_instantly_add_shortcut with a ConstraintLayout root. hcvGameImage and
 * hivGameImage are separate views, and both are required.
 */
public final class LayoutInstantlyAddShortcutBinding implements ViewBinding {

    @NonNull
    public final HwButton btnClose;

    @NonNull
    public final HwCardView hcvGameImage;

    @NonNull
    public final HwImageView hivGameImage;

    @NonNull
    public final HwTextView htvCancel;

    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final HwTextView tvContentText;

    /**
     * The two HwTextView arguments are htvCancel then tvContentText. Swapping them compiles but
     * binds each field to the other view.
     */
    private LayoutInstantlyAddShortcutBinding(@NonNull ConstraintLayout constraintLayout, @NonNull HwButton hwButton, @NonNull HwCardView hwCardView, @NonNull HwImageView hwImageView, @NonNull HwTextView hwTextView, @NonNull HwTextView hwTextView2) {
        this.root = constraintLayout;
        this.btnClose = hwButton;
        this.hcvGameImage = hwCardView;
        this.hivGameImage = hwImageView;
        this.htvCancel = hwTextView;
        this.tvContentText = hwTextView2;
    }

    @NonNull
    public static LayoutInstantlyAddShortcutBinding bind(@NonNull View view) {
        // findViewById searches the whole subtree, so a view nested inside another bound view is
        // still found from the root. i tracks the ID of the current lookup for the error message.
        int i = R.id.btn_close;
        HwButton hwButton = (HwButton) view.findViewById(i);
        if (hwButton != null) {
            i = R.id.hcv_game_image;
            HwCardView hwCardView = (HwCardView) view.findViewById(i);
            if (hwCardView != null) {
                i = R.id.hiv_game_image;
                HwImageView hwImageView = (HwImageView) view.findViewById(i);
                if (hwImageView != null) {
                    i = R.id.htv_cancel;
                    HwTextView hwTextView = (HwTextView) view.findViewById(i);
                    if (hwTextView != null) {
                        i = R.id.tv_content_text;
                        HwTextView hwTextView2 = (HwTextView) view.findViewById(i);
                        if (hwTextView2 != null) {
                            // The root cast happens last. A root of another type throws
                            // ClassCastException even when all five children exist.
                            return new LayoutInstantlyAddShortcutBinding((ConstraintLayout) view, hwButton, hwCardView, hwImageView, hwTextView, hwTextView2);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static LayoutInstantlyAddShortcutBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static LayoutInstantlyAddShortcutBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The layout is inflated detached, so the parent only contributes layout params. Attaching
        // happens explicitly below.
        View inflate = layoutInflater.inflate(R.layout.layout_instantly_add_shortcut, viewGroup, false);
        if (attachToParent) {
            // When attachToParent is true, viewGroup must not be null.
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.root;
    }
}

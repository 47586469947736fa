/*
 * Binds layout_instantly_add_shortcut into one object with a field per child. Its ConstraintLayout
 * root holds an HwButton, an HwCardView, an HwImageView and two HwTextView. bind does the checking
 * and construction, and both inflate overloads route through it after creating the view tree. The
 * card and the image are each looked up from the root, so each field points straight at its own
 * view without going through the card.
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
import com.hihonor.uikit.hwcardview.widget.HwCardView;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class LayoutInstantlyAddShortcutBinding implements ViewBinding {

    @NonNull
    public final HwButton btnClose;

    @NonNull
    public final HwCardView hcvGameImage;

    @NonNull
    public final HwImageView hivGameImage;

    @NonNull
    public final HwTextView htvCancel;

    /**
     * Private and returned by getRoot; the constructor sets it from the view that bind cast to
     * ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final HwTextView tvContentText;

    /**
     * Each parameter is a view that bind has already found non-null; the constructor does no
     * checks of its own.
     */
    private LayoutInstantlyAddShortcutBinding(@NonNull ConstraintLayout rootView, @NonNull HwButton btnClose, @NonNull HwCardView hcvGameImage, @NonNull HwImageView hivGameImage, @NonNull HwTextView htvCancel, @NonNull HwTextView tvContentText) {
        this.root = rootView;
        this.btnClose = btnClose;
        this.hcvGameImage = hcvGameImage;
        this.hivGameImage = hivGameImage;
        this.htvCancel = htvCancel;
        this.tvContentText = tvContentText;
    }

    @NonNull
    public static LayoutInstantlyAddShortcutBinding bind(@NonNull View view) {
        // findViewById searches the whole subtree, so a view nested inside another bound view is
        // still found from the root. id tracks the ID of the current lookup for the error message.
        int id = R.id.btn_close;
        HwButton btnClose = view.findViewById(id);
        if (btnClose != null) {
            id = R.id.hcv_game_image;
            HwCardView hcvGameImage = view.findViewById(id);
            if (hcvGameImage != null) {
                id = R.id.hiv_game_image;
                HwImageView hivGameImage = view.findViewById(id);
                if (hivGameImage != null) {
                    id = R.id.htv_cancel;
                    HwTextView htvCancel = view.findViewById(id);
                    if (htvCancel != null) {
                        id = R.id.tv_content_text;
                        HwTextView tvContentText = view.findViewById(id);
                        if (tvContentText != null) {
                            // The cast follows the five lookups, so a wrong root type surfaces as
                            // ClassCastException only after every child has been found.
                            return new LayoutInstantlyAddShortcutBinding((ConstraintLayout) view, btnClose, hcvGameImage, hivGameImage, htvCancel, tvContentText);
                        }
                    }
                }
            }
        }
        // Example: if btn_close and hcv_game_image exist but hiv_game_image does not, the message
        // names id/hiv_game_image, and htv_cancel and tv_content_text are not checked.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static LayoutInstantlyAddShortcutBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Same as calling the three-argument overload with a null parent and no attaching.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static LayoutInstantlyAddShortcutBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The inflater never attaches the layout itself, so the returned root is the layout's top
        // view. Attaching is done by addView, which needs a non-null viewGroup when attachToParent
        // is true.
        View root = layoutInflater.inflate(R.layout.layout_instantly_add_shortcut, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.root;
    }
}

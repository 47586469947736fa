/*
 * Binds layout_enter_game_add_shortcut to its root ConstraintLayout and one required image view.
 * inflate delegates to bind, which throws naming hiv_add_shortcut_enter_game_close if that view is
 * absent.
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
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

public final class LayoutEnterGameAddShortcutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final HwImageView hivAddShortcutEnterGameClose;

    private LayoutEnterGameAddShortcutBinding(@NonNull ConstraintLayout rootView, @NonNull HwImageView hivAddShortcutEnterGameClose) {
        this.rootView = rootView;
        this.hivAddShortcutEnterGameClose = hivAddShortcutEnterGameClose;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static LayoutEnterGameAddShortcutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutEnterGameAddShortcutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false gives the root layout parameters while keeping
        // it as the return value. Attachment, when requested, is done by addView and needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.layout_enter_game_add_shortcut, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutEnterGameAddShortcutBinding bind(@NonNull View rootView) {
        String missingId;
        int id = R.id.hiv_add_shortcut_enter_game_close;
        // findViewById searches the root and all its descendants, so the image view may sit at any
        // depth in the layout.
        HwImageView hivAddShortcutEnterGameClose = rootView.findViewById(id);
        if (hivAddShortcutEnterGameClose != null) {
            // The root must be a ConstraintLayout; otherwise this cast throws ClassCastException.
            return new LayoutEnterGameAddShortcutBinding((ConstraintLayout) rootView, hivAddShortcutEnterGameClose);
        }
        missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

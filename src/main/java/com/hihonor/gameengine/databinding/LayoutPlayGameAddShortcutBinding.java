/*
 * Wraps the add-shortcut layout, a ConstraintLayout holding two HwButtons and an HwTextView, in an
 * object whose public fields point straight at those child views. Callers either inflate the
 * layout through one of the two inflate overloads, which both end in bind, or pass an already
 * inflated root to bind directly. bind confirms that every required child exists before the object
 * is built, so the non-null fields can be used without checks.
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
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class LayoutPlayGameAddShortcutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final HwButton btnAddShortcut;
    @NonNull
    public final HwButton btnClose;
    @NonNull
    public final HwTextView tvContentText;

    /**
     * Private, so instances come only from bind, which has already checked that each argument is
     * non-null.
     */
    private LayoutPlayGameAddShortcutBinding(@NonNull ConstraintLayout rootView, @NonNull HwButton btnAddShortcut, @NonNull HwButton btnClose, @NonNull HwTextView tvContentText) {
        this.rootView = rootView;
        this.btnAddShortcut = btnAddShortcut;
        this.btnClose = btnClose;
        this.tvContentText = tvContentText;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static LayoutPlayGameAddShortcutBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent, so the root gets no layout params from a container and is returned
        // unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutPlayGameAddShortcutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false, so parent only supplies layout params and the root is
        // attached by hand just below. A true attachToParent with a null parent fails on addView.
        View root = inflater.inflate(R.layout.layout_play_game_add_shortcut, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutPlayGameAddShortcutBinding bind(@NonNull View rootView) {
        // id always holds the ID of the lookup just tried, so the error below names the first view
        // that is missing. For example, if btn_add_shortcut is found but btn_close is not, the
        // loop of checks stops with id set to btn_close.
        int id = R.id.btn_add_shortcut;
        HwButton btnAddShortcut = rootView.findViewById(id);
        if (btnAddShortcut != null) {
            id = R.id.btn_close;
            HwButton btnClose = rootView.findViewById(id);
            if (btnClose != null) {
                id = R.id.tv_content_text;
                HwTextView tvContentText = rootView.findViewById(id);
                if (tvContentText != null) {
                    // The cast requires the root passed to bind to be a ConstraintLayout itself,
                    // otherwise a ClassCastException is thrown.
                    return new LayoutPlayGameAddShortcutBinding((ConstraintLayout) rootView, btnAddShortcut, btnClose, tvContentText);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds the dialog_real_name_auth layout: a LinearLayout root with a cancel button, a submit
 * button, two ConstraintLayout containers, two edit fields, a constraint Group, a Guideline and
 * two text views. inflate creates the tree and passes it to bind. bind fetches each child by ID in
 * a fixed order, stops at the first one that is missing, and reports it in a NullPointerException.
 * A returned binding therefore has every field non-null.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwedittext.widget.HwEditText;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class DialogRealNameAuthBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Typed with the HwButton imported from com.hihonor.uikit.hwbutton.widget, which is a
     * different class from the one btnSubmit uses.
     */
    @NonNull
    public final HwButton btnCancel;

    /**
     * Fully qualified because the simple name HwButton already refers to the other imported button
     * class. The layout must use this exact class for btnSubmit, or the assignment in bind throws
     * ClassCastException.
     */
    @NonNull
    public final com.hihonor.uikit.phone.hwbutton.widget.HwButton btnSubmit;

    @NonNull
    public final ConstraintLayout clMessage;

    @NonNull
    public final ConstraintLayout clTitle;

    @NonNull
    public final HwEditText etIdNumber;

    @NonNull
    public final HwEditText etRealName;

    /**
     * Group and Guideline are ConstraintLayout helper views, but bind still requires both to be
     * present like any other child.
     */
    @NonNull
    public final Group groupBtn;

    @NonNull
    public final Guideline guideline;

    @NonNull
    public final HwTextView tvFailMessage;

    @NonNull
    public final HwTextView tvMessage;

    private DialogRealNameAuthBinding(@NonNull LinearLayout rootView, @NonNull HwButton btnCancel,
            @NonNull com.hihonor.uikit.phone.hwbutton.widget.HwButton btnSubmit,
            @NonNull ConstraintLayout clMessage, @NonNull ConstraintLayout clTitle,
            @NonNull HwEditText etIdNumber, @NonNull HwEditText etRealName, @NonNull Group groupBtn,
            @NonNull Guideline guideline, @NonNull HwTextView tvFailMessage, @NonNull HwTextView tvMessage) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.btnSubmit = btnSubmit;
        this.clMessage = clMessage;
        this.clTitle = clTitle;
        this.etIdNumber = etIdNumber;
        this.etRealName = etRealName;
        this.groupBtn = groupBtn;
        this.guideline = guideline;
        this.tvFailMessage = tvFailMessage;
        this.tvMessage = tvMessage;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogRealNameAuthBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogRealNameAuthBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent, when given, only supplies LayoutParams here; the view is added with addView
        // only when attachToParent is true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_real_name_auth, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogRealNameAuthBinding bind(@NonNull View rootView) {
        int id;
        // id tracks the lookup in progress, so breaking out reports that view. For example, if
        // btnCancel through etIdNumber are found but etRealName is missing, id is R.id.etRealName
        // when the block exits and the message names that entry.
        missingId: {
            id = R.id.btnCancel;
            HwButton btnCancel = rootView.findViewById(id);
            if (btnCancel == null) {
                break missingId;
            }
            id = R.id.btnSubmit;
            com.hihonor.uikit.phone.hwbutton.widget.HwButton btnSubmit = rootView.findViewById(id);
            if (btnSubmit == null) {
                break missingId;
            }
            id = R.id.clMessage;
            ConstraintLayout clMessage = rootView.findViewById(id);
            if (clMessage == null) {
                break missingId;
            }
            id = R.id.clTitle;
            ConstraintLayout clTitle = rootView.findViewById(id);
            if (clTitle == null) {
                break missingId;
            }
            id = R.id.etIdNumber;
            HwEditText etIdNumber = rootView.findViewById(id);
            if (etIdNumber == null) {
                break missingId;
            }
            id = R.id.etRealName;
            HwEditText etRealName = rootView.findViewById(id);
            if (etRealName == null) {
                break missingId;
            }
            // These resource IDs mix camelCase and snake_case (group_btn, tv_message), so each
            // name here must match the layout exactly rather than the field name.
            id = R.id.group_btn;
            Group groupBtn = rootView.findViewById(id);
            if (groupBtn == null) {
                break missingId;
            }
            id = R.id.guideline;
            Guideline guideline = rootView.findViewById(id);
            if (guideline == null) {
                break missingId;
            }
            id = R.id.tvFailMessage;
            HwTextView tvFailMessage = rootView.findViewById(id);
            if (tvFailMessage == null) {
                break missingId;
            }
            id = R.id.tv_message;
            HwTextView tvMessage = rootView.findViewById(id);
            if (tvMessage == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root of the bound tree is not a
            // LinearLayout.
            return new DialogRealNameAuthBinding((LinearLayout) rootView, btnCancel, btnSubmit, clMessage, clTitle,
                    etIdNumber, etRealName, groupBtn, guideline, tvFailMessage, tvMessage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

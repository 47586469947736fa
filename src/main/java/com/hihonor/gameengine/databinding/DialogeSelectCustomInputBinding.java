/*
 * Binds the dialoge_select_custom_input layout, a LinearLayout root holding a custom-input edit
 * field and a single-selection radio group. inflate creates the tree and passes it to bind. bind
 * finds both children by ID and returns a binding only when both exist; otherwise it throws,
 * naming the missing one.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.phone.hwedittext.widget.HwEditText;
import com.hihonor.uikit.phone.hwradiobutton.widget.HnRadioGroup;

public final class DialogeSelectCustomInputBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final HwEditText edCustomInput;

    @NonNull
    public final HnRadioGroup rgSingleSelection;

    private DialogeSelectCustomInputBinding(@NonNull LinearLayout rootView, @NonNull HwEditText edCustomInput,
            @NonNull HnRadioGroup rgSingleSelection) {
        this.rootView = rootView;
        this.edCustomInput = edCustomInput;
        this.rgSingleSelection = rgSingleSelection;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogeSelectCustomInputBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogeSelectCustomInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent, if given, only supplies LayoutParams during inflation. The view is attached
        // with addView only when attachToParent is true, which requires a non-null parent.
        View root = inflater.inflate(R.layout.dialoge_select_custom_input, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogeSelectCustomInputBinding bind(@NonNull View rootView) {
        int id;
        // The edit field is checked first, so if both views are absent the message names
        // ed_custom_input, because id still holds that ID at the break.
        missingId: {
            id = R.id.ed_custom_input;
            HwEditText edCustomInput = rootView.findViewById(id);
            if (edCustomInput == null) {
                break missingId;
            }
            id = R.id.rg_single_selection;
            HnRadioGroup rgSingleSelection = rootView.findViewById(id);
            if (rgSingleSelection == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the bound root is not a LinearLayout.
            return new DialogeSelectCustomInputBinding((LinearLayout) rootView, edCustomInput,
                    rgSingleSelection);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

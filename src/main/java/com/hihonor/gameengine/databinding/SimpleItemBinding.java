/*
 * Binds simple_item, a RelativeLayout root with a radio button and a text view, and exposes both
 * children as typed fields. The inflate overloads inflate without attaching, optionally add the
 * view to a parent, and hand the root to bind. bind finds each child by id and builds the binding
 * only when both exist; otherwise it throws a NullPointerException naming the first one missing.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class SimpleItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final HwRadioButton simpleRb;

    @NonNull
    public final HwTextView simpleTv;

    /**
     * Private, so instances exist only after bind has found both children.
     */
    private SimpleItemBinding(@NonNull RelativeLayout rootView, @NonNull HwRadioButton simpleRb,
            @NonNull HwTextView simpleTv) {
        this.rootView = rootView;
        this.simpleRb = simpleRb;
        this.simpleTv = simpleTv;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SimpleItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SimpleItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the layout's own root as the return value; addView is then done by hand and
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.simple_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SimpleItemBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in field order, with id updated first, so a missing simple_rb is reported
        // even if simple_tv is also absent.
        missingId: {
            id = R.id.simple_rb;
            HwRadioButton simpleRb = rootView.findViewById(id);
            if (simpleRb == null) {
                break missingId;
            }

            id = R.id.simple_tv;
            HwTextView simpleTv = rootView.findViewById(id);
            if (simpleTv == null) {
                break missingId;
            }

            // The cast assumes the root is a RelativeLayout; another root type throws
            // ClassCastException here.
            return new SimpleItemBinding((RelativeLayout) rootView, simpleRb, simpleTv);
        }
        // Only reached after a break, when id still holds the child that returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

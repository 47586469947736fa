/*
 * Binds item_permission_desc to its root LinearLayout and two required text views for a
 * permission's name and description. inflate delegates to bind, which returns the holder only when
 * both views are present and otherwise throws.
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
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class ItemPermissionDescBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final HwTextView htvPermissionDesc;

    @NonNull
    public final HwTextView htvPermissionName;

    private ItemPermissionDescBinding(@NonNull LinearLayout rootView, @NonNull HwTextView htvPermissionDesc, @NonNull HwTextView htvPermissionName) {
        this.rootView = rootView;
        this.htvPermissionDesc = htvPermissionDesc;
        this.htvPermissionName = htvPermissionName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemPermissionDescBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPermissionDescBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent argument only supplies layout parameters here. Attachment, if requested,
        // happens via addView so the returned binding wraps the inflated root, and it needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.item_permission_desc, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPermissionDescBinding bind(@NonNull View rootView) {
        String missingId;
        // The description view is looked up before the name view, so a layout missing both reports
        // htv_permission_desc.
        int id = R.id.htv_permission_desc;
        HwTextView htvPermissionDesc = rootView.findViewById(id);
        if (htvPermissionDesc != null) {
            id = R.id.htv_permission_name;
            HwTextView htvPermissionName = rootView.findViewById(id);
            if (htvPermissionName != null) {
                // The cast assumes the root is a LinearLayout; any other root type throws
                // ClassCastException.
                return new ItemPermissionDescBinding((LinearLayout) rootView, htvPermissionDesc, htvPermissionName);
            }
        }
        missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.phone.hnlistcardlayout.widget.HnListCardLayout;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * In this binding, root and clPermission are the same HnListCardLayout object. The layout's root
 * view is itself the permission card.
 */
public final class LayoutListItemGameManagerPermissionBinding implements ViewBinding {

    @NonNull
    public final HnListCardLayout clPermission;

    @NonNull
    private final HnListCardLayout root;

    @NonNull
    public final HwSwitch switchPermission;

    @NonNull
    public final HwTextView tvPermissionName;

    /**
     * The first two arguments both receive the root view, so getRoot() and clPermission always
     * return the same object.
     */
    private LayoutListItemGameManagerPermissionBinding(@NonNull HnListCardLayout hnListCardLayout, @NonNull HnListCardLayout hnListCardLayout2, @NonNull HwSwitch hwSwitch, @NonNull HwTextView hwTextView) {
        this.root = hnListCardLayout;
        this.clPermission = hnListCardLayout2;
        this.switchPermission = hwSwitch;
        this.tvPermissionName = hwTextView;
    }

    @NonNull
    public static LayoutListItemGameManagerPermissionBinding bind(@NonNull View view) {
        // The root is cast before any child lookup, so a root of the wrong type throws
        // ClassCastException before a missing child can be reported.
        HnListCardLayout hnListCardLayout = (HnListCardLayout) view;
        // Only two children are looked up. i holds the ID that failed, for the message below.
        int i = R.id.switch_permission;
        HwSwitch hwSwitch = (HwSwitch) view.findViewById(i);
        if (hwSwitch != null) {
            i = R.id.tv_permission_name;
            HwTextView hwTextView = (HwTextView) view.findViewById(i);
            if (hwTextView != null) {
                return new LayoutListItemGameManagerPermissionBinding((HnListCardLayout) view, hnListCardLayout, hwSwitch, hwTextView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static LayoutListItemGameManagerPermissionBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static LayoutListItemGameManagerPermissionBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The layout is inflated detached, so the parent only supplies layout params. It is added
        // below on request.
        View inflate = layoutInflater.inflate(R.layout.layout_list_item_game_manager_permission, viewGroup, false);
        if (attachToParent) {
            // When attachToParent is true, viewGroup must not be null.
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public HnListCardLayout getRoot() {
        return this.root;
    }
}

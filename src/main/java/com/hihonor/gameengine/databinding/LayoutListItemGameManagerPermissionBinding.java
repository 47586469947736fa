/*
 * Binds layout_list_item_game_manager_permission, whose root is itself an HnListCardLayout holding
 * an HwSwitch and an HwTextView. bind uses the root view as the clPermission card, so clPermission
 * and getRoot return the same object. Only the switch and the text view are looked up. Both
 * inflate overloads produce the tree and pass it to bind.
 */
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

public final class LayoutListItemGameManagerPermissionBinding implements ViewBinding {

    /**
     * Same reference as root, because bind passes the root view for both.
     */
    @NonNull
    public final HnListCardLayout clPermission;

    @NonNull
    private final HnListCardLayout root;

    @NonNull
    public final HwSwitch switchPermission;

    @NonNull
    public final HwTextView tvPermissionName;

    private LayoutListItemGameManagerPermissionBinding(@NonNull HnListCardLayout rootView, @NonNull HnListCardLayout clPermission, @NonNull HwSwitch switchPermission, @NonNull HwTextView tvPermissionName) {
        this.root = rootView;
        this.clPermission = clPermission;
        this.switchPermission = switchPermission;
        this.tvPermissionName = tvPermissionName;
    }

    @NonNull
    public static LayoutListItemGameManagerPermissionBinding bind(@NonNull View view) {
        // Casting before any lookup means a root that is not an HnListCardLayout fails with
        // ClassCastException at once, before the NullPointerException path can run.
        HnListCardLayout clPermission = (HnListCardLayout) view;
        // Only two children are looked up. id holds the ID that failed, for the message below.
        int id = R.id.switch_permission;
        HwSwitch switchPermission = view.findViewById(id);
        if (switchPermission != null) {
            id = R.id.tv_permission_name;
            HwTextView tvPermissionName = view.findViewById(id);
            if (tvPermissionName != null) {
                return new LayoutListItemGameManagerPermissionBinding((HnListCardLayout) view, clPermission, switchPermission, tvPermissionName);
            }
        }
        // Example: a present switch_permission and an absent tv_permission_name leave id at
        // R.id.tv_permission_name, so the message names that ID.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static LayoutListItemGameManagerPermissionBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static LayoutListItemGameManagerPermissionBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot is false so the returned View is the card itself, which bind then casts. An
        // attachToParent of true needs a non-null viewGroup for the addView call.
        View root = layoutInflater.inflate(R.layout.layout_list_item_game_manager_permission, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public HnListCardLayout getRoot() {
        return this.root;
    }
}

/*
 * Binds the shortcut variant of the game tab item: a linear-layout root with one icon, a name
 * label and a frame container, with no second image view and no badge. inflate turns the layout
 * into a view tree, attaches it if asked, and always ends in bind. bind fetches the three children
 * by ID and fails fast with an exception naming the first one missing.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class ItemGameTabShortcutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final HwImageView hivIcon;

    @NonNull
    public final HwTextView htvName;

    @NonNull
    public final FrameLayout layoutBgContain;

    /**
     * Same object as getRoot(); there is no separate view for it.
     */
    @NonNull
    public final LinearLayout llContainer;

    private ItemGameTabShortcutBinding(@NonNull LinearLayout rootView, @NonNull HwImageView hivIcon,
            @NonNull HwTextView htvName, @NonNull FrameLayout layoutBgContain,
            @NonNull LinearLayout llContainer) {
        this.rootView = rootView;
        this.hivIcon = hivIcon;
        this.htvName = htvName;
        this.layoutBgContain = layoutBgContain;
        this.llContainer = llContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemGameTabShortcutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemGameTabShortcutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The tree is inflated unattached and parent is used only for layout params, so the
        // addView call below is the only place it gets attached and it is never added twice.
        View root = inflater.inflate(R.layout.item_game_tab_shortcut, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemGameTabShortcutBinding bind(@NonNull View rootView) {
        int id;
        // For example, if hiv_icon and htv_name resolve but layout_bg_contain does not, id is
        // R.id.layout_bg_contain when the block is exited, and that name appears in the message.
        missingId: {
            id = R.id.hiv_icon;
            HwImageView hivIcon = rootView.findViewById(id);
            if (hivIcon == null) {
                break missingId;
            }
            id = R.id.htv_name;
            HwTextView htvName = rootView.findViewById(id);
            if (htvName == null) {
                break missingId;
            }
            id = R.id.layout_bg_contain;
            FrameLayout layoutBgContain = rootView.findViewById(id);
            if (layoutBgContain == null) {
                break missingId;
            }
            LinearLayout llContainer = (LinearLayout) rootView;

            return new ItemGameTabShortcutBinding((LinearLayout) rootView, hivIcon, htvName, layoutBgContain,
                    llContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

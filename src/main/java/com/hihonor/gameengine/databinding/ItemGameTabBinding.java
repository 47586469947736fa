/*
 * Binds a game tab item: a linear-layout root holding two image views, a name label and a frame
 * container. inflate builds the tree from the layout, and bind checks the four child IDs in order
 * before building the immutable holder. A caller therefore gets either every reference or an
 * exception naming the first one not found. llContainer is the root itself.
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

public final class ItemGameTabBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final HwImageView hivIcon;

    @NonNull
    public final HwImageView hivIconRemote;

    @NonNull
    public final HwTextView htvName;

    @NonNull
    public final FrameLayout layoutBgContain;

    @NonNull
    public final LinearLayout llContainer;

    private ItemGameTabBinding(@NonNull LinearLayout rootView, @NonNull HwImageView hivIcon,
            @NonNull HwImageView hivIconRemote, @NonNull HwTextView htvName,
            @NonNull FrameLayout layoutBgContain, @NonNull LinearLayout llContainer) {
        this.rootView = rootView;
        this.hivIcon = hivIcon;
        this.hivIconRemote = hivIconRemote;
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
    public static ItemGameTabBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemGameTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_game_tab, parent, false);
        // Added here after an unattached inflate; if attachToParent is true and parent is null,
        // this call throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemGameTabBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block acts as an early exit: each failed lookup breaks with id left at that
        // view's ID. For example, a tree lacking only layout_bg_contain passes three checks and
        // ends with id == R.id.layout_bg_contain.
        missingId: {
            id = R.id.hiv_icon;
            HwImageView hivIcon = rootView.findViewById(id);
            if (hivIcon == null) {
                break missingId;
            }
            id = R.id.hiv_icon_remote;
            HwImageView hivIconRemote = rootView.findViewById(id);
            if (hivIconRemote == null) {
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
            // Aliases the root rather than searching, since the container is the root view. This
            // cast and the one in the return statement both throw ClassCastException if the root
            // is not a LinearLayout.
            LinearLayout llContainer = (LinearLayout) rootView;

            return new ItemGameTabBinding((LinearLayout) rootView, hivIcon, hivIconRemote, htvName, layoutBgContain,
                    llContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds the settings variant of the game tab item, which has the same icon, name and
 * background-container views as the plain tab plus an event badge. inflate creates the tree and
 * passes the root to bind. bind checks five child IDs, badge first, and either constructs the
 * holder with all references or throws naming the first absent ID. The container field reuses the
 * root, so only child lookups can fail.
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
import com.hihonor.uikit.phone.hweventbadge.widget.HwEventBadge;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class ItemGameTabSettingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * The badge is looked up first, so a layout missing both it and any later view reports the
     * badge's ID.
     */
    @NonNull
    public final HwEventBadge hebSettingsDot;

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

    private ItemGameTabSettingBinding(@NonNull LinearLayout rootView, @NonNull HwEventBadge hebSettingsDot,
            @NonNull HwImageView hivIcon, @NonNull HwImageView hivIconRemote,
            @NonNull HwTextView htvName, @NonNull FrameLayout layoutBgContain,
            @NonNull LinearLayout llContainer) {
        this.rootView = rootView;
        this.hebSettingsDot = hebSettingsDot;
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
    public static ItemGameTabSettingBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root's layout_ attributes yield no layout params until
        // the caller adds it to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemGameTabSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_game_tab_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemGameTabSettingBinding bind(@NonNull View rootView) {
        int id;
        // The order of checks decides which ID the error reports: badge, icon, second icon, name,
        // then container.
        missingId: {
            id = R.id.heb_settings_dot;
            HwEventBadge hebSettingsDot = rootView.findViewById(id);
            if (hebSettingsDot == null) {
                break missingId;
            }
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
            // The root is reused as the container; the cast throws ClassCastException if the root
            // is another type.
            LinearLayout llContainer = (LinearLayout) rootView;

            return new ItemGameTabSettingBinding((LinearLayout) rootView, hebSettingsDot, hivIcon, hivIconRemote,
                    htvName, layoutBgContain, llContainer);
        }
        // Reached only via break, when id holds an ID whose lookup returned null; getResourceName
        // turns it into a readable name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

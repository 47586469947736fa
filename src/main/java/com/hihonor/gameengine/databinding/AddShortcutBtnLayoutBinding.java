/*
 * Binds the add_shortcut_btn_layout layout: a FrameLayout root containing an HwImageView, a
 * TextView and a LinearLayout. bind finds these three children by ID in that order and throws
 * naming the first missing one; titlebarFrame needs no lookup of its own. inflate creates the view
 * tree, optionally adds it to a parent and hands it to bind.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

public final class AddShortcutBtnLayoutBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final HwImageView addShortcutIv;

    @NonNull
    public final TextView addShortcutTv;

    @NonNull
    public final LinearLayout containerImage;

    /**
     * Public handle to the root FrameLayout itself; no separate view with its own ID backs it.
     */
    @NonNull
    public final FrameLayout titlebarFrame;

    private AddShortcutBtnLayoutBinding(@NonNull FrameLayout rootView, @NonNull HwImageView addShortcutIv, @NonNull TextView addShortcutTv, @NonNull LinearLayout containerImage, @NonNull FrameLayout titlebarFrame) {
        this.rootView = rootView;
        this.addShortcutIv = addShortcutIv;
        this.addShortcutTv = addShortcutTv;
        this.containerImage = containerImage;
        this.titlebarFrame = titlebarFrame;
    }

    @NonNull
    public static AddShortcutBtnLayoutBinding bind(@NonNull View rootView) {
        // Set on each failing branch to the ID that could not be found, then turned into a
        // resource name for the exception message.
        int missingId;
        HwImageView addShortcutIv = rootView.findViewById(R.id.add_shortcut_iv);
        if (addShortcutIv != null) {
            TextView addShortcutTv = rootView.findViewById(R.id.add_shortcut_tv);
            if (addShortcutTv != null) {
                LinearLayout containerImage = rootView.findViewById(R.id.container_image);
                if (containerImage != null) {
                    // The root view itself is the title bar frame
                    FrameLayout titlebarFrame = (FrameLayout) rootView;
                    // The cast on the line above already requires a FrameLayout root, so this
                    // second cast cannot fail. Both the root field and titlebarFrame end up
                    // holding the same view.
                    return new AddShortcutBtnLayoutBinding((FrameLayout) rootView, addShortcutIv, addShortcutTv, containerImage, titlebarFrame);
                }
                missingId = R.id.container_image;
            } else {
                missingId = R.id.add_shortcut_tv;
            }
        } else {
            missingId = R.id.add_shortcut_iv;
        }
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static AddShortcutBtnLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AddShortcutBtnLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the returned view as the layout's own root, which bind needs. parent
        // only contributes layout parameters.
        View root = inflater.inflate(R.layout.add_shortcut_btn_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }
}

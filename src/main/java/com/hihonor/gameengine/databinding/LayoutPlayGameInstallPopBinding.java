/*
 * Wraps the install pop-up layout, a ConstraintLayout holding a close image, a get button, a logo
 * image and title and message text views, in an object that exposes each of them as a field. Both
 * inflate overloads finish in bind, which looks up the children in a fixed order and builds the
 * object only when all five are present. If any is missing, bind throws instead of returning a
 * partly filled binding.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class LayoutPlayGameInstallPopBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    /**
     * Typed as HwImageView rather than a button, so only image-view methods are available on the
     * close control here.
     */
    @NonNull
    public final HwImageView btnClose;
    @NonNull
    public final HwButton btnGet;
    @NonNull
    public final HwImageView installAppPopLogoImage;
    @NonNull
    public final HwTextView tvContentMessage;
    @NonNull
    public final HwTextView tvContentTitle;

    /**
     * Private, so the only way in is bind, after every child has been found.
     */
    private LayoutPlayGameInstallPopBinding(@NonNull ConstraintLayout rootView, @NonNull HwImageView btnClose, @NonNull HwButton btnGet, @NonNull HwImageView installAppPopLogoImage, @NonNull HwTextView tvContentMessage, @NonNull HwTextView tvContentTitle) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.btnGet = btnGet;
        this.installAppPopLogoImage = installAppPopLogoImage;
        this.tvContentMessage = tvContentMessage;
        this.tvContentTitle = tvContentTitle;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static LayoutPlayGameInstallPopBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses a null parent, so no layout params come from a container and the root is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutPlayGameInstallPopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so parent only provides layout params. Attaching is done manually,
        // and only when requested; attachToParent true with a null parent fails on addView.
        View root = inflater.inflate(R.layout.layout_play_game_install_pop, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutPlayGameInstallPopBinding bind(@NonNull View rootView) {
        // Lookups run in the order btn_close, btn_get, install_app_pop_logoImage,
        // tv_content_message, tv_content_title. id is updated before each one, so a failure names
        // the first missing view. For example, with the first three found and tv_content_message
        // absent, id ends as tv_content_message.
        int id = R.id.btn_close;
        HwImageView btnClose = rootView.findViewById(id);
        if (btnClose != null) {
            id = R.id.btn_get;
            HwButton btnGet = rootView.findViewById(id);
            if (btnGet != null) {
                id = R.id.install_app_pop_logoImage;
                HwImageView installAppPopLogoImage = rootView.findViewById(id);
                if (installAppPopLogoImage != null) {
                    id = R.id.tv_content_message;
                    HwTextView tvContentMessage = rootView.findViewById(id);
                    if (tvContentMessage != null) {
                        id = R.id.tv_content_title;
                        HwTextView tvContentTitle = rootView.findViewById(id);
                        if (tvContentTitle != null) {
                            // The root must itself be a ConstraintLayout or this cast throws
                            // ClassCastException.
                            return new LayoutPlayGameInstallPopBinding((ConstraintLayout) rootView, btnClose, btnGet, installAppPopLogoImage, tvContentMessage, tvContentTitle);
                        }
                    }
                }
            }
        }
        // getResourceName returns the name in package:type/entry form, so the message ends with
        // something like package:id/tv_content_title.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

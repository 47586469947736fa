/*
 * Binds update_content_dialog, a LinearLayout root holding one image view and five text views, and
 * exposes each as a typed public field. Both inflate overloads inflate the layout unattached,
 * optionally add it to a parent, and pass the root to bind. bind searches for the six children in
 * a fixed order and builds the binding only if all are present, so no field of a constructed
 * instance is null. When one is missing, its resource name is put into the NullPointerException
 * raised to the caller.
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
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class UpdateContentDialogBinding implements ViewBinding {
    /**
     * Kept private behind getRoot, which the ViewBinding interface requires; the six public fields
     * are descendants of this root.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final HwImageView ivUpdateAppIcon;

    @NonNull
    public final HwTextView tvAppInfo;

    @NonNull
    public final HwTextView tvAppVersion;

    @NonNull
    public final HwTextView tvContentTitle;

    @NonNull
    public final HwTextView tvDialogTitle;

    @NonNull
    public final HwTextView tvMessage;

    /**
     * Private: bind is the only caller, after every child has been checked.
     */
    private UpdateContentDialogBinding(@NonNull LinearLayout rootView,
            @NonNull HwImageView ivUpdateAppIcon, @NonNull HwTextView tvAppInfo,
            @NonNull HwTextView tvAppVersion, @NonNull HwTextView tvContentTitle,
            @NonNull HwTextView tvDialogTitle, @NonNull HwTextView tvMessage) {
        this.rootView = rootView;
        this.ivUpdateAppIcon = ivUpdateAppIcon;
        this.tvAppInfo = tvAppInfo;
        this.tvAppVersion = tvAppVersion;
        this.tvContentTitle = tvContentTitle;
        this.tvDialogTitle = tvDialogTitle;
        this.tvMessage = tvMessage;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UpdateContentDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UpdateContentDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false makes inflate return the dialog's own LinearLayout, not the parent,
        // so bind receives the right root. When attachToParent is true the parent is used directly
        // and must be non-null.
        View root = inflater.inflate(R.layout.update_content_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UpdateContentDialogBinding bind(@NonNull View rootView) {
        int id;
        // id is assigned just before each lookup, so on break it names the first view not found.
        // For example, with the icon and tv_app_info present but tv_app_version absent, the
        // message names tv_app_version and the later ids are never searched.
        missingId: {
            id = R.id.iv_update_app_icon;
            // findViewById also matches views nested at any depth under rootView, not only direct
            // children.
            HwImageView ivUpdateAppIcon = rootView.findViewById(id);
            if (ivUpdateAppIcon == null) {
                break missingId;
            }

            id = R.id.tv_app_info;
            HwTextView tvAppInfo = rootView.findViewById(id);
            if (tvAppInfo == null) {
                break missingId;
            }

            id = R.id.tv_app_version;
            HwTextView tvAppVersion = rootView.findViewById(id);
            if (tvAppVersion == null) {
                break missingId;
            }

            id = R.id.tv_content_title;
            HwTextView tvContentTitle = rootView.findViewById(id);
            if (tvContentTitle == null) {
                break missingId;
            }

            id = R.id.tv_dialog_title;
            HwTextView tvDialogTitle = rootView.findViewById(id);
            if (tvDialogTitle == null) {
                break missingId;
            }

            id = R.id.tv_message;
            HwTextView tvMessage = rootView.findViewById(id);
            if (tvMessage == null) {
                break missingId;
            }

            // The cast requires a LinearLayout root; a root of another type fails with
            // ClassCastException even after all six lookups succeed.
            return new UpdateContentDialogBinding((LinearLayout) rootView, ivUpdateAppIcon,
                    tvAppInfo, tvAppVersion, tvContentTitle, tvDialogTitle, tvMessage);
        }
        // Reached only through a break; getResourceName turns the int id into its full
        // package:type/entry name for the exception.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

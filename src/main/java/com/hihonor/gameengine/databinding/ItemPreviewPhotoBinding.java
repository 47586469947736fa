/*
 * Binds item_preview_photo to its root LinearLayout and the single PhotoView it must contain.
 * inflate delegates to bind, which throws naming preview_item_pre_photo_view when that view is
 * absent.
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
import com.hihonor.gameengine.common.photoview.PhotoView;

public final class ItemPreviewPhotoBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final PhotoView previewItemPrePhotoView;

    private ItemPreviewPhotoBinding(@NonNull LinearLayout rootView, @NonNull PhotoView previewItemPrePhotoView) {
        this.rootView = rootView;
        this.previewItemPrePhotoView = previewItemPrePhotoView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemPreviewPhotoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPreviewPhotoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching gives the root proper layout parameters while
        // still returning the inflated view. A true attachToParent requires a non-null parent for
        // addView.
        View root = inflater.inflate(R.layout.item_preview_photo, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPreviewPhotoBinding bind(@NonNull View rootView) {
        String missingId;
        int id = R.id.preview_item_pre_photo_view;
        PhotoView previewItemPrePhotoView = rootView.findViewById(id);
        if (previewItemPrePhotoView != null) {
            // The root is cast to LinearLayout, so a different root type throws
            // ClassCastException.
            return new ItemPreviewPhotoBinding((LinearLayout) rootView, previewItemPrePhotoView);
        }
        // With only one lookup, id here is always preview_item_pre_photo_view; getResourceName
        // expands it to the package:type/entry form.
        missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Wraps the dialog_preview layout so callers reach its RelativeLayout root, its indicator text
 * view and its image pager as typed fields instead of repeated lookups. Both inflate overloads
 * build the view tree and pass it to bind. bind resolves the two children by ID and constructs the
 * binding, and it can also be used on a tree inflated elsewhere.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import org.brivirel.features.media.preview.PreviewViewPager;

public final class DialogPreviewBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final HwTextView previewTvIndicator;

    @NonNull
    public final PreviewViewPager previewVpImage;

    private DialogPreviewBinding(@NonNull RelativeLayout rootView, @NonNull HwTextView previewTvIndicator,
            @NonNull PreviewViewPager previewVpImage) {
        this.rootView = rootView;
        this.previewTvIndicator = previewTvIndicator;
        this.previewVpImage = previewVpImage;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToRoot false but a non-null parent still lets the parent turn the
        // root's layout_ attributes into LayoutParams. The view is then added by hand only when
        // attachToParent is true, which requires a non-null parent.
        View root = inflater.inflate(R.layout.dialog_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogPreviewBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so a break leaves it holding the first ID that was not
        // found, and the code after the block reports that ID.
        missingId: {
            id = R.id.preview_tv_indicator;
            HwTextView previewTvIndicator = rootView.findViewById(id);
            if (previewTvIndicator == null) {
                break missingId;
            }
            id = R.id.preview_vp_image;
            PreviewViewPager previewVpImage = rootView.findViewById(id);
            if (previewVpImage == null) {
                break missingId;
            }

            // Throws ClassCastException if the supplied root is not a RelativeLayout.
            return new DialogPreviewBinding((RelativeLayout) rootView, previewTvIndicator, previewVpImage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

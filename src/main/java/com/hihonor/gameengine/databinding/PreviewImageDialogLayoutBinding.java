/*
 * Wraps the preview-image dialog layout, a LinearLayout root with a divider view and two rows, one
 * to save and one to share, each a LinearLayout with an HwTextView. Both inflate overloads pass
 * the inflated root to bind, which finds all five children in a fixed order before building the
 * object. If one is missing, bind throws a NullPointerException naming the first missing ID.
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
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class PreviewImageDialogLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    /**
     * Held as a plain View, so only base View methods are available on it.
     */
    @NonNull
    public final View devideLine;
    @NonNull
    public final LinearLayout savePicLayout;
    @NonNull
    public final HwTextView savePicTv;
    @NonNull
    public final LinearLayout sharePicLayout;
    @NonNull
    public final HwTextView sharePicTv;

    /**
     * Private, so callers obtain instances only through bind after every lookup has succeeded.
     */
    private PreviewImageDialogLayoutBinding(@NonNull LinearLayout rootView, @NonNull View devideLine, @NonNull LinearLayout savePicLayout, @NonNull HwTextView savePicTv, @NonNull LinearLayout sharePicLayout, @NonNull HwTextView sharePicTv) {
        this.rootView = rootView;
        this.devideLine = devideLine;
        this.savePicLayout = savePicLayout;
        this.savePicTv = savePicTv;
        this.sharePicLayout = sharePicLayout;
        this.sharePicTv = sharePicTv;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static PreviewImageDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing a null parent leaves the root unattached and without container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PreviewImageDialogLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so parent only provides layout params. The manual addView below
        // runs only when attachToParent is true, and a null parent then fails.
        View root = inflater.inflate(R.layout.preview_image_dialog_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PreviewImageDialogLayoutBinding bind(@NonNull View rootView) {
        // Order is devide_line, save_pic_layout, save_pic_tv, share_pic_layout, share_pic_tv, with
        // id set before each lookup. For example, if both save views are found but
        // share_pic_layout is missing, the error names share_pic_layout.
        int id = R.id.devide_line;
        View devideLine = rootView.findViewById(id);
        if (devideLine != null) {
            id = R.id.save_pic_layout;
            LinearLayout savePicLayout = rootView.findViewById(id);
            if (savePicLayout != null) {
                id = R.id.save_pic_tv;
                HwTextView savePicTv = rootView.findViewById(id);
                if (savePicTv != null) {
                    id = R.id.share_pic_layout;
                    LinearLayout sharePicLayout = rootView.findViewById(id);
                    if (sharePicLayout != null) {
                        id = R.id.share_pic_tv;
                        HwTextView sharePicTv = rootView.findViewById(id);
                        if (sharePicTv != null) {
                            // The root must itself be a LinearLayout or the cast throws
                            // ClassCastException.
                            return new PreviewImageDialogLayoutBinding((LinearLayout) rootView, devideLine, savePicLayout, savePicTv, sharePicLayout, sharePicTv);
                        }
                    }
                }
            }
        }
        // The name comes back in package:type/entry form, for example ending in id/share_pic_tv,
        // and is appended to the fixed message text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Plain view binding for fragment_search_result_violation. It holds the ConstraintLayout root and
 * four child views: an image and three text views found by id. inflate inflates without attaching
 * and adds the root afterwards only if asked. bind looks up each required view in a fixed order
 * and fails fast with a NullPointerException naming the first missing id.
 * FragmentSearchResultBindingImpl also calls bind directly on its violation_content view.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;

public final class FragmentSearchResultViolationBinding implements ViewBinding {

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout ctSearchResultViolation;

    @NonNull
    public final com.hihonor.uikit.phone.hwimageview.widget.HwImageView hwsearchviewSearchSrcIcon;

    @NonNull
    public final com.hihonor.uikit.phone.hwtextview.widget.HwTextView tvSearchResultEmptyDescription1;

    @NonNull
    public final com.hihonor.uikit.phone.hwtextview.widget.HwTextView tvSearchResultEmptyDescription2;

    @NonNull
    public final com.hihonor.uikit.phone.hwtextview.widget.HwTextView tvSearchResultEmptyTitle;

    private FragmentSearchResultViolationBinding(@NonNull androidx.constraintlayout.widget.ConstraintLayout rootView,
            @NonNull androidx.constraintlayout.widget.ConstraintLayout ctSearchResultViolation,
            @NonNull com.hihonor.uikit.phone.hwimageview.widget.HwImageView hwsearchviewSearchSrcIcon,
            @NonNull com.hihonor.uikit.phone.hwtextview.widget.HwTextView tvSearchResultEmptyDescription1,
            @NonNull com.hihonor.uikit.phone.hwtextview.widget.HwTextView tvSearchResultEmptyDescription2,
            @NonNull com.hihonor.uikit.phone.hwtextview.widget.HwTextView tvSearchResultEmptyTitle) {
        this.rootView = rootView;
        this.ctSearchResultViolation = ctSearchResultViolation;
        this.hwsearchviewSearchSrcIcon = hwsearchviewSearchSrcIcon;
        this.tvSearchResultEmptyDescription1 = tvSearchResultEmptyDescription1;
        this.tvSearchResultEmptyDescription2 = tvSearchResultEmptyDescription2;
        this.tvSearchResultEmptyTitle = tvSearchResultEmptyTitle;
    }

    @Override
    @NonNull
    public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSearchResultViolationBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the returned root is detached and gets no parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSearchResultViolationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The view is always inflated unattached and then added by hand; when attachToParent is
        // true, the parent must not be null or addView throws.
        View root = inflater.inflate(R.layout.fragment_search_result_violation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSearchResultViolationBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId: {
            // The root itself is used as this view with no id lookup, so a root that is not a
            // ConstraintLayout throws ClassCastException.
            androidx.constraintlayout.widget.ConstraintLayout ctSearchResultViolation = (androidx.constraintlayout.widget.ConstraintLayout) rootView;
            // id is updated before each lookup, so after a break it still holds the id of the view
            // that was not found.
            id = R.id.hwsearchview_search_src_icon;
            com.hihonor.uikit.phone.hwimageview.widget.HwImageView hwsearchviewSearchSrcIcon = rootView.findViewById(id);
            if (hwsearchviewSearchSrcIcon == null) {
                break missingId;
            }
            id = R.id.tv_search_result_empty_description_1;
            com.hihonor.uikit.phone.hwtextview.widget.HwTextView tvSearchResultEmptyDescription1 = rootView.findViewById(id);
            if (tvSearchResultEmptyDescription1 == null) {
                break missingId;
            }
            id = R.id.tv_search_result_empty_description_2;
            com.hihonor.uikit.phone.hwtextview.widget.HwTextView tvSearchResultEmptyDescription2 = rootView.findViewById(id);
            if (tvSearchResultEmptyDescription2 == null) {
                break missingId;
            }
            id = R.id.tv_search_result_empty_title;
            com.hihonor.uikit.phone.hwtextview.widget.HwTextView tvSearchResultEmptyTitle = rootView.findViewById(id);
            if (tvSearchResultEmptyTitle == null) {
                break missingId;
            }
            return new FragmentSearchResultViolationBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView,
                    ctSearchResultViolation, hwsearchviewSearchSrcIcon, tvSearchResultEmptyDescription1,
                    tvSearchResultEmptyDescription2, tvSearchResultEmptyTitle);
        }
        // getResourceName turns the numeric id into its package:type/entry name, so the message
        // names the missing view readably.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

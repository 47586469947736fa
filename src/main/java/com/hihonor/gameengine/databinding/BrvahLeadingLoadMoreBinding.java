/*
 * Binds the brvah_leading_load_more layout, a FrameLayout root with one ProgressBar found by ID.
 * bind returns a binding only when that ProgressBar exists and otherwise throws naming its
 * resource. inflate builds the tree and always ends in bind.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;

public final class BrvahLeadingLoadMoreBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ProgressBar loadingProgress;

    private BrvahLeadingLoadMoreBinding(@NonNull FrameLayout rootView, @NonNull ProgressBar loadingProgress) {
        this.rootView = rootView;
        this.loadingProgress = loadingProgress;
    }

    @NonNull
    public static BrvahLeadingLoadMoreBinding bind(@NonNull View rootView) {
        String missingId;
        // The generic findViewById result is checked against ProgressBar on assignment. A view of
        // another class under this ID throws ClassCastException, while a missing one yields null
        // and the error below.
        ProgressBar loadingProgress = rootView.findViewById(R.id.loading_progress);
        if (loadingProgress != null) {
            return new BrvahLeadingLoadMoreBinding((FrameLayout) rootView, loadingProgress);
        }
        missingId = rootView.getResources().getResourceName(R.id.loading_progress);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static BrvahLeadingLoadMoreBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BrvahLeadingLoadMoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.brvah_leading_load_more, parent, false);
        if (attachToParent) {
            // Runs only when attachToParent is true; a null parent then throws
            // NullPointerException here, before bind runs.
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

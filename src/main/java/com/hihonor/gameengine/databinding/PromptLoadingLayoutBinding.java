/*
 * Wraps the prompt_loading_layout view tree, a LinearLayout holding a progress bar and a text
 * view, so callers reach both children through typed fields instead of repeated lookups. Both
 * inflate overloads inflate the layout and then hand the new root to bind, which callers may also
 * use directly on an existing tree. bind checks every required child before building the object,
 * so a constructed binding holds no null view.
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
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class PromptLoadingLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final HwProgressBar loadingProgressBar;

    @NonNull
    public final HwTextView loadingTextView;

    /**
     * Private, so instances come only from bind, after each child has been found.
     */
    private PromptLoadingLayoutBinding(@NonNull LinearLayout rootView,
                                       @NonNull HwProgressBar loadingProgressBar, @NonNull HwTextView loadingTextView) {
        this.rootView = rootView;
        this.loadingProgressBar = loadingProgressBar;
        this.loadingTextView = loadingTextView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PromptLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PromptLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes the inflater return the layout's own root instead of the parent,
        // which bind needs. When attachToParent is true the view is added by hand, so the parent
        // must then be non-null.
        View root = inflater.inflate(R.layout.prompt_loading_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PromptLoadingLayoutBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so breaking out leaves the id of the first child not
        // found. For example, a tree with the progress bar but no text view reports
        // loading_text_view.
        missingId: {
            id = R.id.loading_progress_bar;
            HwProgressBar loadingProgressBar = rootView.findViewById(id);
            if (loadingProgressBar == null) {
                break missingId;
            }

            id = R.id.loading_text_view;
            HwTextView loadingTextView = rootView.findViewById(id);
            if (loadingTextView == null) {
                break missingId;
            }

            // The cast requires the tree's root to be a LinearLayout; any other root type throws
            // ClassCastException here, even with both children present.
            return new PromptLoadingLayoutBinding((LinearLayout) rootView, loadingProgressBar,
                    loadingTextView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds the brvah_trailing_load_more layout, a FrameLayout root holding three FrameLayouts and a
 * LinearLayout plus an HwProgressBar and a TextView. bind resolves all six by ID in a fixed order
 * and returns a binding only if every one exists; otherwise it throws naming the first missing ID.
 * inflate creates the tree, attaches it only when asked, and delegates to bind, so both entry
 * points apply the same checks.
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
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;

public final class BrvahTrailingLoadMoreBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout loadMoreLoadCompleteView;

    @NonNull
    public final FrameLayout loadMoreLoadEndView;

    @NonNull
    public final FrameLayout loadMoreLoadFailView;

    @NonNull
    public final LinearLayout loadMoreLoadingView;

    /**
     * Typed as HwProgressBar, so the view under loading_progress must be that class or a subclass.
     * Any other class makes bind throw ClassCastException.
     */
    @NonNull
    public final HwProgressBar loadingProgress;

    @NonNull
    public final TextView loadingText;

    private BrvahTrailingLoadMoreBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout loadMoreLoadCompleteView, @NonNull FrameLayout loadMoreLoadEndView, @NonNull FrameLayout loadMoreLoadFailView, @NonNull LinearLayout loadMoreLoadingView, @NonNull HwProgressBar loadingProgress, @NonNull TextView loadingText) {
        this.rootView = rootView;
        this.loadMoreLoadCompleteView = loadMoreLoadCompleteView;
        this.loadMoreLoadEndView = loadMoreLoadEndView;
        this.loadMoreLoadFailView = loadMoreLoadFailView;
        this.loadMoreLoadingView = loadMoreLoadingView;
        this.loadingProgress = loadingProgress;
        this.loadingText = loadingText;
    }

    @NonNull
    public static BrvahTrailingLoadMoreBinding bind(@NonNull View rootView) {
        // Receives the ID of the first view not found. Only one ID is ever reported, even when
        // several views are missing.
        int missingId;
        // Lookups run in this order: load_more_load_complete_view, load_more_load_end_view,
        // load_more_load_fail_view, load_more_loading_view, loading_progress, loading_text.
        // Example: if load_more_load_fail_view and loading_text are both absent, the search stops
        // at the third lookup and the message names load_more_load_fail_view.
        FrameLayout loadMoreLoadCompleteView = rootView.findViewById(R.id.load_more_load_complete_view);
        if (loadMoreLoadCompleteView != null) {
            FrameLayout loadMoreLoadEndView = rootView.findViewById(R.id.load_more_load_end_view);
            if (loadMoreLoadEndView != null) {
                FrameLayout loadMoreLoadFailView = rootView.findViewById(R.id.load_more_load_fail_view);
                if (loadMoreLoadFailView != null) {
                    LinearLayout loadMoreLoadingView = rootView.findViewById(R.id.load_more_loading_view);
                    if (loadMoreLoadingView != null) {
                        HwProgressBar loadingProgress = rootView.findViewById(R.id.loading_progress);
                        if (loadingProgress != null) {
                            TextView loadingText = rootView.findViewById(R.id.loading_text);
                            if (loadingText != null) {
                                // Reached only after all six lookups returned non-null, so every
                                // public field of the binding is set.
                                return new BrvahTrailingLoadMoreBinding((FrameLayout) rootView, loadMoreLoadCompleteView, loadMoreLoadEndView, loadMoreLoadFailView, loadMoreLoadingView, loadingProgress, loadingText);
                            }
                            missingId = R.id.loading_text;
                        } else {
                            missingId = R.id.loading_progress;
                        }
                    } else {
                        missingId = R.id.load_more_loading_view;
                    }
                } else {
                    missingId = R.id.load_more_load_fail_view;
                }
            } else {
                missingId = R.id.load_more_load_end_view;
            }
        } else {
            missingId = R.id.load_more_load_complete_view;
        }
        // getResourceName turns the integer ID into a package:type/entry name. It throws
        // Resources.NotFoundException instead if the ID cannot be resolved.
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static BrvahTrailingLoadMoreBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BrvahTrailingLoadMoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.brvah_trailing_load_more, parent, false);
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

/*
 * Gives typed references to the progress bar, swipe-refresh layout and WebView of the
 * activity_base_web_view layout. inflate builds the layout detached, adds it to the parent when
 * asked, and passes it to bind. bind finds the three children by ID in order and throws a
 * NullPointerException naming the first one absent. The root has to be a LinearLayout for the
 * final cast to succeed.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.phone.hwswiperefreshlayout.widget.HwSwipeRefreshLayout;

public final class ActivityBaseWebViewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final HwProgressBar progressBar;

    @NonNull
    public final HwSwipeRefreshLayout swipeRefreshLayout;

    @NonNull
    public final WebView webview;

    /**
     * Private; bind is the only path here, and it calls this only after all three lookups succeed.
     */
    private ActivityBaseWebViewBinding(@NonNull LinearLayout rootView,
            @NonNull HwProgressBar progressBar, @NonNull HwSwipeRefreshLayout swipeRefreshLayout,
            @NonNull WebView webview) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.webview = webview;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBaseWebViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBaseWebViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is kept false for the inflater and handled by addView below, so a true
        // flag with a null parent cannot work.
        View root = inflater.inflate(R.layout.activity_base_web_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBaseWebViewBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks out of this block with id set to the ID that was missing, and
        // control falls through to the throw.
        missingId: {
            id = R.id.progress_bar;
            HwProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.swipe_refresh_layout;
            HwSwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
            if (swipeRefreshLayout == null) {
                break missingId;
            }

            id = R.id.webview;
            WebView webview = rootView.findViewById(id);
            if (webview == null) {
                break missingId;
            }

            // Casting the root to LinearLayout means a layout whose root is another type fails
            // here with ClassCastException.
            return new ActivityBaseWebViewBinding((LinearLayout) rootView, progressBar, swipeRefreshLayout, webview);
        }
        // The full resource name, not the raw integer, goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Wraps the loading layout, a LinearLayout root holding one HwProgressBar, in an object that
 * exposes that bar. Inflating goes through bind, which fails with a NullPointerException naming
 * the ID when the bar is absent.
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

public final class LoadingLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final HwProgressBar payLoadingProgressBar;

    private LoadingLayoutBinding(@NonNull LinearLayout rootView, @NonNull HwProgressBar payLoadingProgressBar) {
        this.rootView = rootView;
        this.payLoadingProgressBar = payLoadingProgressBar;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static LoadingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the root gets no container layout params and stays unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoadingLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so parent only supplies layout params and is added to by hand
        // below. A true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.loading_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoadingLayoutBinding bind(@NonNull View rootView) {
        // With one required child there is no running id variable, and the error names
        // pay_loading_progress_bar directly. The same ID is also bound by PayLoadingLayoutBinding
        // in a different layout.
        HwProgressBar payLoadingProgressBar = rootView.findViewById(R.id.pay_loading_progress_bar);
        if (payLoadingProgressBar == null) {
            String missingId = rootView.getResources().getResourceName(R.id.pay_loading_progress_bar);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // Requires the root passed in to be a LinearLayout, otherwise the cast throws
        // ClassCastException.
        return new LoadingLayoutBinding((LinearLayout) rootView, payLoadingProgressBar);
    }
}

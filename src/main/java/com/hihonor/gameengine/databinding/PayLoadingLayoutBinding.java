/*
 * Wraps the pay loading layout, a LinearLayout holding a single HwProgressBar, in an object
 * exposing that bar. Both inflate overloads hand the inflated root to bind, which throws a
 * NullPointerException naming the ID if the bar is absent.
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

public final class PayLoadingLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final HwProgressBar payLoadingProgressBar;

    private PayLoadingLayoutBinding(@NonNull LinearLayout rootView, @NonNull HwProgressBar payLoadingProgressBar) {
        this.rootView = rootView;
        this.payLoadingProgressBar = payLoadingProgressBar;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static PayLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent leaves the root without container layout params and unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PayLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so parent only supplies layout params and is added to manually
        // below. attachToParent true with a null parent fails on addView.
        View root = inflater.inflate(R.layout.pay_loading_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PayLoadingLayoutBinding bind(@NonNull View rootView) {
        // Uses the same pay_loading_progress_bar ID as LoadingLayoutBinding, but it is looked up
        // in the pay_loading_layout view tree.
        HwProgressBar payLoadingProgressBar = rootView.findViewById(R.id.pay_loading_progress_bar);
        if (payLoadingProgressBar == null) {
            String missingId = rootView.getResources().getResourceName(R.id.pay_loading_progress_bar);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The root passed in must be a LinearLayout, otherwise the cast throws ClassCastException.
        return new PayLoadingLayoutBinding((LinearLayout) rootView, payLoadingProgressBar);
    }
}

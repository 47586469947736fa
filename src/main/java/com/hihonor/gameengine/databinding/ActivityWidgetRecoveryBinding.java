/*
 * Wraps the activity_widget_recovery layout, whose LinearLayout root is the only reference held.
 * No child views are looked up, so bind succeeds for any non-null LinearLayout root.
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

public final class ActivityWidgetRecoveryBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private ActivityWidgetRecoveryBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    public static ActivityWidgetRecoveryBinding bind(@NonNull View rootView) {
        if (rootView != null) {
            // A root of any other type throws ClassCastException here. A null root is rejected
            // above with a NullPointerException whose message is rootView.
            return new ActivityWidgetRecoveryBinding((LinearLayout) rootView);
        } else {
            throw new NullPointerException("rootView");
        }
    }

    @NonNull
    public static ActivityWidgetRecoveryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWidgetRecoveryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach, so root is always the layout's own LinearLayout.
        // Attaching is done separately below and requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_widget_recovery, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
}

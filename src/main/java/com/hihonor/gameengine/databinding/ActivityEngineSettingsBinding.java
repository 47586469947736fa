/*
 * Wraps the activity_engine_settings layout, whose root FrameLayout also serves as the settings
 * container. inflate builds it detached, adds it to the parent when asked, and then calls bind.
 * bind does no child lookup; it only checks for null and casts the root.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;

public final class ActivityEngineSettingsBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout flSettingsContainer;

    private ActivityEngineSettingsBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout flSettingsContainer) {
        this.rootView = rootView;
        this.flSettingsContainer = flSettingsContainer;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityEngineSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityEngineSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_engine_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityEngineSettingsBinding bind(@NonNull View rootView) {
        // An explicit check, since no findViewById call would otherwise reject a null root.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The container is the root itself, so flSettingsContainer and getRoot() refer to the same
        // view.
        FrameLayout flSettingsContainer = (FrameLayout) rootView;

        return new ActivityEngineSettingsBinding((FrameLayout) rootView, flSettingsContainer);
    }
}

/*
 * Wraps a layout that exposes only its root and no child views. inflate creates the view and bind
 * wraps it; the only check is a null test on the root.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;

public final class GameSdkDialogBottomBtnGradationLandBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    private GameSdkDialogBottomBtnGradationLandBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static GameSdkDialogBottomBtnGradationLandBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GameSdkDialogBottomBtnGradationLandBinding inflate(@NonNull LayoutInflater inflater,
                                                                     @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, and the addView below attaches the root when attachToParent is
        // true. That path requires a non-null parent.
        View root = inflater.inflate(R.layout.game_sdk_dialog_bottom_btn_gradation_land, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GameSdkDialogBottomBtnGradationLandBinding bind(@NonNull View rootView) {
        // The error carries only the parameter name, since no child is looked up whose ID could be
        // reported.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new GameSdkDialogBottomBtnGradationLandBinding(rootView);
    }
}

/*
 * Binds a ConstraintLayout-rooted layout that holds a WebViewWrapper. bind casts the root to
 * ConstraintLayout and exposes it as constraintlayout as well as through getRoot. It then finds
 * the web view by ID and throws a NullPointerException naming that ID if the view is absent.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.hm.h5.container.WebViewWrapper;

public final class GameSdkDialogActivitiesWebBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The same object as rootView, not a child view.
     */
    @NonNull
    public final ConstraintLayout constraintlayout;

    @NonNull
    public final WebViewWrapper webView;

    private GameSdkDialogActivitiesWebBinding(@NonNull ConstraintLayout rootView,
                                              @NonNull ConstraintLayout constraintlayout,
                                              @NonNull WebViewWrapper webView) {
        this.rootView = rootView;
        this.constraintlayout = constraintlayout;
        this.webView = webView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GameSdkDialogActivitiesWebBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GameSdkDialogActivitiesWebBinding inflate(@NonNull LayoutInflater inflater,
                                                            @Nullable ViewGroup parent, boolean attachToParent) {
        // A non-null parent supplies layout params only. Attachment happens through addView below,
        // and only when attachToParent is true.
        View root = inflater.inflate(R.layout.game_sdk_dialog_activities_web, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GameSdkDialogActivitiesWebBinding bind(@NonNull View rootView) {
        // This cast runs before the web view lookup, so a root of another type fails with
        // ClassCastException before any missing-ID check.
        ConstraintLayout constraintlayout = (ConstraintLayout) rootView;

        int id;
        missingId:
        {
            id = R.id.web_view;
            WebViewWrapper webView = rootView.findViewById(id);
            if (webView != null) {
                return new GameSdkDialogActivitiesWebBinding((ConstraintLayout) rootView, constraintlayout,
                        webView);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

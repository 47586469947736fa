/*
 * Binds the activity_quick_game_manager layout, a FrameLayout root holding one HwRecyclerView
 * found by ID. inflate builds the view tree and passes it to bind, which resolves the child and
 * throws if it is absent, so a returned binding always has both references set.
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
import com.hihonor.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

public final class ActivityQuickGameManagerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final HwRecyclerView rvQuickGameManager;

    private ActivityQuickGameManagerBinding(@NonNull FrameLayout rootView, @NonNull HwRecyclerView rvQuickGameManager) {
        this.rootView = rootView;
        this.rvQuickGameManager = rvQuickGameManager;
    }

    @NonNull
    public static ActivityQuickGameManagerBinding bind(@NonNull View rootView) {
        String missingId;
        HwRecyclerView rvQuickGameManager = rootView.findViewById(R.id.rv_quick_game_manager);
        if (rvQuickGameManager != null) {
            return new ActivityQuickGameManagerBinding((FrameLayout) rootView, rvQuickGameManager);
        }
        // Reached only when the lookup returned null. The ID is turned into its full resource name
        // in package:type/entry form, so the message names the missing view rather than a bare
        // integer.
        missingId = rootView.getResources().getResourceName(R.id.rv_quick_game_manager);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ActivityQuickGameManagerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityQuickGameManagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // false is passed to the inflater, so parent only supplies layout parameters and the
        // returned view is the layout's own root, which bind needs. Attaching happens below, and
        // with attachToParent true the parent must be non-null.
        View root = inflater.inflate(R.layout.activity_quick_game_manager, parent, false);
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

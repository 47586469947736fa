/*
 * Wraps the 2x2 widget layout, a RelativeLayout with two LinearLayout children, in an object
 * exposing llPipeline and llZhiLiLine. Both inflate overloads route to bind, which finds the two
 * children in order and throws, naming the first missing ID, if either is absent.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;

public final class PocketGameWidget2x2Binding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;
    @NonNull
    public final LinearLayout llPipeline;
    @NonNull
    public final LinearLayout llZhiLiLine;

    /**
     * Private, so instances come only from bind once both children are confirmed.
     */
    private PocketGameWidget2x2Binding(@NonNull RelativeLayout rootView, @NonNull LinearLayout llPipeline, @NonNull LinearLayout llZhiLiLine) {
        this.rootView = rootView;
        this.llPipeline = llPipeline;
        this.llZhiLiLine = llZhiLiLine;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static PocketGameWidget2x2Binding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means no container layout params and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PocketGameWidget2x2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so parent only shapes layout params. Attachment is manual and
        // needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.pocket_game_widget_2x2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PocketGameWidget2x2Binding bind(@NonNull View rootView) {
        // The IDs here are camelCase, R.id.llPipeline and R.id.llZhiLiLine. id tracks the current
        // lookup, so if llPipeline is found and llZhiLiLine is not, the error names llZhiLiLine.
        int id = R.id.llPipeline;
        LinearLayout llPipeline = rootView.findViewById(id);
        if (llPipeline != null) {
            id = R.id.llZhiLiLine;
            LinearLayout llZhiLiLine = rootView.findViewById(id);
            if (llZhiLiLine != null) {
                // The root must itself be a RelativeLayout, otherwise this cast throws
                // ClassCastException.
                return new PocketGameWidget2x2Binding((RelativeLayout) rootView, llPipeline, llZhiLiLine);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

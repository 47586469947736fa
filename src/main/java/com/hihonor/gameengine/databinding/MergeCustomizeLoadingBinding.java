/*
 * Binds a merge layout, which has no root view of its own. inflate adds its views straight into a
 * caller-supplied parent and then binds against that parent, so getRoot returns the parent rather
 * than a new view. There is only one inflate overload, because a merge layout cannot be inflated
 * without a container. bind also works on any container that already holds these views, and it
 * checks all six children before building the object.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Objects;

public final class MergeCustomizeLoadingBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final HwImageView hivBackground;
    @NonNull
    public final HwProgressBar hpbPb;
    @NonNull
    public final HwTextView htvFlow;
    @NonNull
    public final HwTextView htvLoadingMessage;
    @NonNull
    public final HwTextView htvLoadingProgress;
    @NonNull
    public final LinearLayout llTextContainer;

    private MergeCustomizeLoadingBinding(@NonNull View rootView, @NonNull HwImageView hivBackground, @NonNull HwProgressBar hpbPb, @NonNull HwTextView htvFlow, @NonNull HwTextView htvLoadingMessage, @NonNull HwTextView htvLoadingProgress, @NonNull LinearLayout llTextContainer) {
        this.rootView = rootView;
        this.hivBackground = hivBackground;
        this.hpbPb = hpbPb;
        this.htvFlow = htvFlow;
        this.htvLoadingMessage = htvLoadingMessage;
        this.htvLoadingProgress = htvLoadingProgress;
        this.llTextContainer = llTextContainer;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public View getRoot() {
        return this.rootView;
    }

    @NonNull
    public static MergeCustomizeLoadingBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Rejects a null parent up front with a NullPointerException whose message is "parent",
        // before inflation is attempted.
        Objects.requireNonNull(parent, "parent");
        // Because parent is non-null, this two-argument inflate attaches the merged children
        // directly to parent.
        inflater.inflate(R.layout.merge_customize_loading, parent);
        // Binding against parent means findViewById searches parent and every descendant,
        // including any views it held before. An earlier child with one of these IDs could
        // therefore be matched instead.
        return bind(parent);
    }

    @NonNull
    public static MergeCustomizeLoadingBinding bind(@NonNull View rootView) {
        // id tracks each lookup in turn (hiv_background, hpb_pb, htv_flow, htv_loading_message,
        // htv_loading_progress, ll_text_container), so the exception names the first missing one.
        // For example, if hpb_pb is absent, id is left at hpb_pb.
        int id = R.id.hiv_background;
        HwImageView hivBackground = rootView.findViewById(id);
        if (hivBackground != null) {
            id = R.id.hpb_pb;
            HwProgressBar hpbPb = rootView.findViewById(id);
            if (hpbPb != null) {
                id = R.id.htv_flow;
                HwTextView htvFlow = rootView.findViewById(id);
                if (htvFlow != null) {
                    id = R.id.htv_loading_message;
                    HwTextView htvLoadingMessage = rootView.findViewById(id);
                    if (htvLoadingMessage != null) {
                        id = R.id.htv_loading_progress;
                        HwTextView htvLoadingProgress = rootView.findViewById(id);
                        if (htvLoadingProgress != null) {
                            id = R.id.ll_text_container;
                            LinearLayout llTextContainer = rootView.findViewById(id);
                            if (llTextContainer != null) {
                                // No cast is made here: the root is kept as a plain View, so any
                                // container type is accepted.
                                return new MergeCustomizeLoadingBinding(rootView, hivBackground, hpbPb, htvFlow, htvLoadingMessage, htvLoadingProgress, llTextContainer);
                            }
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

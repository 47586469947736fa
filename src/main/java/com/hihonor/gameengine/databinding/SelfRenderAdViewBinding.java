/*
 * Binds self_render_ad_view, whose root is a PictureTextAdRootView containing a FrameLayout with
 * id dynamic_container. The root is exposed twice: privately for getRoot and publicly as adLayout.
 * The container is exposed as dynamicContainer. Inflation ends in bind, which throws a
 * NullPointerException naming the container if it is absent.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.adsdk.picturetextad.PictureTextAdRootView;
import com.hihonor.gameengine.R;

public final class SelfRenderAdViewBinding implements ViewBinding {
    @NonNull
    private final PictureTextAdRootView rootView;

    /**
     * The same object as rootView, made public so callers can reach the ad root directly.
     */
    @NonNull
    public final PictureTextAdRootView adLayout;

    @NonNull
    public final FrameLayout dynamicContainer;

    private SelfRenderAdViewBinding(@NonNull PictureTextAdRootView rootView,
            @NonNull PictureTextAdRootView adLayout, @NonNull FrameLayout dynamicContainer) {
        this.rootView = rootView;
        this.adLayout = adLayout;
        this.dynamicContainer = dynamicContainer;
    }

    @Override
    @NonNull
    public PictureTextAdRootView getRoot() {
        return rootView;
    }

    @NonNull
    public static SelfRenderAdViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SelfRenderAdViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the returned view as the PictureTextAdRootView root, which bind casts; with
        // attachToParent true the parent must be non-null.
        View root = inflater.inflate(R.layout.self_render_ad_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SelfRenderAdViewBinding bind(@NonNull View rootView) {
        // The root view itself is the ad layout.
        PictureTextAdRootView adLayout = (PictureTextAdRootView) rootView;
        // Only the container needs a lookup. The cast above runs first, so a root of the wrong
        // type fails with ClassCastException before any id is checked.
        int id;
        missingId: {
            id = R.id.dynamic_container;
            FrameLayout dynamicContainer = rootView.findViewById(id);
            if (dynamicContainer == null) {
                break missingId;
            }

            // rootView and adLayout refer to one object, so both fields always stay identical.
            return new SelfRenderAdViewBinding((PictureTextAdRootView) rootView, adLayout,
                    dynamicContainer);
        }
        // Reached only when dynamic_container is not found under the root; the message carries its
        // full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

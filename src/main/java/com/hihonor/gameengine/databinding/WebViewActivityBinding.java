/*
 * Binds the web_view_activity layout, whose RelativeLayout root must contain a FrameLayout with ID
 * fragment_container. inflate builds the layout, optionally adds it to a parent, then passes it to
 * bind. bind finds the child, throws if it is absent, and returns a binding that holds the root
 * and the child.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;

public final class WebViewActivityBinding implements ViewBinding {

    @NonNull
    public final FrameLayout fragmentContainer;

    /**
     * Same object as rootView, because bind passes the root for both constructor arguments, so
     * changes made through either field affect one view.
     */
    @NonNull
    public final RelativeLayout layoutContainer;

    @NonNull
    private final RelativeLayout rootView;

    private WebViewActivityBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout fragmentContainer, @NonNull RelativeLayout layoutContainer) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
        this.layoutContainer = layoutContainer;
    }

    @NonNull
    public static WebViewActivityBinding bind(@NonNull View view) {
        int id = R.id.fragment_container;
        FrameLayout fragmentContainer = view.findViewById(id);
        if (fragmentContainer == null) {
            // The message ends with the resource name of fragment_container, in package:type/entry
            // form.
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        RelativeLayout rootView = (RelativeLayout) view;
        return new WebViewActivityBinding(rootView, fragmentContainer, rootView);
    }

    @NonNull
    public static WebViewActivityBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static WebViewActivityBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Passing viewGroup lets the inflater build layout params from the parent, and false keeps
        // it from attaching. Attaching happens just below, so attachToParent true with a null
        // viewGroup fails there.
        View view = layoutInflater.inflate(R.layout.web_view_activity, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}

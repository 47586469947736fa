/*
 * Inflates the interface_interaction_toast_layout resource and holds typed references to its
 * FrameLayout root, a GifImageView and a TextView. Both inflate overloads end in bind. bind looks
 * up each child by id in a fixed order and returns a binding only when every lookup succeeds.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;

import org.brivirel.game.widget.GifImageView;

public final class InterfaceInteractionToastLayoutBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final GifImageView image;

    @NonNull
    public final TextView message;

    private InterfaceInteractionToastLayoutBinding(
        @NonNull FrameLayout rootView, @NonNull GifImageView image, @NonNull TextView message
    ) {
        this.rootView = rootView;
        this.image = image;
        this.message = message;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static InterfaceInteractionToastLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static InterfaceInteractionToastLayoutBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToRoot
    ) {
        // Inflation always passes false, so parent only supplies layout params and the addView
        // below does the attaching. Calling with attachToRoot true and a null parent therefore
        // throws a NullPointerException at addView.
        View root = inflater.inflate(R.layout.interface_interaction_toast_layout, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static InterfaceInteractionToastLayoutBinding bind(@NonNull View rootView) {
        // Leaving the block means a required view is missing; id names it.
        int id;
        missingId:
        {
            id = R.id.image;
            GifImageView image = rootView.findViewById(id);
            if (image == null) {
                break missingId;
            }

            id = R.id.message;
            TextView message = rootView.findViewById(id);
            if (message == null) {
                break missingId;
            }

            // The cast assumes the layout root is a FrameLayout; binding a view of any other type
            // throws ClassCastException here.
            return new InterfaceInteractionToastLayoutBinding((FrameLayout) rootView, image,
                message);
        }
        // For example, when the image exists but the text view does not, id still holds
        // R.id.message, and the message shows its full package:type/entry name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

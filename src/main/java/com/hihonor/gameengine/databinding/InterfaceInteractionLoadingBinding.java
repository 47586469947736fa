/*
 * Gives typed access to the single loading image in the interaction loading layout, inflating the
 * layout detached and binding the image by its id.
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
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

/**
 * bind throws unless the loading image is present, so loading is never null in a built instance.
 */
public final class InterfaceInteractionLoadingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final HwImageView loading;

  private InterfaceInteractionLoadingBinding(@NonNull FrameLayout rootView,
      @NonNull HwImageView loading) {
    this.root = rootView;
    this.loading = loading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static InterfaceInteractionLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InterfaceInteractionLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that parent only supplies layout parameters; attachToParent true needs
    // a non-null parent for addView.
    View root = inflater.inflate(R.layout.interface_interaction_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InterfaceInteractionLoadingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.loading;
      // A missing loading view makes bind throw a NullPointerException naming it instead of
      // returning a partial binding.
      HwImageView loading = rootView.findViewById(R.id.loading);
      if (loading == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other root class fails this cast with
      // ClassCastException.
      return new InterfaceInteractionLoadingBinding((FrameLayout) rootView, loading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

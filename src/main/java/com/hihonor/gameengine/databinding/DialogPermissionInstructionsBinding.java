/*
 * The permission-instructions dialog layout is a single NestedListView, so binding needs no child
 * lookups. The root itself is exposed both through getRoot and as the list field.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.gameengine.ui.view.NestedListView;

public final class DialogPermissionInstructionsBinding implements ViewBinding {
  @NonNull
  private final NestedListView rootView;

  @NonNull
  public final NestedListView list;

  private DialogPermissionInstructionsBinding(@NonNull NestedListView rootView,
      @NonNull NestedListView list) {
    this.rootView = rootView;
    this.list = list;
  }

  @Override
  @NonNull
  public NestedListView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPermissionInstructionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the list is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPermissionInstructionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // addView runs only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_permission_instructions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPermissionInstructionsBinding bind(@NonNull View rootView) {
    // There is no child id to report, so a null root fails here with the parameter name as its
    // message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a NestedListView fails this cast with ClassCastException.
    NestedListView list = (NestedListView) rootView;

    return new DialogPermissionInstructionsBinding((NestedListView) rootView, list);
  }
}

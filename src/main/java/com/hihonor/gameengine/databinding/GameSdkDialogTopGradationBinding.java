/*
 * Wraps the root of game_sdk_dialog_top_gradation, whose root is also its only exposed view. bind
 * checks that the root is not null and passes it twice to the constructor, so rootView and
 * viewBgGradation are one object; a change made through either field affects the same view.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;

public final class GameSdkDialogTopGradationBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View viewBgGradation;

  private GameSdkDialogTopGradationBinding(@NonNull View rootView, @NonNull View viewBgGradation) {
    this.rootView = rootView;
    this.viewBgGradation = viewBgGradation;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static GameSdkDialogTopGradationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GameSdkDialogTopGradationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to addView below; with attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.game_sdk_dialog_top_gradation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GameSdkDialogTopGradationBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No findViewById: the root itself serves as viewBgGradation.
    return new GameSdkDialogTopGradationBinding(rootView, rootView);
  }
}

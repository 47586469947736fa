/*
 * Holds only the root of the game_sdk_dialog_bottom_btn_img_gradation_land layout, which exposes
 * no child views. Each inflate path passes the new root to bind, and bind's one check is that the
 * root is not null before wrapping it.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;

public final class GameSdkDialogBottomBtnImgGradationLandBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private GameSdkDialogBottomBtnImgGradationLandBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static GameSdkDialogBottomBtnImgGradationLandBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GameSdkDialogBottomBtnImgGradationLandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets parent supply layout params while addView below decides
    // attachment, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.game_sdk_dialog_bottom_btn_img_gradation_land, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GameSdkDialogBottomBtnImgGradationLandBinding bind(@NonNull View rootView) {
    // Throws with the message "rootView" rather than building a binding around null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new GameSdkDialogBottomBtnImgGradationLandBinding(rootView);
  }
}

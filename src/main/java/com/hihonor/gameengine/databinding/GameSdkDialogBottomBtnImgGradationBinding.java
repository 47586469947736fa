/*
 * Wraps the root of the game_sdk_dialog_bottom_btn_img_gradation layout, which exposes no child
 * views, so the binding holds only that root. Both inflate overloads end in bind, which rejects a
 * null root and otherwise stores it unchanged. GameSdkItemAnnouncementsBinding reuses bind for its
 * bottom_gradation child.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;

public final class GameSdkDialogBottomBtnImgGradationBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private GameSdkDialogBottomBtnImgGradationBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static GameSdkDialogBottomBtnImgGradationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GameSdkDialogBottomBtnImgGradationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated with attach set to false, so it still takes layout params from
    // parent; a true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.game_sdk_dialog_bottom_btn_img_gradation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GameSdkDialogBottomBtnImgGradationBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new GameSdkDialogBottomBtnImgGradationBinding(rootView);
  }
}

/*
 * Binds the nickname-and-avatar authorization dialog layout, exposing an avatar card and image,
 * three text views and the row holding the nickname. inflate builds the tree from
 * R.layout.dialog_nickname_avatar_authorization and passes it to bind, which resolves six children
 * by id. The ConstraintLayout root is exposed twice, through getRoot and through
 * rootNicknameAvatarAuthorization, both referring to the same object. After construction every
 * field is final.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.hwcardview.widget.HwCardView;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class DialogNicknameAvatarAuthorizationBinding implements ViewBinding {
  /**
   * The inflated root, returned by getRoot. It is the same instance as
   * rootNicknameAvatarAuthorization.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final HwCardView hcvAvatar;

  @NonNull
  public final HwImageView hivAvatar;

  @NonNull
  public final HwTextView htvDescription;

  @NonNull
  public final HwTextView htvIntroduction;

  @NonNull
  public final HwTextView htvNickname;

  @NonNull
  public final LinearLayout llNickname;

  /**
   * Taken by casting the root rather than by a lookup, so it is never null once bind succeeds.
   */
  @NonNull
  public final ConstraintLayout rootNicknameAvatarAuthorization;

  private DialogNicknameAvatarAuthorizationBinding(@NonNull ConstraintLayout rootView,
      @NonNull HwCardView hcvAvatar, @NonNull HwImageView hivAvatar,
      @NonNull HwTextView htvDescription, @NonNull HwTextView htvIntroduction,
      @NonNull HwTextView htvNickname, @NonNull LinearLayout llNickname,
      @NonNull ConstraintLayout rootNicknameAvatarAuthorization) {
    this.rootView = rootView;
    this.hcvAvatar = hcvAvatar;
    this.hivAvatar = hivAvatar;
    this.htvDescription = htvDescription;
    this.htvIntroduction = htvIntroduction;
    this.htvNickname = htvNickname;
    this.llNickname = llNickname;
    this.rootNicknameAvatarAuthorization = rootNicknameAvatarAuthorization;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNicknameAvatarAuthorizationBinding inflate(@NonNull LayoutInflater inflater) {
    // The result has no parent and no container layout params until the caller attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNicknameAvatarAuthorizationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lets the inflater create suitable layout params without attaching the view. addView
    // then attaches it only on request, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_nickname_avatar_authorization, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNicknameAvatarAuthorizationBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception below.
    int id;
    // id is updated before each search, so a break reports the first missing view in this order:
    // hcv_avatar, hiv_avatar, htv_description, htv_introduction, htv_nickname, ll_nickname.
    missingId: {
      id = R.id.hcv_avatar;
      // findViewById searches the entire subtree, so hivAvatar is found from the root even if it
      // sits inside hcvAvatar.
      HwCardView hcvAvatar = rootView.findViewById(id);
      if (hcvAvatar == null) {
        break missingId;
      }

      id = R.id.hiv_avatar;
      HwImageView hivAvatar = rootView.findViewById(id);
      if (hivAvatar == null) {
        break missingId;
      }

      id = R.id.htv_description;
      HwTextView htvDescription = rootView.findViewById(id);
      if (htvDescription == null) {
        break missingId;
      }

      id = R.id.htv_introduction;
      HwTextView htvIntroduction = rootView.findViewById(id);
      if (htvIntroduction == null) {
        break missingId;
      }

      id = R.id.htv_nickname;
      HwTextView htvNickname = rootView.findViewById(id);
      if (htvNickname == null) {
        break missingId;
      }

      id = R.id.ll_nickname;
      LinearLayout llNickname = rootView.findViewById(id);
      if (llNickname == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, otherwise this cast throws ClassCastException.
      ConstraintLayout rootNicknameAvatarAuthorization = (ConstraintLayout) rootView;

      return new DialogNicknameAvatarAuthorizationBinding((ConstraintLayout) rootView, hcvAvatar,
          hivAvatar, htvDescription, htvIntroduction, htvNickname, llNickname,
          rootNicknameAvatarAuthorization);
    }
    // The id is converted to its resource name, so the message names the view, for example ending
    // in ":id/ll_nickname".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Collects the views of the game_sdk_item_announcements layout, whose root is a RelativeLayout,
 * into public final fields. inflate builds the tree and hands it to bind. bind checks ten ids in a
 * fixed order and stops at the first missing one, throwing a NullPointerException with that id's
 * resource name. The bottom_gradation child is not kept as a raw view but wrapped by
 * GameSdkDialogBottomBtnImgGradationBinding.bind, so callers reach it through
 * bottomGradation.getRoot.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.gameengine.welfare.MaxHeightScrollView;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class GameSdkItemAnnouncementsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Nested binding whose getRoot is the view with id bottom_gradation.
   */
  @NonNull
  public final GameSdkDialogBottomBtnImgGradationBinding bottomGradation;

  @NonNull
  public final HwButton btnParticipate;

  @NonNull
  public final HwCheckBox cbNotShow;

  @NonNull
  public final ConstraintLayout dialogView;

  @NonNull
  public final HwImageView ivCove;

  @NonNull
  public final HwImageView ivDialogClose;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final View scrollViewBottomGap;

  @NonNull
  public final MaxHeightScrollView scrollview;

  @NonNull
  public final HwTextView tvTitle;

  private GameSdkItemAnnouncementsBinding(@NonNull RelativeLayout rootView,
      @NonNull GameSdkDialogBottomBtnImgGradationBinding bottomGradation,
      @NonNull HwButton btnParticipate, @NonNull HwCheckBox cbNotShow,
      @NonNull ConstraintLayout dialogView, @NonNull HwImageView ivCove,
      @NonNull HwImageView ivDialogClose, @NonNull LinearLayout llTitle,
      @NonNull View scrollViewBottomGap, @NonNull MaxHeightScrollView scrollview,
      @NonNull HwTextView tvTitle) {
    this.rootView = rootView;
    this.bottomGradation = bottomGradation;
    this.btnParticipate = btnParticipate;
    this.cbNotShow = cbNotShow;
    this.dialogView = dialogView;
    this.ivCove = ivCove;
    this.ivDialogClose = ivDialogClose;
    this.llTitle = llTitle;
    this.scrollViewBottomGap = scrollViewBottomGap;
    this.scrollview = scrollview;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GameSdkItemAnnouncementsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GameSdkItemAnnouncementsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater; addView below attaches instead, so parent may
    // be null only when attachToParent is false.
    View root = inflater.inflate(R.layout.game_sdk_item_announcements, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GameSdkItemAnnouncementsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Setting id before each lookup keeps it pointing at the view that was absent when a break
      // happens; for example, if cb_not_show and tv_title are both missing, only cb_not_show is
      // reported since it is checked first.
      id = R.id.bottom_gradation;
      View bottomGradation = rootView.findViewById(id);
      if (bottomGradation == null) {
        break missingId;
      }
      // The null check above runs first, so the nested bind's own null check cannot fire here and
      // the nested binding always wraps a found view.
      GameSdkDialogBottomBtnImgGradationBinding binding_bottomGradation = GameSdkDialogBottomBtnImgGradationBinding.bind(bottomGradation);

      id = R.id.btn_participate;
      // Assigning to HwButton casts the found view, so a view of another type with this id throws
      // ClassCastException rather than breaking out.
      HwButton btnParticipate = rootView.findViewById(id);
      if (btnParticipate == null) {
        break missingId;
      }

      id = R.id.cb_not_show;
      HwCheckBox cbNotShow = rootView.findViewById(id);
      if (cbNotShow == null) {
        break missingId;
      }

      id = R.id.dialog_view;
      ConstraintLayout dialogView = rootView.findViewById(id);
      if (dialogView == null) {
        break missingId;
      }

      id = R.id.iv_cove;
      HwImageView ivCove = rootView.findViewById(id);
      if (ivCove == null) {
        break missingId;
      }

      id = R.id.iv_dialog_close;
      HwImageView ivDialogClose = rootView.findViewById(id);
      if (ivDialogClose == null) {
        break missingId;
      }

      id = R.id.ll_title;
      LinearLayout llTitle = rootView.findViewById(id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.scrollView_bottom_gap;
      View scrollViewBottomGap = rootView.findViewById(id);
      if (scrollViewBottomGap == null) {
        break missingId;
      }

      id = R.id.scrollview;
      MaxHeightScrollView scrollview = rootView.findViewById(id);
      if (scrollview == null) {
        break missingId;
      }

      id = R.id.tv_title;
      HwTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only here, after all ten lookups, so a layout with
      // another root type fails with ClassCastException even when every id is present.
      return new GameSdkItemAnnouncementsBinding((RelativeLayout) rootView, binding_bottomGradation,
          btnParticipate, cbNotShow, dialogView, ivCove, ivDialogClose, llTitle,
          scrollViewBottomGap, scrollview, tvTitle);
    }
    // getResourceName maps the stored id back to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Looks up the views of the game_sdk_dialog_ticket_remind_land layout once and keeps them in
 * public final fields, so callers reach them without repeated searches. inflate builds the view
 * tree and hands the root to bind. bind resolves eleven child ids in a fixed order, wraps the
 * ll_button_gradient child in its own nested binding, and reuses the root itself as dialogLayout.
 * Any missing id ends binding with a NullPointerException naming that id's resource, so a built
 * instance never has a null field.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.gameengine.welfare.MaxHeightScrollView;
import com.hihonor.gameengine.welfare.coupon.CouponView;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class GameSdkDialogTicketRemindLandBinding implements ViewBinding {
  /**
   * Root of the layout; bind casts it to ConstraintLayout, so a root of a different type fails
   * with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final HwImageView btnCancel;

  @NonNull
  public final ConstraintLayout clLayout;

  /**
   * Same object as rootView, not a separate child; bind assigns the cast root here.
   */
  @NonNull
  public final ConstraintLayout dialogLayout;

  @NonNull
  public final HwButton knowItBt;

  /**
   * Nested binding over the view with id ll_button_gradient rather than the raw view.
   */
  @NonNull
  public final GameSdkDialogBottomBtnGradationLandBinding llButtonGradient;

  @NonNull
  public final HwTextView noticeGameCenterTv;

  @NonNull
  public final ConstraintLayout parentDialogView;

  @NonNull
  public final View scrollViewBottomGap;

  @NonNull
  public final CouponView ticketCouponViewLand;

  @NonNull
  public final MaxHeightScrollView ticketScrollView;

  @NonNull
  public final HwTextView vipSubTitleTv;

  @NonNull
  public final HwTextView vipTitleTv;

  private GameSdkDialogTicketRemindLandBinding(@NonNull ConstraintLayout rootView,
      @NonNull HwImageView btnCancel, @NonNull ConstraintLayout clLayout,
      @NonNull ConstraintLayout dialogLayout, @NonNull HwButton knowItBt,
      @NonNull GameSdkDialogBottomBtnGradationLandBinding llButtonGradient,
      @NonNull HwTextView noticeGameCenterTv, @NonNull ConstraintLayout parentDialogView,
      @NonNull View scrollViewBottomGap, @NonNull CouponView ticketCouponViewLand,
      @NonNull MaxHeightScrollView ticketScrollView, @NonNull HwTextView vipSubTitleTv,
      @NonNull HwTextView vipTitleTv) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.clLayout = clLayout;
    this.dialogLayout = dialogLayout;
    this.knowItBt = knowItBt;
    this.llButtonGradient = llButtonGradient;
    this.noticeGameCenterTv = noticeGameCenterTv;
    this.parentDialogView = parentDialogView;
    this.scrollViewBottomGap = scrollViewBottomGap;
    this.ticketCouponViewLand = ticketCouponViewLand;
    this.ticketScrollView = ticketScrollView;
    this.vipSubTitleTv = vipSubTitleTv;
    this.vipTitleTv = vipTitleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GameSdkDialogTicketRemindLandBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GameSdkDialogTicketRemindLandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by addView below, not by the inflater, so the root still gets
    // parent's layout params when attachToParent is false; true requires a non-null parent.
    View root = inflater.inflate(R.layout.game_sdk_dialog_ticket_remind_land, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GameSdkDialogTicketRemindLandBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each lookup first stores its id in id, so after a break the id still names the view that
      // was missing; checks run in this order and only the first absent view is reported.
      id = R.id.btn_cancel;
      // Assigning the result to HwImageView casts it, so a view of another type under this id
      // throws ClassCastException instead of breaking out.
      HwImageView btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.cl_layout;
      ConstraintLayout clLayout = rootView.findViewById(id);
      if (clLayout == null) {
        break missingId;
      }

      // No lookup here: the root doubles as dialogLayout, and id keeps R.id.cl_layout since
      // nothing can be missing at this step.
      ConstraintLayout dialogLayout = (ConstraintLayout) rootView;

      id = R.id.know_it_bt;
      HwButton knowItBt = rootView.findViewById(id);
      if (knowItBt == null) {
        break missingId;
      }

      id = R.id.ll_button_gradient;
      View llButtonGradient = rootView.findViewById(id);
      if (llButtonGradient == null) {
        break missingId;
      }
      // Runs only after the null check above, so the nested bind always receives a found view.
      GameSdkDialogBottomBtnGradationLandBinding binding_llButtonGradient = GameSdkDialogBottomBtnGradationLandBinding.bind(llButtonGradient);

      id = R.id.notice_game_center_tv;
      HwTextView noticeGameCenterTv = rootView.findViewById(id);
      if (noticeGameCenterTv == null) {
        break missingId;
      }

      id = R.id.parent_dialog_view;
      ConstraintLayout parentDialogView = rootView.findViewById(id);
      if (parentDialogView == null) {
        break missingId;
      }

      id = R.id.scrollView_bottom_gap;
      View scrollViewBottomGap = rootView.findViewById(id);
      if (scrollViewBottomGap == null) {
        break missingId;
      }

      id = R.id.ticket_couponView_land;
      CouponView ticketCouponViewLand = rootView.findViewById(id);
      if (ticketCouponViewLand == null) {
        break missingId;
      }

      id = R.id.ticket_scroll_view;
      MaxHeightScrollView ticketScrollView = rootView.findViewById(id);
      if (ticketScrollView == null) {
        break missingId;
      }

      id = R.id.vip_sub_title_tv;
      HwTextView vipSubTitleTv = rootView.findViewById(id);
      if (vipSubTitleTv == null) {
        break missingId;
      }

      id = R.id.vip_title_tv;
      HwTextView vipTitleTv = rootView.findViewById(id);
      if (vipTitleTv == null) {
        break missingId;
      }

      // Reached only when all eleven lookups found their views.
      return new GameSdkDialogTicketRemindLandBinding((ConstraintLayout) rootView, btnCancel,
          clLayout, dialogLayout, knowItBt, binding_llButtonGradient, noticeGameCenterTv,
          parentDialogView, scrollViewBottomGap, ticketCouponViewLand, ticketScrollView,
          vipSubTitleTv, vipTitleTv);
    }
    // getResourceName gives the full package:type/entry name; for example, if know_it_bt is
    // absent, id still holds R.id.know_it_bt and the message ends with the resource name for
    // know_it_bt.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

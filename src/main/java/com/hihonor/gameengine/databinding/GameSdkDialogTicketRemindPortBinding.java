/*
 * Finds and holds the views of the game_sdk_dialog_ticket_remind_port layout, a smaller set than
 * GameSdkDialogTicketRemindLandBinding has: no scroll view, bottom gap or nested button binding.
 * inflate creates the tree and defers to bind. bind looks up seven ids in order, uses the root
 * itself as dialogLayout, and throws a NullPointerException naming the first id not found.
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
import com.hihonor.gameengine.welfare.coupon.CouponView;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class GameSdkDialogTicketRemindPortBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final HwImageView btnCancel;

  @NonNull
  public final ConstraintLayout clLayout;

  /**
   * Same object as rootView; bind fills it with the cast root rather than a lookup.
   */
  @NonNull
  public final ConstraintLayout dialogLayout;

  @NonNull
  public final HwButton knowItBt;

  @NonNull
  public final HwTextView noticeGameCenterTv;

  @NonNull
  public final CouponView ticketCouponViewPort;

  @NonNull
  public final HwTextView vipSubTitleTv;

  @NonNull
  public final HwTextView vipTitleTv;

  private GameSdkDialogTicketRemindPortBinding(@NonNull ConstraintLayout rootView,
      @NonNull HwImageView btnCancel, @NonNull ConstraintLayout clLayout,
      @NonNull ConstraintLayout dialogLayout, @NonNull HwButton knowItBt,
      @NonNull HwTextView noticeGameCenterTv, @NonNull CouponView ticketCouponViewPort,
      @NonNull HwTextView vipSubTitleTv, @NonNull HwTextView vipTitleTv) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.clLayout = clLayout;
    this.dialogLayout = dialogLayout;
    this.knowItBt = knowItBt;
    this.noticeGameCenterTv = noticeGameCenterTv;
    this.ticketCouponViewPort = ticketCouponViewPort;
    this.vipSubTitleTv = vipSubTitleTv;
    this.vipTitleTv = vipTitleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GameSdkDialogTicketRemindPortBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GameSdkDialogTicketRemindPortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so attachment happens only through addView; a true attachToParent needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.game_sdk_dialog_ticket_remind_port, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GameSdkDialogTicketRemindPortBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is set before each lookup so the break below leaves it naming the absent view; when
      // several are missing, only the earliest in this order is reported.
      id = R.id.btn_cancel;
      HwImageView btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.cl_layout;
      ConstraintLayout clLayout = rootView.findViewById(id);
      if (clLayout == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the layout's root is not a ConstraintLayout,
      // before any later lookup runs.
      ConstraintLayout dialogLayout = (ConstraintLayout) rootView;

      id = R.id.know_it_bt;
      HwButton knowItBt = rootView.findViewById(id);
      if (knowItBt == null) {
        break missingId;
      }

      id = R.id.notice_game_center_tv;
      HwTextView noticeGameCenterTv = rootView.findViewById(id);
      if (noticeGameCenterTv == null) {
        break missingId;
      }

      // The id differs from the land layout's, so this field is ticketCouponViewPort where the
      // land binding has ticketCouponViewLand, and code shared between the two layouts cannot use
      // one field name.
      id = R.id.ticket_couponView_port;
      CouponView ticketCouponViewPort = rootView.findViewById(id);
      if (ticketCouponViewPort == null) {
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

      // Only reached once all seven lookups succeed, so every field is non-null.
      return new GameSdkDialogTicketRemindPortBinding((ConstraintLayout) rootView, btnCancel,
          clLayout, dialogLayout, knowItBt, noticeGameCenterTv, ticketCouponViewPort, vipSubTitleTv,
          vipTitleTv);
    }
    // Turns the numeric id into its resource name so the message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

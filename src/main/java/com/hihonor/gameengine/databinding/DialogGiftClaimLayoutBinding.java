/*
 * Wraps the view tree of the gift-claim dialog layout so that callers get typed, non-null
 * references to its two buttons, its RecyclerView and its text views instead of looking each one
 * up by id. Both inflate overloads build the tree from R.layout.dialog_gift_claim_layout and hand
 * it to bind. bind resolves every child once and passes them all to the private constructor, and
 * it can also wrap a tree that was inflated elsewhere. All fields are final, so the binding keeps
 * the views found at bind time and never looks them up again.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import org.brivirel.dialog.MaxHeightDialogLinearLayout;

public final class DialogGiftClaimLayoutBinding implements ViewBinding {
  /**
   * The top-level view of the inflated tree, returned by getRoot. It is the same object as
   * giftParentPanel, because bind casts the root for both.
   */
  @NonNull
  private final MaxHeightDialogLinearLayout rootView;

  @NonNull
  public final HwButton btnGiftCopy;

  @NonNull
  public final HwButton btnGiftKnown;

  @NonNull
  public final MaxHeightDialogLinearLayout giftParentPanel;

  @NonNull
  public final RecyclerView rvGiftDialog;

  @NonNull
  public final HwTextView tvClaimedTitle;

  @NonNull
  public final HwTextView tvGiftClaimedGuide;

  @NonNull
  public final HwTextView tvGiftClaimedTips;

  @NonNull
  public final HwTextView tvGiftCode;

  @NonNull
  public final HwTextView tvGiftExpiredTime;

  @NonNull
  public final HwTextView tvGiftName;

  private DialogGiftClaimLayoutBinding(@NonNull MaxHeightDialogLinearLayout rootView,
      @NonNull HwButton btnGiftCopy, @NonNull HwButton btnGiftKnown,
      @NonNull MaxHeightDialogLinearLayout giftParentPanel, @NonNull RecyclerView rvGiftDialog,
      @NonNull HwTextView tvClaimedTitle, @NonNull HwTextView tvGiftClaimedGuide,
      @NonNull HwTextView tvGiftClaimedTips, @NonNull HwTextView tvGiftCode,
      @NonNull HwTextView tvGiftExpiredTime, @NonNull HwTextView tvGiftName) {
    this.rootView = rootView;
    this.btnGiftCopy = btnGiftCopy;
    this.btnGiftKnown = btnGiftKnown;
    this.giftParentPanel = giftParentPanel;
    this.rvGiftDialog = rvGiftDialog;
    this.tvClaimedTitle = tvClaimedTitle;
    this.tvGiftClaimedGuide = tvGiftClaimedGuide;
    this.tvGiftClaimedTips = tvGiftClaimedTips;
    this.tvGiftCode = tvGiftCode;
    this.tvGiftExpiredTime = tvGiftExpiredTime;
    this.tvGiftName = tvGiftName;
  }

  @Override
  @NonNull
  public MaxHeightDialogLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGiftClaimLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and stays detached
    // until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGiftClaimLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params that suit that container, while false
    // keeps the view detached. Attaching then happens only through addView, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_gift_claim_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGiftClaimLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception below.
    int id;
    // id is assigned before each search, so a break leaves id naming the first view that was not
    // found. Views later in this order are not checked, and only one missing id is ever reported.
    missingId: {
      id = R.id.btn_gift_copy;
      HwButton btnGiftCopy = rootView.findViewById(id);
      if (btnGiftCopy == null) {
        break missingId;
      }

      id = R.id.btn_gift_known;
      HwButton btnGiftKnown = rootView.findViewById(id);
      if (btnGiftKnown == null) {
        break missingId;
      }

      // The root itself serves as the panel, so no lookup is needed. A root of any other type
      // fails this cast with ClassCastException rather than the missing-view exception.
      MaxHeightDialogLinearLayout giftParentPanel = (MaxHeightDialogLinearLayout) rootView;

      id = R.id.rv_gift_dialog;
      RecyclerView rvGiftDialog = rootView.findViewById(id);
      if (rvGiftDialog == null) {
        break missingId;
      }

      id = R.id.tv_claimed_title;
      HwTextView tvClaimedTitle = rootView.findViewById(id);
      if (tvClaimedTitle == null) {
        break missingId;
      }

      id = R.id.tv_gift_claimed_guide;
      HwTextView tvGiftClaimedGuide = rootView.findViewById(id);
      if (tvGiftClaimedGuide == null) {
        break missingId;
      }

      id = R.id.tv_gift_claimed_tips;
      HwTextView tvGiftClaimedTips = rootView.findViewById(id);
      if (tvGiftClaimedTips == null) {
        break missingId;
      }

      id = R.id.tv_gift_code;
      HwTextView tvGiftCode = rootView.findViewById(id);
      if (tvGiftCode == null) {
        break missingId;
      }

      id = R.id.tv_gift_expired_time;
      HwTextView tvGiftExpiredTime = rootView.findViewById(id);
      if (tvGiftExpiredTime == null) {
        break missingId;
      }

      id = R.id.tv_gift_name;
      HwTextView tvGiftName = rootView.findViewById(id);
      if (tvGiftName == null) {
        break missingId;
      }

      // findViewById searches the whole subtree under the root, so how deeply each child is nested
      // does not matter as long as its id is unique there.
      return new DialogGiftClaimLayoutBinding((MaxHeightDialogLinearLayout) rootView, btnGiftCopy,
          btnGiftKnown, giftParentPanel, rvGiftDialog, tvClaimedTitle, tvGiftClaimedGuide,
          tvGiftClaimedTips, tvGiftCode, tvGiftExpiredTime, tvGiftName);
    }
    // getResourceName turns the numeric id into its package:type/entry form. For example, if the
    // gift code view is absent, the message ends in ":id/tv_gift_code".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the views of R.layout.dialog_install_app_layout: two buttons, a ScrollView
 * for the content, an image and two text views. Its fields, ids and lookup order match
 * DialogInstallAppAdLayoutBinding, and only the layout resource differs, so both layouts must
 * define the same six ids. inflate produces the tree and delegates to bind, which resolves each
 * child once and stores it in a final field.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public final class DialogInstallAppLayoutBinding implements ViewBinding {
  /**
   * The top-level view of this tree, returned by getRoot. bind casts it to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HwButton btnGet;

  @NonNull
  public final HwButton btnGiveUp;

  @NonNull
  public final ScrollView contentView;

  @NonNull
  public final HwImageView installAppDialogImage;

  @NonNull
  public final HwTextView subtitle;

  @NonNull
  public final HwTextView title;

  private DialogInstallAppLayoutBinding(@NonNull LinearLayout rootView, @NonNull HwButton btnGet,
      @NonNull HwButton btnGiveUp, @NonNull ScrollView contentView,
      @NonNull HwImageView installAppDialogImage, @NonNull HwTextView subtitle,
      @NonNull HwTextView title) {
    this.rootView = rootView;
    this.btnGet = btnGet;
    this.btnGiveUp = btnGiveUp;
    this.contentView = contentView;
    this.installAppDialogImage = installAppDialogImage;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInstallAppLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container, so the root is returned unattached and without parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInstallAppLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout params, and addView attaches the view afterward. A
    // null parent therefore works only when attachToParent is false.
    View root = inflater.inflate(R.layout.dialog_install_app_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInstallAppLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception below.
    int id;
    // Lookups run in a fixed order, and the first null result breaks out with id still holding
    // that view's id. Later views are not checked.
    missingId: {
      id = R.id.btn_get;
      HwButton btnGet = rootView.findViewById(id);
      if (btnGet == null) {
        break missingId;
      }

      id = R.id.btn_give_up;
      HwButton btnGiveUp = rootView.findViewById(id);
      if (btnGiveUp == null) {
        break missingId;
      }

      id = R.id.content_view;
      ScrollView contentView = rootView.findViewById(id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.install_app_dialog_image;
      HwImageView installAppDialogImage = rootView.findViewById(id);
      if (installAppDialogImage == null) {
        break missingId;
      }

      id = R.id.subtitle;
      HwTextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      HwTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new DialogInstallAppLayoutBinding((LinearLayout) rootView, btnGet, btnGiveUp,
          contentView, installAppDialogImage, subtitle, title);
    }
    // The id is turned into its resource name, such as a name ending in ":id/btn_give_up", so the
    // exception identifies the missing view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the personalized-services dialog layout, exposing its two switches, one for ad
 * recommendations and one for content recommendations, as final typed fields. inflate builds the
 * tree from R.layout.dialog_personalized_services and passes it to bind. bind finds both switches
 * by id under the LinearLayout root and throws if either is missing.
 */
package com.hihonor.gameengine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.phone.hwswitch.widget.HwSwitch;

public final class DialogPersonalizedServicesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HwSwitch hsAdsRecommend;

  @NonNull
  public final HwSwitch hsContentRecommend;

  private DialogPersonalizedServicesBinding(@NonNull LinearLayout rootView,
      @NonNull HwSwitch hsAdsRecommend, @NonNull HwSwitch hsContentRecommend) {
    this.rootView = rootView;
    this.hsAdsRecommend = hsAdsRecommend;
    this.hsContentRecommend = hsContentRecommend;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPersonalizedServicesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container, so the root is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPersonalizedServicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params to the inflater. When attachToParent is true, addView
    // attaches the root, so parent must not be null.
    View root = inflater.inflate(R.layout.dialog_personalized_services, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPersonalizedServicesBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception below.
    int id;
    // hs_ads_recommend is checked first. If both switches are missing, only that id is reported.
    missingId: {
      id = R.id.hs_ads_recommend;
      HwSwitch hsAdsRecommend = rootView.findViewById(id);
      if (hsAdsRecommend == null) {
        break missingId;
      }

      id = R.id.hs_content_recommend;
      HwSwitch hsContentRecommend = rootView.findViewById(id);
      if (hsContentRecommend == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new DialogPersonalizedServicesBinding((LinearLayout) rootView, hsAdsRecommend,
          hsContentRecommend);
    }
    // getResourceName turns the numeric id into a readable name, for example one ending in
    // ":id/hs_content_recommend".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Abstract base for the detail-page views: it inflates the layout chosen by the subclass's
 * getLayoutId, caches its child views in public fields for subclasses, and switches the page among
 * three exclusive states. These are content, a loading spinner, and a status panel with an icon
 * and text. inflateView must run before the state methods so the fields refer to real views. The
 * status shown depends only on whether the status code is the network-error code.
 */
package com.hihonor.mms.ads.ppskit.base.download.detail.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.hihonor.adsdk.common.uikit.hwprogressbar.widget.HwProgressBar;
import com.hihonor.adsdk.common.util.ViewUtil;
import com.hihonor.mms.ads.ppskit.R;
import com.hihonor.mms.ads.ppskit.base.widget.download.HnDownloadButton;

/**
 * BaseDetailHolder
 */
public abstract class BaseDetailHolder implements DetailHolderView {

    private static final String TAG = "BaseDetailHolder";

    /**
     * Used for inflation and set once in the constructor.
     */
    public Context context;

    /**
     * Stays null until inflateView runs and stays null if inflation returns nothing.
     */
    public View rootView;

    public ConstraintLayout contentLayout;
    public ImageView closeButton;

    public ImageView appImage;
    public TextView appTitleText;
    public TextView brandText;
    public TextView adFlag;
    public TextView downloadTimesText;
    public TextView adPrivacyText;
    public TextView adPermissionsText;
    public TextView adSourceText;
    public TextView adVersionText;
    public TextView developerText;
    public TextView descriptionText;

    public HnDownloadButton downloadButton;

    /**
     * Shows or hides the content views together, so the state methods toggle one view instead of
     * each field.
     */
    public Group group;

    /**
     * The three widgets below, together with group, are the only views switched by the state
     * methods.
     */
    public HwProgressBar loadingProgress;
    public LinearLayout statusLayout;
    public ImageView statusIcon;
    public TextView statusText;

    /**
     * Instantiates a new base inflate detail.
     *
     * @param context the context
     */
    public BaseDetailHolder(Context context) {
        this.context = context;
    }

    /**
     * Each state method sets all three areas, so the result never depends on which state came
     * before.
     */
    @Override
    public void showContent() {
        ViewUtil.setVisible(group, true);
        ViewUtil.setVisible(loadingProgress, false);
        ViewUtil.setVisible(statusLayout, false);
    }

    @Override
    public void showLoading() {
        ViewUtil.setVisible(group, false);
        ViewUtil.setVisible(loadingProgress, true);
        ViewUtil.setVisible(statusLayout, false);
    }

    @Override
    public void updateText(String statusCode, String statusMsg) {
        // The status panel is shown for every code; only the icon and text vary.
        ViewUtil.setVisible(group, false);
        ViewUtil.setVisible(loadingProgress, false);
        ViewUtil.setVisible(statusLayout, true);
        // Only the code string "1012", the one DetailRequestManager sends when offline, shows the
        // network error; every other code, HTTP errors and code 0 included, shows the empty-data
        // status.
        if (TextUtils.equals(statusCode, String.valueOf(1012))) {
            showNetworkError();
        } else {
            showEmptyStatus();
        }
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    /**
     * Inflate view.
     */
    @CallSuper
    public void inflateView() {
        // Subclasses must call this, as @CallSuper requires, before their own lookups; with a null
        // parent the inflated root's layout params from XML are not applied.
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        // An early return leaves every view field null, so later code must tolerate missing views.
        if (rootView == null) {
            return;
        }
        // A layout that lacks one of these ids leaves that field null; the status helpers below
        // check for this.
        contentLayout = rootView.findViewById(R.id.ads_pps_kit_detail_content);
        closeButton = rootView.findViewById(R.id.ads_pps_kit_detail_close);
        appImage = rootView.findViewById(R.id.ads_pps_kit_detail_image);
        appTitleText = rootView.findViewById(R.id.ads_pps_kit_detail_app_title);
        brandText = rootView.findViewById(R.id.ads_pps_kit_detail_brand);
        adFlag = rootView.findViewById(R.id.ads_pps_kit_detail_ad_flag);
        downloadTimesText = rootView.findViewById(R.id.ads_pps_kit_detail_download_times);
        adPrivacyText = rootView.findViewById(R.id.ads_pps_kit_detail_ad_privacy);
        adPermissionsText = rootView.findViewById(R.id.ads_pps_kit_detail_ad_permissions);
        adSourceText = rootView.findViewById(R.id.ads_pps_kit_detail_ad_source);
        adVersionText = rootView.findViewById(R.id.ads_pps_kit_detail_ad_version);
        developerText = rootView.findViewById(R.id.ads_pps_kit_detail_developer);
        descriptionText = rootView.findViewById(R.id.ads_pps_kit_detail_description);
        downloadButton = rootView.findViewById(R.id.ads_pps_kit_detail_ad_download);
        group = rootView.findViewById(R.id.ads_pps_kit_detail_group);
        loadingProgress = rootView.findViewById(R.id.ads_pps_kit_detail_status_loading);
        statusLayout = rootView.findViewById(R.id.ads_pps_kit_detail_status_layout);
        statusIcon = rootView.findViewById(R.id.ads_pps_kit_detail_status_icon);
        statusText = rootView.findViewById(R.id.ads_pps_kit_detail_status_text);
    }

    /**
     * empty status
     */
    private void showEmptyStatus() {
        // The icon and text are set separately, so a layout that has only one of them still shows
        // it.
        if (statusIcon != null) {
            statusIcon.setImageResource(R.drawable.honor_ads_ppskit_detail_img_empty);
        }
        if (statusText != null) {
            statusText.setText(R.string.ads_no_data);
        }
    }

    /**
     * network error status
     */
    private void showNetworkError() {
        if (statusIcon != null) {
            statusIcon.setImageResource(R.drawable.ic_honor_ads_ppskit_detail_wlan_bold);
        }
        if (statusText != null) {
            statusText.setText(R.string.ads_download_no_network);
        }
    }


}

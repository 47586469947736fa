/*
 * Contract through which the detail page drives a holder: it provides the root view and layout id,
 * receives loaded AppDetailInfo, shows the loading state, updates texts, triggers auto-download
 * and takes configuration changes.
 */
package com.hihonor.mms.ads.ppskit.base.download.detail.holder;

import android.content.res.Configuration;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.hihonor.mms.ads.ppskit.base.download.detail.AppDetailInfo;

/**
 * The detail layout view management class
 */
public interface DetailHolderView {
    /**
     * Get root view object.
     *
     * @return Base view class.
     */
    View getRootView();

    void bindContent();

    AppDetailInfo getDetailData();

    void setDetailData(AppDetailInfo data);

    void showLoading();

    void updateText(String key, String value);

    @LayoutRes
    int getLayoutId();

    void autoStartDownload();

    void onConfigurationChanged(@NonNull Configuration newConfig);
}

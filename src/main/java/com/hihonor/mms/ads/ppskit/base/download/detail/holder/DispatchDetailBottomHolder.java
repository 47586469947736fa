/*
 * Bottom-panel variant of the detail holder that adapts the content width to screen orientation.
 * When auto download is allowed and the content sits inside a LinearLayout, the width becomes
 * three quarters of the screen in landscape and full width in portrait. This is applied when
 * loading starts and again whenever updateOrientationLayout is called.
 */
package com.hihonor.mms.ads.ppskit.base.download.detail.holder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.adsdk.common.util.ObjectUtil;
import com.hihonor.adsdk.common.util.ScreenUtil2;
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;

/**
 * DispatchDetailBottomHolder
 */
public class DispatchDetailBottomHolder extends DetailHolder {

    private static final String TAG = "DispatchDetailBottomHolder";

    /**
     * Instantiates a new dispatch detail bottom holder
     *
     * @param context the context
     * @param adInfo the ad info
     */
    public DispatchDetailBottomHolder(Context context, BaseAdInfo adInfo) {
        super(context, adInfo);
    }

    @Override
    public void showLoading() {
        super.showLoading();
        // The width helper runs only when the content layout was found during inflation.
        ObjectUtil.ifNotNull(this.contentLayout, this::showLoadingWidth);
    }

    private void showLoadingWidth(ConstraintLayout contentLayout) {
        ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
        // The params are LinearLayout params only when the parent is a LinearLayout; any other
        // parent leaves the width unchanged. Example: a 2400 px landscape screen gives a width of
        // 1800 px.
        if (layoutParams instanceof LinearLayout.LayoutParams && isAutoDownloadAllowed()) {
            boolean isLandscape = ScreenUtil2.isLandscape(context);
            AdLog.d(TAG, "showLoading orientation isLandscape:" + isLandscape);
            ((LinearLayout.LayoutParams) layoutParams).width = isLandscape
                    ? ScreenUtil2.getScreenWidth() * 3 / 4 : LinearLayout.LayoutParams.MATCH_PARENT;
            contentLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void updateOrientationLayout() {
        // Applies the same width rule as loading, so an orientation change after loading stays
        // consistent.
        ObjectUtil.ifNotNull(this.contentLayout, this::adjustLayoutWidth);
    }

    private void adjustLayoutWidth(ConstraintLayout contentLayout) {
        ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams && isAutoDownloadAllowed()) {
            boolean isLandscape = ScreenUtil2.isLandscape(context);
            ((LinearLayout.LayoutParams) layoutParams).width = isLandscape
                    ? ScreenUtil2.getScreenWidth() * 3 / 4 : LinearLayout.LayoutParams.MATCH_PARENT;
            contentLayout.setLayoutParams(layoutParams);
        }
    }

}

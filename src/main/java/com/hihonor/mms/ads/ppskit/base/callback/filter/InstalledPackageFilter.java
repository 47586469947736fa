/*
 * Rejects ads that DownloadUtils2 treats as download promotions if their app package is already
 * installed, returning code 30011; other ads pass with null.
 */
package com.hihonor.mms.ads.ppskit.base.callback.filter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;
import com.hihonor.mms.ads.ppskit.base.PpsHnAds;
import com.hihonor.mms.ads.ppskit.base.utils.DownloadUtils2;
import com.hihonor.mms.ads.ppskit.base.utils.PackageUtils;

public class InstalledPackageFilter implements AdFilter {

    @Override
    @Nullable
    public FilterResult filter(@NonNull BaseAdInfo baseAdInfo) {
        if (DownloadUtils2.isDownloadPromotion(baseAdInfo.getPromotionPurpose())) {
            String packageName = baseAdInfo.getAppPackage();
            // Installation is checked with the context held by PpsHnAds.
            if (PackageUtils.isAppInstalled(PpsHnAds.get().getContext(), packageName)) {
                return new FilterResult(30011,
                        "AD filter by package, installed");
            }
        }
        return null;
    }
}

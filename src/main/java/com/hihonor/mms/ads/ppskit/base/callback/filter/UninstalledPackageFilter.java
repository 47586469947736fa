/*
 * Rejects ads with code 30066 when the promoted app package is not installed, but only for the
 * promotion purposes that isUninstallFilterApplicable accepts.
 */
package com.hihonor.mms.ads.ppskit.base.callback.filter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;
import com.hihonor.mms.ads.ppskit.base.PpsHnAds;
import com.hihonor.mms.ads.ppskit.base.utils.PackageUtils;

public class UninstalledPackageFilter implements AdFilter {
    @Override
    @Nullable
    public FilterResult filter(@NonNull BaseAdInfo baseAdInfo) {
        if (isUninstallFilterApplicable(baseAdInfo.getPromotionPurpose(), baseAdInfo.getUninstalleFilter())) {
            String packageName = baseAdInfo.getAppPackage();
            if (!PackageUtils.isAppInstalled(PpsHnAds.get().getContext(), packageName)) {
                return new FilterResult(30066, "AD filter by package, uninstalled");
            }
        }
        return null;
    }

    /**
     * Purpose 3 always applies. Purpose 2 applies unless uninstalleFilter is 2, so purpose 2 with
     * flag 2 returns null without any package check.
     */
    private boolean isUninstallFilterApplicable(int promotionPurpose, int uninstalleFilter) {
        if (promotionPurpose == 3) {
            return true;
        }
        return promotionPurpose == 2 && uninstalleFilter != 2;
    }
}

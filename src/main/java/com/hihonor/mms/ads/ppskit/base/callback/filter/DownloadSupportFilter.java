/*
 * Rejects direct-download ads when the download client reports their package type as unsupported;
 * all other ads pass without the version check.
 */
package com.hihonor.mms.ads.ppskit.base.callback.filter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;
import com.hihonor.mms.ads.ppskit.base.download.AdDIClientManager;

public class DownloadSupportFilter implements AdFilter {

    @Override
    @Nullable
    public FilterResult filter(@NonNull BaseAdInfo data) {
        if (isDirectDownloadType(data.getPromotionPurpose(), data.getInstallPkgType())) {
            int pkgType = data.getPkgType();
            if (!AdDIClientManager.getInstance().isVersionSupported(pkgType)) {
                return new FilterResult(resolveErrorCode(pkgType), resolveErrorMessage(pkgType));
            }
        }
        return null;
    }

    /**
     * Only promotionPurpose 0 together with installPkgType 0 counts; either value being non-zero
     * skips the check.
     */
    private boolean isDirectDownloadType(int promotionPurpose, int installPkgType) {
        return promotionPurpose == 0
                && installPkgType == 0;
    }

    /**
     * For example, pkgType 2 yields 30090 with the update message, and every other value yields
     * 30029 with the app store message.
     */
    private int resolveErrorCode(int pkgType) {
        return pkgType == 2
                ? 30090
                : 30029;
    }

    private String resolveErrorMessage(int pkgType) {
        return pkgType == 2
                ? "Update version does not support download"
                : "App store version does not support download";
    }
}

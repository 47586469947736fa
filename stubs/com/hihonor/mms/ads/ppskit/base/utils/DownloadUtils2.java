// Stand-in for the ads kit's download helper (not here): promotion purpose 0 is an app download.
package com.hihonor.mms.ads.ppskit.base.utils;

public final class DownloadUtils2 {
    private DownloadUtils2() {
    }

    public static boolean isDownloadPromotion(int promotionPurpose) {
        return promotionPurpose == 0;
    }
}

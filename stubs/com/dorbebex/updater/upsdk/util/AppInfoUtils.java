// Stand-in for the Honor updater SDK (not served): the download size of an update (the patch when the
// update comes as a patch).
package com.dorbebex.updater.upsdk.util;

import com.dorbebex.updater.upsdk.model.AppInfo2;

public final class AppInfoUtils {
    private AppInfoUtils() {
    }

    public static long getUpdateSize(AppInfo2 appInfo) {
        if (appInfo.getDownloadType() == 1 && appInfo.getPatchInfo() != null
                && appInfo.getPatchInfo().getPatchSize() > 0) {
            return appInfo.getPatchInfo().getPatchSize();
        }
        return appInfo.getApkSize();
    }
}

// Stand-in for the Honor updater SDK (not served): installed packages and their version codes.
package com.dorbebex.updater.upsdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public final class PackageUtils {
    private PackageUtils() {
    }

    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    /** The long version code as a string, "" for no package. */
    public static String getVersionCode(PackageInfo info) {
        return info == null ? "" : String.valueOf(info.getLongVersionCode());
    }

    /** The version code of a string, -1 when it is empty or not a number. */
    public static long parseVersionCode(String versionCode) {
        if (TextUtils.isEmpty(versionCode)) {
            return -1L;
        }
        try {
            return Long.parseLong(versionCode.trim());
        } catch (NumberFormatException e) {
            return -1L;
        }
    }
}

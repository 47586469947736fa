/*
 * Stand-in for the attribution SDK's own-version helper (not here): the app's
 * version code from the package manager, -1 when it can't be read.
 */
package com.hihonor.gamecenter.attributionsdk.core;

import android.content.Context;
import android.content.pm.PackageInfo;

public final class AppVersionHelper {
    private AppVersionHelper() {
    }

    public static int getSelfVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return (int) info.getLongVersionCode();
        } catch (Exception e) {
            return -1;
        }
    }
}

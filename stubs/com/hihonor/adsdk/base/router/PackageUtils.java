// Stand-in for the Honor ad SDK's package helper: the caller's package name.
package com.hihonor.adsdk.base.router;

import android.content.Context;

public final class PackageUtils {
    private PackageUtils() {
    }

    public static String getPackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }
}

package org.brivirel.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.brivirel.log.HLog;

/**
 * Package queries.
 */
public final class PackageUtils {
    private static final String TAG = "PackageUtils";

    private PackageUtils() {
    }

    /**
     * The package name a game process runs under: the one its base context reports (the wrapper
     * EngineApplication gives the delegates answers with this app's package), else the
     * application's.
     */
    public static String getGamePackageName(Context base, Context application) {
        if (base != null && base.getPackageName() != null) {
            return base.getPackageName();
        }
        return application == null ? null : application.getPackageName();
    }

    /**
     * Null when the package is not installed.
     */
    public static PackageInfo getPackageInfo(Context context, String packageName, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            HLog.info(TAG, "not installed: " + packageName);
            return null;
        }
    }
}

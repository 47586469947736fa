// Stand-in for the Honor updater SDK (not served): package versions, and a marker component whose
// disabled state records a flag in the package manager.
package com.dorbebex.updater.upsdk.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class PackageUtil {
    private PackageUtil() {
    }

    public static PackageInfo getPackageInfo(Context context, String packageName) {
        return PackageUtils.getPackageInfo(context, packageName);
    }

    public static String getVersionCode(PackageInfo info) {
        return PackageUtils.getVersionCode(info);
    }

    public static String getVersionName(PackageInfo info) {
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** A component is marked while it is disabled. */
    public static boolean isComponentMarked(Context context, Class<?> component) {
        try {
            int state = context.getPackageManager()
                    .getComponentEnabledSetting(new ComponentName(context, component));
            return state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        } catch (RuntimeException e) {
            Logger2.error("PackageUtil", "isComponentMarked " + e);
            return false;
        }
    }

    public static boolean setComponentMarked(Context context, Class<?> component, boolean marked) {
        try {
            context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, component),
                    marked ? PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                            : PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                    PackageManager.DONT_KILL_APP);
            return true;
        } catch (RuntimeException e) {
            Logger2.error("PackageUtil", "setComponentMarked " + e);
            return false;
        }
    }
}

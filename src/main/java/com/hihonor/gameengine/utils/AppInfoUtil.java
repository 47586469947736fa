/*
 * Reads this app's own PackageInfo through PackageManager and exposes its package name, version
 * code and version name. The version getters return -1 or null when the context is null or the
 * package lookup fails. isLocalDebugVersion parses the fourth dot-separated segment of the version
 * name and treats a value below 100 as a local debug build.
 */
package com.hihonor.gameengine.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import org.brivirel.log.HLog;

public class AppInfoUtil {
    private static final String LOG_TAG = "AppInfoUtil";


    private static PackageInfo getPackageInfo(Context context) {
        if (context == null) {
            return null;
        }
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            HLog.err(LOG_TAG, "getPackageInfo: NameNotFoundException");
        }
        return packageInfo;
    }

    /**
     * 获取应用包名
     */
    public static String getAppPkgName(Context context) {
        // Unlike the other getters this has no null check, so a null context throws
        // NullPointerException.
        return context.getPackageName();
    }

    /**
     * 获取应用VersionCode
     */
    public static long getAppVersionCode(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        // -1 marks that no PackageInfo could be obtained.
        return packageInfo == null ? -1 : packageInfo.getLongVersionCode();
    }

    /**
     * 获取应用VersionName
     */
    public static String getAppVersionName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo == null ? null : packageInfo.versionName;
    }

    /**
     * 判断是否本地可调试版本：应用版本号第四段小于100
     */
    public static boolean isLocalDebugVersion(Context context) {
        boolean isLocalDebugVersion = false;
        try {
            String versionName = getAppVersionName(context);
            if (!TextUtils.isEmpty(versionName)) {
                String[] versionTagArray = versionName.split("\\.");
                if (versionTagArray.length >= 4) {
                    // A non-numeric segment such as "1.2.3.beta" makes parseInt throw; the catch
                    // logs it and the method returns false.
                    isLocalDebugVersion = (Integer.parseInt(versionTagArray[3]) < 100);
                    HLog.info(LOG_TAG, "isLocalDebugVersion = " + isLocalDebugVersion);
                }
            }
        } catch (Exception e) {
            HLog.err(LOG_TAG, "isLocalTestApp", e);
        }
        return isLocalDebugVersion;
    }
}

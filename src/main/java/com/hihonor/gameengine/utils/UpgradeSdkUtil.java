/*
 * Bridges the engine to a system updater. The two check methods delegate to the updater SDK, and
 * the MMKV helpers keep the details of an available upgrade as one JSON string under the key
 * "upgrade", with the fields version, versionName and size. The readers parse that string on every
 * call and return -1 or an empty string when it is empty, unparsable or missing the field.
 * needUpgrade compares the stored version with a fixed code. The other checks compare the
 * installed updater package's long version code with two thresholds, read a system setting, and
 * test whether the active network is cellular.
 */
package com.hihonor.gameengine.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.provider.Settings;
import android.text.TextUtils;

import com.dorbebex.updater.upsdk.api.Callback;
import com.dorbebex.updater.upsdk.api.UpdateCallAPI;
import com.tencent.mmkv.MMKV;

import java.text.NumberFormat;

import org.brivirel.common.utils.MMKVUtils;
import org.brivirel.log.HLog;
import org.json.JSONObject;

public class UpgradeSdkUtil {
    private static final String UPDATER_PACKAGE = "com.hihonor.systemappsupdater";

    private static final long SWITCH_MIN_VERSION = 160010300L;

    private static final long DOWNLOAD_MIN_VERSION = 160006300L;

    private static String TAG = "UpgradeSdkUtil";

    public static void checkUpdateFromAppMarket(Activity activity, Callback callback) {
        UpdateCallAPI.checkUpdateFromAppMarket(activity, callback);
    }

    /**
     * Makes the same SDK call as checkUpdateFromAppMarket.
     */
    public static void checkUpdateFromAppMarketAuto(Activity activity, Callback callback) {
        UpdateCallAPI.checkUpdateFromAppMarket(activity, callback);
    }

    public static String getFormatApkSizeOfMb(long apkSize) {
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(2);
        // Divides the bytes by 1048576 (bytes per MiB) and formats the result with the default
        // locale and at most two decimals, so 1572864 gives 1.5 and 5242880 gives 5.
        return numberFormat.format(apkSize * 1.0d / 1048576.0d);
    }

    public static long getUpgradeApkSizeMMkv() {
        String upgradeJson = MMKVUtils.getEngineUpgrade().decodeString("upgrade", "");
        if (!TextUtils.isEmpty(upgradeJson)) {
            try {
                // optLong returns -1 when the JSON has no size, which matches the result for an
                // empty store or a parse error.
                return new JSONObject(upgradeJson).optLong("size", -1L);
            } catch (Exception e) {
                HLog.err(TAG, "getUpgradeApkSize error");
            }
        }
        return -1L;
    }

    public static int getUpgradeVersionMMkv() {
        String upgradeJson = MMKVUtils.getEngineUpgrade().decodeString("upgrade", "");
        if (!TextUtils.isEmpty(upgradeJson)) {
            try {
                return new JSONObject(upgradeJson).optInt("version", -1);
            } catch (Exception e) {
                HLog.err(TAG, "getUpgradeVersion error");
            }
        }
        return -1;
    }

    public static String getUpgradeVersionNameMMkv() {
        String upgradeJson = MMKVUtils.getEngineUpgrade().decodeString("upgrade", "");
        if (!TextUtils.isEmpty(upgradeJson)) {
            try {
                return new JSONObject(upgradeJson).optString("versionName", "");
            } catch (Exception e) {
                HLog.err(TAG, "getUpgradeVersionNameMMkv error");
            }
        }
        return "";
    }

    public static boolean isBelowSdkDownloadProgress(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(UPDATER_PACKAGE, 0);
            // True only when the updater package is installed and older than the threshold. A
            // missing package is logged and gives false.
            if (packageInfo.getLongVersionCode() < DOWNLOAD_MIN_VERSION) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            HLog.err(TAG, "fetch system updater packageInfo code error");
        }
        return false;
    }

    public static boolean isMobileNet(Context context) {
        try {
            // "connectivity" is the name of the ConnectivityManager system service.
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            // With no active network the capabilities are null, and the resulting exception yields
            // false.
            return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        } catch (Exception ex) {
            HLog.err(TAG, "getNetworkType() error=", ex);
            return false;
        }
    }

    public static boolean isSystemUpdaterDisabled(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(UPDATER_PACKAGE, 0);
            // Updater versions below the threshold count as enabled, and the setting is not read
            // for them.
            if (packageInfo.getLongVersionCode() >= SWITCH_MIN_VERSION) {
                // The setting defaults to 0 when absent, so a missing value counts as disabled, as
                // does any value at or below zero.
                return Settings.System.getInt(context.getApplicationContext().getContentResolver(), "sys_update_service_state", 0) <= 0;
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            HLog.err(TAG, "fetch system updater packageInfo switch error");
            return false;
        }
    }

    public static boolean needUpgrade() {
        // With nothing stored, the version reads as -1, so this returns false.
        return 160027600 < getUpgradeVersionMMkv();
    }

    public static void resetUpgradeMMkv() {
        // An empty string makes each reader above return its default.
        MMKVUtils.getEngineUpgrade().encode("upgrade", "");
    }

    public static void setUpgradeVersionMMkv(String newVersionCode, String newVersionName, long upgradeSize) {
        try {
            MMKV engineUpgrade = MMKVUtils.getEngineUpgrade();
            // A non-numeric code throws here and the exception is caught and logged. Nothing is
            // written, so the previously stored value stays in place.
            int code = Integer.parseInt(newVersionCode);
            JSONObject options = new JSONObject();
            options.put("version", code);
            options.put("versionName", newVersionName);
            options.put("size", upgradeSize);
            engineUpgrade.encode("upgrade", options.toString());
        } catch (Exception e) {
            HLog.err(TAG, "format app version error");
        }
    }
}

/*
 * Static helpers for network diagnosis: reading an app identifier from the manifest meta-data,
 * probing a URL with an HTTPS POST and recording its status or error code, picking a detection
 * address from GRS for a country, and reading idle, doze, battery-whitelist, connectivity,
 * data-saver and power-saver state from system services. Two static fields carry state between
 * calls: appId is filled by getAppID and only then sent by getConnectDetail, and sslSocketFactory
 * is replaced on each probe. Any code that wants the identifier sent in the request header must
 * call getAppID before getConnectDetail.
 */
package com.hihonor.cloudservice.framework.netdiag.util;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.cloudservice.framework.netdiag.info.ResponseInfo;
import com.hihonor.framework.common.ExceptionCode;
import com.hihonor.framework.common.Logger;
import com.hihonor.framework.network.grs.GrsBaseInfo;
import com.hihonor.framework.network.grs.GrsClient;
import com.hihonor.secure.android.common.ssl.SSFCompatiableSystemCA;
import com.hihonor.secure.android.common.ssl.SecureSSLSocketFactory;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.IOException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * tool class
 */
@NBSInstrumented
public class NetDiagUtil {
    private static final String SMART_MODE_STATUS_KEY = "SmartModeStatus";
    private static final String LOG_TAG = NetDiagUtil.class.getSimpleName();
    /**
     * Cached identifier. Empty means not yet read; getConnectDetail sends this field directly, so
     * the header is empty until getAppID has succeeded.
     */
    private static String appId = "";
    private static String APP_ID_META_KEY = "DETECT_APP_ID";
    /**
     * Once false, it stays false for the life of the process, and getAppID returns an empty string
     * without reading the manifest again.
     */
    private static boolean appIdValid = true;

    /**
     * Overwritten on every getConnectDetail call. If creating a new factory throws, the previous
     * value, or null on the first call, stays in place and is used.
     */
    private static SSLSocketFactory sslSocketFactory = null;

    /**
     * get app id
     *
     * @param context api context
     * @return meta_data app id
     */
    public static String getAppID(Context context) {
        // Short-circuits permanently after an earlier call found the meta-data value unusable.
        if (!appIdValid) {
            Logger.i(LOG_TAG, "app id is invalid");
            return "";
        }
        // The package manager is queried only while the cache is empty. A key holding an empty
        // string therefore causes a re-read on every call.
        if (TextUtils.isEmpty(appId)) {
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException exception) {
                Logger.d(LOG_TAG, "error in get appinfo");
            }
            // If the package lookup failed or the app has no meta-data bundle, appId stays empty
            // and appIdValid stays true, so the next call retries.
            if (applicationInfo != null && applicationInfo.metaData != null) {
                Object object = applicationInfo.metaData.get(APP_ID_META_KEY);
                // A missing key yields null, which fails instanceof just like a numeric value
                // does. Both cases mark the identifier invalid for good.
                if (object instanceof String) {
                    appId = (String) object;
                } else {
                    Logger.i(LOG_TAG, "app id is invalid");
                    appIdValid = false;
                }
            }
        }
        return appId;
    }

    /**
     * the connectivity detail obtained by the SDK's HTTP tool class
     *
     * @param context api context
     * @param url     detect address
     * @return the connectivity detail from sdk deal
     */
    public static ResponseInfo getConnectDetail(Context context, String url) {
        // A failure is only logged. The probe then runs with whatever factory is left in the
        // field, or with the connection's default factory if that field is null.
        try {
            sslSocketFactory = SSFCompatiableSystemCA.getInstance(context);
        } catch (NoSuchAlgorithmException | CertificateException | KeyStoreException |
                 KeyManagementException | IOException exception) {
            Logger.w(LOG_TAG, "catch exception when create sslSocketFactory", exception);
        }

        HttpsURLConnection connection = null;
        ResponseInfo responseInfo = new ResponseInfo();
        try {
            // The cast requires an https URL. ClassCastException is not an IOException, so it is
            // not caught below and propagates to the caller.
            connection = (HttpsURLConnection) NBSInstrumentation.openConnection(new URL(url).openConnection());
            connection.addRequestProperty("App-Name", context.getPackageName());
            // Reads the field rather than calling getAppID, so the value is empty unless getAppID
            // ran earlier.
            connection.addRequestProperty("App-ID", appId);
            connection.setRequestMethod("POST");
            if (sslSocketFactory != null) {
                connection.setSSLSocketFactory(sslSocketFactory);
            }
            connection.setHostnameVerifier(
                    SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
            // getResponseCode sends the bodiless POST and waits for the status line. The HTTP
            // status, for example 200 or 404, becomes the result.
            responseInfo.setResponseCode(connection.getResponseCode());
        } catch (IOException eio) {
            Logger.d(LOG_TAG, "connection query fail");
            // On network failure the result holds a code derived from the exception instead of an
            // HTTP status. Callers therefore see one integer field with either meaning.
            responseInfo.setResponseCode(ExceptionCode.getErrorCodeFromException(eio));
        } finally {
            // Runs on both success and failure so the underlying socket is released.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return responseInfo;
    }

    /**
     * Obtain the detection address through the countryCode
     *
     * @param context     context
     * @param countryCode the country related to the detected address
     * @return Address. If there is no address, an empty string will be returned
     */
    public static String getDomainByCountryCode(Context context, String countryCode) {
        Logger.d(LOG_TAG, "entry to getDomainName function");
        String connectDomain = "";
        GrsBaseInfo grsBaseInfo = new GrsBaseInfo();
        // Set redirection for different countries.
        grsBaseInfo.setSerCountry(countryCode);
        GrsClient grsClient = new GrsClient(context, grsBaseInfo);
        Map<String, String> detectDomain =
                grsClient.synGetGrsUrls("com.hihonor.cloud.networkcheck");
        // No addresses for this service and country yields an empty string rather than null.
        if (detectDomain == null || detectDomain.isEmpty()) {
            return connectDomain;
        }

        // Picks one entry uniformly. With 3 entries, nextInt(3) gives 0, 1 or 2, which indexes a
        // copy of the key set in the map's own iteration order.
        SecureRandom random = new SecureRandom();
        int randomInt = random.nextInt(detectDomain.size());
        ArrayList<String> keys = new ArrayList<String>(detectDomain.keySet());
        connectDomain = detectDomain.get(keys.get(randomInt));
        Logger.d(LOG_TAG, "domain in random: " + connectDomain);
        return connectDomain;
    }

    /**
     * Checks whether the app is in idle mode
     *
     * @param context context
     * @return true - is idle mode, false not idle mode
     */
    public static boolean isAppIdleMode(Context context) {
        boolean isAppIdle = false;
        if (context != null) {
            String strPackageName = context.getPackageName();
            Object objectService = context.getSystemService(Context.USAGE_STATS_SERVICE);
            // A null service also fails instanceof, so this branch returns false before the later
            // null check is reached.
            if (!(objectService instanceof  UsageStatsManager)) {
                return false;
            }
            UsageStatsManager statsManager = (UsageStatsManager) objectService;
            if (statsManager == null) {
                Logger.i(LOG_TAG, "isAppIdleMode statsManager is null!");
                return false;
            }
            // isAppInactive reports whether the system currently considers this package inactive
            // under app standby.
            isAppIdle = statsManager.isAppInactive(strPackageName);
        } else {
            Logger.i(LOG_TAG, "isAppIdleMode Context is null!");
        }

        return isAppIdle;
    }

    /**
     * Checks is the doze mode
     *
     * @param context context
     * @return true - is doze mode, false not doze mode
     */
    public static boolean isDozeIdleMode(Context context) {
        boolean isDozeIdle = false;
        if (context != null) {
            Object objectService = context.getSystemService(Context.POWER_SERVICE);
            PowerManager powerManager = objectService instanceof PowerManager ?
                    (PowerManager) objectService : null;
            if (powerManager == null) {
                Logger.i(LOG_TAG, "isDozeIdleMode powerManager is null!");
                return false;
            }
            // isDeviceIdleMode is true while the device is in doze.
            isDozeIdle = powerManager.isDeviceIdleMode();
        } else {
            Logger.i(LOG_TAG, "isDozeIdleMode Context is null!");
        }
        return isDozeIdle;
    }

    /**
     * used to determine if the app has been added to the whitelist
     *
     * @param context context
     * @return whether the app is on the battery optimization whitelist
     */
    public static boolean isWhilteList(Context context) {
        if (context != null) {
            String strPackageName = null;
            Object objectService = context.getSystemService(Context.POWER_SERVICE);
            PowerManager powerManager = objectService instanceof PowerManager ?
                    (PowerManager) objectService : null;
            context.getSystemService(Context.POWER_SERVICE);
            strPackageName = context.getPackageName();
            if (powerManager == null) {
                Logger.i(LOG_TAG, "isWhilteList powerManager is null!");
                return false;
            }
            // True when this package is exempt from battery optimizations. A missing PowerManager
            // or null context returns false, the same as not exempt.
            return powerManager.isIgnoringBatteryOptimizations(strPackageName);
        } else {
            Logger.i(LOG_TAG, "isWhilteList Context is null!");
            return false;
        }

    }

    /**
     * get the network is connected state
     *
     * @param context context instance
     * @return network is connected state
     */
    public static boolean networkIsConnected(Context context) {
        boolean isConnected = false;
        if (context != null) {
            Object object = context.getSystemService(
                    android.content.Context.CONNECTIVITY_SERVICE);
            ConnectivityManager manager = object instanceof  ConnectivityManager ?
                    (ConnectivityManager) object : null;
            if (manager == null) {
                Logger.i(LOG_TAG, "networkIsConnected ConnectivityManager is null!");
                return false;
            }
            try {
                // A null active network means no default network, which is reported as not
                // connected.
                NetworkInfo netInfo = manager.getActiveNetworkInfo();
                if (netInfo == null) {
                    Logger.i(LOG_TAG, "networkIsConnected netInfo is null!");
                    return false;
                }
                isConnected = netInfo.isConnected();
            } catch (SecurityException gex) {
                isConnected = false;
            }
        } else {
            Logger.i(LOG_TAG, "networkIsConnected Context is null!");
        }
        return isConnected;
    }

    /**
     * Traffic Saver Mode
     *
     * @param context context
     * @return restrict background status of a metered active network, otherwise 0
     */
    public static int readDataSaverMode(Context context) {
        // Zero means there is no metered active network or no context, so it stays distinct from
        // the platform's restrict-background status constants, which start at 1.
        int restrictMode = 0;
        if (context != null) {
            Object object = context.getSystemService(
                    android.content.Context.CONNECTIVITY_SERVICE);
            ConnectivityManager manager = object instanceof  ConnectivityManager ?
                    (ConnectivityManager) object : null;
            if (manager == null) {
                Logger.i(LOG_TAG, "readDataSaverMode Context is null!");
                return 0;
            }
            // The restrict-background status is read only on a metered network. An unmetered
            // network such as typical Wi-Fi returns 0.
            if (manager.isActiveNetworkMetered()) {
                restrictMode = manager.getRestrictBackgroundStatus();
            } else {
                Logger.v(LOG_TAG, "ConnectType is not Mobile Network!");
            }
        } else {
            Logger.i(LOG_TAG, "readDataSaverMode manager is null!");
        }
        return restrictMode;
    }

    /**
     * Power Saving Mode
     *
     * @param context context
     * @return the SmartModeStatus setting if set; otherwise 4 in power save mode, else 0
     */
    public static int  readPowerSaverMode(Context context) {
        int powerSave = 0;
        if (context != null) {
            // A system setting under this key takes priority. Its default is 0 when the setting is
            // absent.
            powerSave = Settings.System.getInt(context.getContentResolver(),
                    SMART_MODE_STATUS_KEY, 0);
            // Only when the setting is absent or 0 does the method fall back to the platform
            // power-save flag.
            if (powerSave == 0) {
                Object objectService = context.getSystemService(Context.POWER_SERVICE);
                PowerManager powerManager = objectService instanceof PowerManager ?
                        (PowerManager) objectService : null;
                if (powerManager != null) {
                    // Example: with the setting absent and power save on, the result goes from 0
                    // to 4. With the setting at 1, the method returns 1 without consulting
                    // PowerManager.
                    powerSave = powerManager.isPowerSaveMode() ? 4 : 0;
                }
            }
        } else {
            Logger.i(LOG_TAG, "readPowerSaverMode Context is null!");
        }
        return powerSave;
    }
}

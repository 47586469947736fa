// Stand-in for the Honor updater SDK (not served): what the SDK asks of the app market and of the
// system updater app on this device (installed, enabled, its content provider present), a click
// throttle per guard id, and closing provider clients and streams.
package com.dorbebex.updater.upsdk.util;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.util.SparseArray;

import com.dorbebex.updater.upsdk.R;

import java.io.Closeable;
import java.io.IOException;

public final class AppUtils2 {
    private static final String TAG = "AppUtils2";
    private static final String APP_MARKET_PACKAGE = "com.hihonor.appmarket";
    private static final String UPDATER_PACKAGE = "com.hihonor.systemappsupdater";
    private static final long FAST_CLICK_INTERVAL_MS = 1000L;
    private static final SparseArray<Long> LAST_CLICKS = new SparseArray<>();

    private AppUtils2() {
    }

    public static boolean isAppMarketInstalled(Context context) {
        return PackageUtils.getPackageInfo(context, APP_MARKET_PACKAGE) != null;
    }

    /** The app market answers update queries when its update provider is there. */
    public static boolean isAppMarketQuerySupported(Context context) {
        return hasProvider(context, R.string.app_market_provider_uri_string);
    }

    /** True when a call with the same guard id came less than a second ago. */
    public static boolean isFastClick(int guardId) {
        synchronized (LAST_CLICKS) {
            long now = SystemClock.elapsedRealtime();
            Long last = LAST_CLICKS.get(guardId);
            if (last != null && now - last < FAST_CLICK_INTERVAL_MS) {
                return true;
            }
            LAST_CLICKS.put(guardId, now);
            return false;
        }
    }

    /** The system updater is installed but disabled (by the user). */
    public static boolean isUpdaterStopped(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(UPDATER_PACKAGE, 0);
            return !info.enabled;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }

    public static boolean isUpdaterStoppedByUser(Context context) {
        return isUpdaterStopped(context);
    }

    public static boolean isUpdaterVersionSupported(Context context) {
        return hasUpdaterProvider(context);
    }

    public static boolean isOtherAppUpdateSupported(Context context) {
        return hasUpdaterProvider(context);
    }

    public static boolean isUpdateOtherAppSupported(Context context) {
        return hasUpdaterProvider(context);
    }

    public static boolean isUpdateRemindSupported(Context context) {
        return hasUpdaterProvider(context);
    }

    public static boolean isDirectedVersionSupported(Context context) {
        return hasUpdaterProvider(context);
    }

    public static boolean isUpdateMonitorSupported(Context context) {
        return hasUpdaterProvider(context);
    }

    public static boolean isPermissionQuerySupported(Context context) {
        return hasUpdaterProvider(context);
    }

    public static boolean isQueryStatusSupported(Context context) {
        return hasUpdaterProvider(context);
    }

    public static void closeClient(ContentProviderClient client) {
        release(client);
    }

    public static void release(ContentProviderClient client) {
        if (client != null) {
            try {
                client.close();
            } catch (RuntimeException e) {
                Logger2.warn(TAG, "release client " + e);
            }
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Logger2.warn(TAG, "close " + e);
            }
        }
    }

    private static boolean hasUpdaterProvider(Context context) {
        return PackageUtils.getPackageInfo(context, UPDATER_PACKAGE) != null
                && hasProvider(context, R.string.sys_updater_provider_uri_string);
    }

    private static boolean hasProvider(Context context, int uriRes) {
        try {
            String authority = Uri.parse(context.getString(uriRes)).getAuthority();
            return authority != null && context.getPackageManager().resolveContentProvider(authority, 0) != null;
        } catch (RuntimeException e) {
            Logger2.warn(TAG, "hasProvider " + e);
            return false;
        }
    }
}

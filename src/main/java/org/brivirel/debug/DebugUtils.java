/*
 * Builds debug launch URLs and checks whether another app may act as a debugger. Debug settings
 * are folded into one nested query parameter, or a page URL is tagged for analysis. A caller's uid
 * or package is accepted if it shares this app's signing certificate, or if it carries one of
 * three signatures stored as string resources. The class also posts an ongoing full-screen
 * notification through a lazily cached NotificationManager. Params is an immutable value holder
 * made through its Builder, and its map() uses the same PARAM_KEY names that appendDebugParams
 * writes into the URL.
 */
package org.brivirel.debug;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.hihonor.quickgame.R;

import java.util.HashMap;
import java.util.Map;

import org.brivirel.bridge.HybridRequest;

import unnamed.LogHelper;

public class DebugUtils {
    private static final String LOG_TAG = "Debugger.DebugUtils";

    private static final String NOTIFICATION_SERVICE = "notification";
    private static final String NOTIFICATION_CHANNEL_ID = "channel_1";
    /**
     * Filled on first use by getNotificationManager from whichever Context arrives first, then
     * reused by every later notification call.
     */
    private static NotificationManager notificationManager;

    /**
     * Outer query parameter that carries the whole inner query string built in appendDebugParams.
     */
    private static final String DEBUG_PARAMS_KEY = "__DEBUG_PARAMS__";
    /**
     * This key and the next appear only in the URL form, not in Params.map().
     */
    private static final String DEBUG_WAIT_DEVTOOLS_KEY = "DEBUG_WAIT_DEVTOOLS";
    private static final String DEBUG_PLATFORM_VERSION_CODE_KEY = "DEBUG_PLATFORM_VERSION_CODE";

    public static final String USE_ANALYZER = "use_analyzer";

    /**
     * Removes all notifications this app has posted, so the full-screen notification sent next is
     * the only one left.
     */
    private static void cancelNotifications(Context context) {
        getNotificationManager(context).cancelAll();
    }

    /**
     * Returns path untouched when useAnalyzer is false; otherwise appends use_analyzer=true, e.g.
     * "/a" becomes "/a?use_analyzer=true".
     */
    public static String appendAnalyzerParam(String pkg, String path, boolean useAnalyzer) {
        if (!useAnalyzer) {
            return path;
        }
        String innerUrl = path;
        // An empty or "/" path is first expanded through HybridRequest.Builder with the package,
        // so the flag lands on a full page URI rather than on a bare slash.
        if (TextUtils.isEmpty(path) || "/".equals(path)) {
            innerUrl = new HybridRequest.Builder().pkg(pkg).uri(path).build().getUri();
        }
        return Uri.parse(innerUrl).buildUpon()
                .appendQueryParameter(USE_ANALYZER, String.valueOf(true))
                .toString();
    }

    /**
     * Encodes the eight values as a query string on an empty Uri.Builder, then appends that whole
     * string as the single __DEBUG_PARAMS__ parameter, which encodes it a second time. With pkg
     * "p" the inner string begins "?DEBUG_PACKAGE=p&", and it reaches url as
     * "__DEBUG_PARAMS__=%3FDEBUG_PACKAGE%3Dp%26...". A reader must decode the outer parameter and
     * then parse it again as a query.
     */
    public static String appendDebugParams(String url, String server, String pkg,
            String serialNumber, boolean useADB, int platformVersionCode, boolean waitDevTools,
            String debugTarget, String traceId) {
        String debugParams = new Uri.Builder()
                .appendQueryParameter(Params.PARAM_KEY_DEBUG_PACKAGE, pkg)
                .appendQueryParameter(Params.PARAM_KEY_DEBUG_SERIAL_NUMBER, serialNumber)
                .appendQueryParameter(Params.PARAM_KEY_DEBUG_SERVER, server)
                .appendQueryParameter(Params.PARAM_KEY_DEBUG_USE_ADB, String.valueOf(useADB))
                .appendQueryParameter(Params.PARAM_KEY_DEBUG_TARGET, debugTarget)
                .appendQueryParameter(DEBUG_WAIT_DEVTOOLS_KEY, String.valueOf(waitDevTools))
                .appendQueryParameter(DEBUG_PLATFORM_VERSION_CODE_KEY,
                        String.valueOf(platformVersionCode))
                .appendQueryParameter(Params.PARAM_KEY_DEBUG_TRACE_ID, traceId)
                .toString();
        return Uri.parse(url).buildUpon().appendQueryParameter(DEBUG_PARAMS_KEY, debugParams)
                .toString();
    }

    /**
     * Silent, maximum-priority, call-category notification whose full-screen intent is set with
     * the high-priority flag; being ongoing, the user cannot swipe it away, so it stays until
     * cancelled, for example by the next sendNotificationFullScreen.
     */
    private static Notification buildFullScreenNotification(Context context, String title,
            String content, PendingIntent pendingIntent) {
        return new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_about)
                .setContentTitle(title)
                .setContentText(content)
                .setSound(null)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setOngoing(true)
                .setFullScreenIntent(pendingIntent, true)
                .build();
    }

    /**
     * Looks the service up by "notification", the value of Context.NOTIFICATION_SERVICE, only
     * while the cache is empty.
     */
    private static NotificationManager getNotificationManager(Context context) {
        if (notificationManager == null) {
            notificationManager =
                    (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * First asks PackageManager whether uid's certificates match this process's own uid. On a
     * mismatch it falls back to the resource signatures, but only when exactly one package owns
     * the uid. An unknown uid (null) or a shared uid with several packages cannot be narrowed to
     * one package to inspect, so it gives false.
     */
    public static boolean checkSignature(Context context, int uid) {
        PackageManager pm = context.getPackageManager();
        if (pm.checkSignatures(uid, Process.myUid()) == PackageManager.SIGNATURE_MATCH) {
            return true;
        }

        String[] packages = pm.getPackagesForUid(uid);
        if (packages == null || packages.length != 1) {
            return false;
        }

        return matchesDebuggerSignature(packages[0], pm, context);
    }

    /**
     * Accepts only a package with exactly one signature whose character form equals one of three
     * string resources. Zero or several signatures give false, and so does a missing package,
     * after logging.
     */
    private static boolean matchesDebuggerSignature(String packageName, PackageManager pm, Context context) {
        try {
            Signature[] signatures = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            if (signatures != null && signatures.length == 1) {
                String signature = signatures[0].toCharsString();
                return context.getResources().getString(R.string.debugger_signature).equals(signature)
                        || context.getResources().getString(R.string.debugger_signature_honor).equals(signature)
                        || context.getResources().getString(R.string.union_debugger_release_signature)
                        .equals(signature);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(LOG_TAG, "Fail to get package info for " + packageName, e);
        }
        return false;
    }

    /**
     * Order matters: earlier notifications are cleared, the channel exists before notify is
     * called, and the fixed id 1 makes repeated calls replace the same notification.
     */
    public static void sendNotificationFullScreen(Context context, String title, String content,
            PendingIntent intent) {
        cancelNotifications(context);

        // The channel name reuses the "notification" string, and its sound is cleared too, because
        // on channel-based Android versions the channel's settings govern sound.
        NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                NOTIFICATION_SERVICE, NotificationManager.IMPORTANCE_HIGH);
        channel.setSound(null, null);
        getNotificationManager(context).createNotificationChannel(channel);

        getNotificationManager(context).notify(1,
                buildFullScreenNotification(context, title, content, intent));
    }

    /**
     * Same test as the uid form, but against this app's package name; no single-package check is
     * needed because a package name is given directly.
     */
    public static boolean checkSignature(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        if (pm.checkSignatures(packageName, context.getPackageName()) == PackageManager.SIGNATURE_MATCH) {
            return true;
        }
        return matchesDebuggerSignature(packageName, pm, context);
    }

    /**
     * True only for a debugger launch whose type is 1.
     */
    public static boolean isFromDebuggerLocalInstall(boolean isFromDebugger, int fromDebuggerType) {
        return isFromDebugger && fromDebuggerType == 1;
    }

    /**
     * Requires a debugger launch of type 2 and a quickGameType of 0, 1 or 2; for example (true, 2,
     * 3) gives false.
     */
    public static boolean isFromDebuggerScanInstall(boolean isFromDebugger, int fromDebuggerType,
            int quickGameType) {
        return isFromDebugger && fromDebuggerType == 2 && (quickGameType == 0 || quickGameType == 1 || quickGameType == 2);
    }

    /**
     * equals compares only useADB, server, package and serial number, so two sessions differing
     * only in debugTarget or traceId count as equal.
     */
    public static class Params {
        public static final String PARAM_KEY_DEBUG_SERVER = "DEBUG_SERVER";
        public static final String PARAM_KEY_DEBUG_PACKAGE = "DEBUG_PACKAGE";
        public static final String PARAM_KEY_DEBUG_USE_ADB = "DEBUG_USE_ADB";
        public static final String PARAM_KEY_DEBUG_SERIAL_NUMBER = "DEBUG_SERIAL_NUMBER";
        public static final String PARAM_KEY_DEBUG_TARGET = "DEBUG_TARGET";
        public static final String PARAM_KEY_DEBUG_TRACE_ID = "DEBUG_TRACE_ID";

        private final String debugServer;
        private final String debugPackage;
        private final String serialNumber;
        private final boolean useADB;
        private final String debugTarget;
        private final String traceId;

        public Params(String debugServer, String debugPackage, String serialNumber, boolean useADB,
                String debugTarget, String traceId) {
            this.debugServer = debugServer;
            this.debugPackage = debugPackage;
            this.serialNumber = serialNumber;
            this.useADB = useADB;
            this.debugTarget = debugTarget;
            this.traceId = traceId;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Params)) {
                return false;
            }
            Params params = (Params) obj;
            return useADB == params.useADB &&
                    TextUtils.equals(debugServer, params.debugServer) &&
                    TextUtils.equals(debugPackage, params.debugPackage) &&
                    TextUtils.equals(serialNumber, params.serialNumber);
        }

        public String getDebugPackage() {
            return debugPackage;
        }

        public String getDebugServer() {
            return debugServer;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        @Override
        public int hashCode() {
            // 1231 and 1237 are the values Boolean.hashCode gives for true and false; debugPackage
            // and serialNumber must be non-null here because their hashCode is called directly.
            int hash = (debugPackage.hashCode() * 31 + (useADB ? 1231 : 1237)) * 31;
            // Folds in debugServer through LogHelper.combineHash, so the hash draws on the same
            // four fields that equals compares.
            return serialNumber.hashCode() + LogHelper.combineHash(debugServer, hash, 31);
        }

        public boolean isUseADB() {
            return useADB;
        }

        /**
         * Returns a new HashMap on each call with six entries; useADB is stored as a boxed
         * Boolean, whereas the URL form stores it as a string.
         */
        public Map<String, Object> map() {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put(Params.PARAM_KEY_DEBUG_SERVER, debugServer);
            map.put(Params.PARAM_KEY_DEBUG_PACKAGE, debugPackage);
            map.put(Params.PARAM_KEY_DEBUG_USE_ADB, useADB);
            map.put(Params.PARAM_KEY_DEBUG_SERIAL_NUMBER, serialNumber);
            map.put(Params.PARAM_KEY_DEBUG_TARGET, debugTarget);
            map.put(Params.PARAM_KEY_DEBUG_TRACE_ID, traceId);
            return map;
        }

        /**
         * build() does no checks, so any field never set reaches Params as null, or as false for
         * useADB.
         */
        public static class Builder {
            private String debugServer;
            private String debugPackage;
            private boolean useADB;
            private String serialNumber;
            private String debugTarget;
            private String traceId;

            public Params build() {
                return new Params(debugServer, debugPackage, serialNumber, useADB, debugTarget,
                        traceId);
            }

            public DebugUtils.Params.Builder debugPackage(String debugPackage) {
                this.debugPackage = debugPackage;
                return this;
            }

            public DebugUtils.Params.Builder debugServer(String debugServer) {
                this.debugServer = debugServer;
                return this;
            }

            public DebugUtils.Params.Builder debugTarget(String debugTarget) {
                this.debugTarget = debugTarget;
                return this;
            }

            public DebugUtils.Params.Builder serialNumber(String serialNumber) {
                this.serialNumber = serialNumber;
                return this;
            }

            public DebugUtils.Params.Builder traceId(String traceId) {
                this.traceId = traceId;
                return this;
            }

            public DebugUtils.Params.Builder useADB(boolean useADB) {
                this.useADB = useADB;
                return this;
            }
        }
    }
}

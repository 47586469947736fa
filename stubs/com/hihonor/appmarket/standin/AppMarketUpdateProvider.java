// Stand-in for the Honor app market app's update provider (another app, not here): it answers the
// updater SDK's "queryAppUpdateInfo" call for a package from the versions published to this market.
// A published version above the one installed on the device is an update (resultCode 0 and the app's
// data as JSON); otherwise the market has no new version (resultCode 1). Versions are published with
// publish(...) or, for the start command, the system property appmarket.publish
// ("package:versionCode:versionName[,...]").
package com.hihonor.appmarket.standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppMarketUpdateProvider extends ContentProvider {
    public static final String METHOD_QUERY_APP_UPDATE_INFO = "queryAppUpdateInfo";

    private static final Map<String, JSONObject> PUBLISHED = new ConcurrentHashMap<>();

    static {
        String property = System.getProperty("appmarket.publish", "");
        for (String entry : property.split(",")) {
            String[] parts = entry.trim().split(":");
            if (parts.length == 3) {
                publish(parts[0], Long.parseLong(parts[1]), parts[2], 0L, "");
            }
        }
    }

    /** Publishes a version of a package to this market. */
    public static void publish(String packageName, long versionCode, String versionName, long apkSize, String desc) {
        try {
            JSONObject app = new JSONObject();
            app.put("appName", packageName);
            app.put("pkgName", packageName);
            app.put("versionCode", String.valueOf(versionCode));
            app.put("versionName", versionName);
            app.put("apkSize", apkSize);
            app.put("desc", desc);
            app.put("forced", "N");
            PUBLISHED.put(packageName, app);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static void unpublish(String packageName) {
        PUBLISHED.remove(packageName);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        if (!METHOD_QUERY_APP_UPDATE_INFO.equals(method) || extras == null
                || TextUtils.isEmpty(extras.getString("packageName"))) {
            result.putInt("resultCode", 2);
            result.putString("resultMessage", "bad request");
            return result;
        }
        String packageName = extras.getString("packageName");
        JSONObject app = PUBLISHED.get(packageName);
        long installed = installedVersion(packageName);
        if (app == null || Long.parseLong(app.optString("versionCode", "0")) <= installed) {
            result.putInt("resultCode", 1);
            result.putString("resultMessage", "no new version");
            return result;
        }
        result.putInt("resultCode", 0);
        result.putString("resultMessage", "success");
        result.putString("resultData", app.toString());
        return result;
    }

    private long installedVersion(String packageName) {
        try {
            PackageInfo info = getContext().getPackageManager().getPackageInfo(packageName, 0);
            return info.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return -1L;
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

/*
 * Turns manifest JSON text into an AppInfo. Its fields are set only inside fromString, each from
 * an optional key with a fallback, and the getters return them as stored. The subpackages and
 * plugins arrays both go through SubpackageInfo.fromManifest, differing only in the default type
 * given to entries that have none.
 */
package org.brivirel.model;

import android.content.Context;
import android.text.TextUtils;

import org.brivirel.log.HLog;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The manifest (manifest.json) of a game package.
 */
public class AppInfo {
    private static final String TAG = "AppInfo";

    private String packageName;
    private String name;
    private String icon;
    private String versionName;
    private int versionCode;
    private int minPlatformVersion;
    private int minAllianceVersion;
    private String orientation;
    private int screenMode;
    private boolean enableVConsole;
    private boolean debug;
    private String logLevel;
    private boolean unity;
    /**
     * Both lists are null when the manifest has no array under that key, and empty when the array
     * exists but no entry in it is an object with a name.
     */
    private List<SubpackageInfo> subpackageInfos;
    private List<SubpackageInfo> pluginInfos;

    /**
     * Null when the text is empty, not a JSON object or names no package.
     */
    public static AppInfo fromString(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            AppInfo info = new AppInfo();
            info.packageName = json.optString("package", null);
            // The manifest is rejected before any other field is read, so any AppInfo returned has
            // a non-empty package.
            if (TextUtils.isEmpty(info.packageName)) {
                return null;
            }
            // The name falls back to the package; for example, {"package":"com.a"} gives the name
            // "com.a".
            info.name = json.optString("name", info.packageName);
            info.icon = json.optString("icon", null);
            // versionName falls back to an empty string, while icon and logLevel fall back to
            // null.
            info.versionName = json.optString("versionName", "");
            // Numeric fields fall back to 0 when the key is missing or its value cannot be read as
            // a number.
            info.versionCode = json.optInt("versionCode", 0);
            info.minPlatformVersion = json.optInt("minPlatformVersion", 0);
            info.minAllianceVersion = json.optInt("minAllianceVersion", 0);
            // deviceOrientation takes precedence over orientation, which takes precedence over
            // portrait. For example, {"orientation":"landscape"} gives landscape, and when both
            // keys are present the deviceOrientation value is used.
            info.orientation = json.optString("deviceOrientation", json.optString("orientation", "portrait"));
            info.screenMode = json.optInt("screenMode", 0);
            info.enableVConsole = json.optBoolean("enableVConsole", false);
            info.debug = json.optBoolean("debug", false);
            info.logLevel = json.optString("logLevel", null);
            info.unity = json.optBoolean("unity", false);
            JSONArray subpackages = json.optJSONArray("subpackages");
            if (subpackages != null) {
                // Each entry receives the package name. Entries without their own type become
                // TYPE_SUBPACKAGE here and TYPE_PLUGIN in the plugins list.
                info.subpackageInfos = SubpackageInfo.fromManifest(info.packageName, subpackages,
                        SubpackageInfo.TYPE_SUBPACKAGE);
            }
            JSONArray plugins = json.optJSONArray("plugins");
            if (plugins != null) {
                info.pluginInfos = SubpackageInfo.fromManifest(info.packageName, plugins,
                        SubpackageInfo.TYPE_PLUGIN);
            }
            return info;
        } catch (JSONException e) {
            HLog.err(TAG, "fromString failed", e);
            return null;
        }
    }

    public String getPackage() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public int getMinPlatformVersion() {
        return minPlatformVersion;
    }

    public int getMinAllianceVersion() {
        return minAllianceVersion;
    }

    public String getOrientation() {
        return orientation;
    }

    public int getScreenMode() {
        return screenMode;
    }

    public boolean isEnableVConsole() {
        return enableVConsole;
    }

    public boolean getDebug() {
        return debug;
    }

    public String getLogLevel() {
        return logLevel;
    }

    public boolean isUnity() {
        return unity;
    }

    public List<SubpackageInfo> getSubpackageInfos() {
        return subpackageInfos;
    }

    public List<SubpackageInfo> getPluginInfos() {
        return pluginInfos;
    }
}

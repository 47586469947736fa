/*
 * Holds one subpackage or plugin entry and converts lists of them to and from JSON arrays.
 * Manifest arrays (from AppInfo) and server text both go through fromManifest, and the only
 * difference is the type given to entries that lack one. toJson writes the same keys the parser
 * reads, including the type, so its output parses back to the same fields. packageName is not
 * written and comes back from the parser's argument.
 */
package org.brivirel.model;

import android.text.TextUtils;

import org.brivirel.log.HLog;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A subpackage (type 1) or plugin (type 2) of a game package: its name, the resource root it
 * serves, where to get it (src) and, for plugins, provider and version.
 */
public class SubpackageInfo {
    private static final String TAG = "SubpackageInfo";

    /**
     * These are the values of the type field and of the JSON type key; any other number found in
     * JSON is kept as it is.
     */
    public static final int TYPE_SUBPACKAGE = 1;
    public static final int TYPE_PLUGIN = 2;

    private static final String KEY_NAME = "name";
    private static final String KEY_RESOURCE = "resource";
    private static final String KEY_ROOT = "root";
    private static final String KEY_SRC = "src";
    private static final String KEY_TYPE = "type";
    private static final String KEY_PROVIDER = "provider";
    private static final String KEY_VERSION = "version";

    /**
     * Set only in the constructor; toJson does not write it, and the parsers take it from their
     * argument.
     */
    private final String packageName;
    private String name;
    private String resource;
    private String src;
    private int type;
    private String provider;
    private String version;

    public SubpackageInfo(String packageName, String name, String resource, String src, int type) {
        this.packageName = packageName;
        this.name = name;
        this.resource = resource;
        this.src = src;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getResource() {
        return resource;
    }

    public String getSrc() {
        return src;
    }

    /**
     * src is the only field with a setter, so it is the only one that can change after parsing.
     */
    public void setSrc(String src) {
        this.src = src;
    }

    public String getProvider() {
        return provider;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Returns false for a null info and otherwise compares against the given type, so passing
     * TYPE_PLUGIN tests for a plugin.
     */
    public static boolean isTypeSubpackage(SubpackageInfo info, int type) {
        return info != null && info.type == type;
    }

    /**
     * Reads a JSON array of subpackages as the server (or toJson) writes it. Entries without a
     * type are subpackages. Null when the text is not a JSON array.
     */
    public static List<SubpackageInfo> parseInfosFromServer(String packageName, String text) {
        return parse(packageName, text, TYPE_SUBPACKAGE);
    }

    /**
     * As parseInfosFromServer, for the plugin list: entries without a type are plugins.
     */
    public static List<SubpackageInfo> parsePluginListFromServer(String packageName, String text) {
        return parse(packageName, text, TYPE_PLUGIN);
    }

    /**
     * Used by AppInfo and by parse. It always returns a list (never null) and keeps the array's
     * order.
     */
    static List<SubpackageInfo> fromManifest(String packageName, JSONArray array, int defaultType) {
        List<SubpackageInfo> infos = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Non-object entries and entries with an empty or missing name are skipped rather than
            // failing the whole list.
            if (item == null) {
                continue;
            }
            String name = item.optString(KEY_NAME, null);
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            // The resource falls back to root, then to name. For example, {"name":"stage1"} gets
            // "stage1", and {"name":"a","root":"b"} gets "b".
            String resource = item.optString(KEY_RESOURCE, item.optString(KEY_ROOT, name));
            SubpackageInfo info = new SubpackageInfo(packageName, name, resource,
                    item.optString(KEY_SRC, null), item.optInt(KEY_TYPE, defaultType));
            info.provider = item.optString(KEY_PROVIDER, null);
            info.version = item.optString(KEY_VERSION, null);
            infos.add(info);
        }
        return infos;
    }

    private static List<SubpackageInfo> parse(String packageName, String text, int defaultType) {
        // Empty or null text gives null, which differs from a valid empty array "[]", which gives
        // an empty list.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return fromManifest(packageName, new JSONArray(text), defaultType);
        } catch (JSONException e) {
            HLog.err(TAG, "parse failed", e);
            return null;
        }
    }

    public static JSONArray toJson(List<SubpackageInfo> infos) {
        JSONArray array = new JSONArray();
        // A null list still produces an empty array, never null.
        if (infos == null) {
            return array;
        }
        for (SubpackageInfo info : infos) {
            JSONObject item = new JSONObject();
            try {
                // Putting a null value removes the key instead of storing null, so an unset src,
                // provider or version is absent from the output and reads back as null.
                item.put(KEY_NAME, info.name);
                item.put(KEY_RESOURCE, info.resource);
                item.put(KEY_SRC, info.src);
                item.put(KEY_TYPE, info.type);
                item.put(KEY_PROVIDER, info.provider);
                item.put(KEY_VERSION, info.version);
            } catch (JSONException e) {
                HLog.err(TAG, "toJson failed", e);
            }
            // The entry is appended even after a failed put, keeping one array element per list
            // item.
            array.put(item);
        }
        return array;
    }
}

/*
 * Holds a launch origin and converts it to and from JSON. toJson writes every field, with the
 * extra and internal maps as nested objects, and fromJson reads them back. A key absent from the
 * JSON leaves its field null, and pos becomes -1. Internal entries are set only through
 * putInternal, and within this class they are read only by getHostPackageName.
 */
package org.brivirel.statistics;

import android.text.TextUtils;

import org.brivirel.log.HLog;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Where a launch came from: the calling package, the kind of entry (deeplink, shortcut, other ...),
 * the list position and page of the entry, and free extras. It travels as JSON in EXTRA_SOURCE and
 * in the __SRC__ query parameter.
 */
public class Source {
    private static final String TAG = "Source";

    private static final String KEY_PACKAGE_NAME = "packageName";
    private static final String KEY_TYPE = "type";
    private static final String KEY_POS = "pos";
    private static final String KEY_PG = "pg";
    private static final String KEY_SSD = "ssd";
    private static final String KEY_EXTRA = "extra";
    private static final String KEY_INTERNAL = "internal";
    private static final String KEY_HOST_PACKAGE_NAME = "hostPackageName";

    private String packageName;
    private String type;
    /**
     * -1 marks an unknown position; fromJson uses the same value when "pos" is absent.
     */
    private int pos = -1;
    private String pg;
    private String ssd;
    /**
     * getExtra returns this map itself, so changes a caller makes to it show up in the next
     * toJson.
     */
    private final Map<String, String> extra = new HashMap<>();
    private final Map<String, String> internal = new HashMap<>();

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * The app that hosted the entry: the one recorded in the internal map, else the calling package.
     */
    public String getHostPackageName() {
        // An empty or missing host falls back to the caller: with internal hostPackageName "" and
        // packageName "a.b", the result is "a.b".
        String host = internal.get(KEY_HOST_PACKAGE_NAME);
        return TextUtils.isEmpty(host) ? packageName : host;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public String getPg() {
        return pg;
    }

    public void setPg(String pg) {
        this.pg = pg;
    }

    public String getSsd() {
        return ssd;
    }

    public void setSsd(String ssd) {
        this.ssd = ssd;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public void putExtra(String key, String value) {
        extra.put(key, value);
    }

    public void putInternal(String key, String value) {
        internal.put(key, value);
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_PACKAGE_NAME, packageName);
            json.put(KEY_TYPE, type);
            json.put(KEY_POS, pos);
            json.put(KEY_PG, pg);
            json.put(KEY_SSD, ssd);
            json.put(KEY_EXTRA, new JSONObject(extra));
            json.put(KEY_INTERNAL, new JSONObject(internal));
        } catch (JSONException e) {
            // The object filled so far is still returned after logging, so toJson never returns
            // null.
            HLog.err(TAG, "toJson failed", e);
        }
        return json;
    }

    /**
     * Returns null when the text is empty or not a JSON object.
     */
    public static Source fromJson(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            Source source = new Source();
            // The null fallback keeps an absent key null rather than turning it into an empty
            // string.
            source.packageName = json.optString(KEY_PACKAGE_NAME, null);
            source.type = json.optString(KEY_TYPE, null);
            source.pos = json.optInt(KEY_POS, -1);
            source.pg = json.optString(KEY_PG, null);
            source.ssd = json.optString(KEY_SSD, null);
            // A missing or non-object "extra" or "internal" entry leaves that map empty instead of
            // failing the parse.
            readMap(json.optJSONObject(KEY_EXTRA), source.extra);
            readMap(json.optJSONObject(KEY_INTERNAL), source.internal);
            return source;
        } catch (JSONException e) {
            HLog.err(TAG, "fromJson failed", e);
            return null;
        }
    }

    private static void readMap(JSONObject json, Map<String, String> out) {
        if (json == null) {
            return;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Every value is stored as text, so a number is converted: {"n":3} becomes "n" -> "3".
            out.put(key, json.optString(key));
        }
    }

    @Override
    public String toString() {
        // The JSON form is built afresh on each call.
        return toJson().toString();
    }
}

/*
 * Keeps each game's shortcut launch data in a multi-process MMKV store, so every process of the
 * app sees the same values. The key is the game package and the value is a JSON text holding
 * "path" and "params". Insert writes whether or not a value is already stored, update writes only
 * over an existing entry, and delete removes the entry. An empty package is ignored by all three.
 */
package com.hihonor.gameengine.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import org.brivirel.log.HLog;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launch path and parameters of each game's home-screen shortcut, kept per game package.
 */
public final class ShortcutParamsHelper {
    private static final String TAG = "ShortcutParamsHelper";
    private static final String STORE_ID = "shortcut_params";

    private ShortcutParamsHelper() {
    }

    /**
     * The store is looked up by its id on every call rather than kept in a field.
     */
    private static MMKV store() {
        return MMKV.mmkvWithID(STORE_ID, MMKV.MULTI_PROCESS_MODE);
    }

    /**
     * JSONObject.put with a null value leaves that key out, so a null path or params is simply
     * absent from the stored JSON.
     */
    private static String toJson(String path, String params) {
        JSONObject json = new JSONObject();
        try {
            json.put("path", path);
            json.put("params", params);
        } catch (JSONException e) {
            // The error is only logged; the JSON built so far is still returned and stored.
            HLog.err(TAG, "toJson failed", e);
        }
        return json.toString();
    }

    public static void insertShortParams(Context context, String pkg, String path, String params) {
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        store().encode(pkg, toJson(path, params));
    }

    /**
     * Replaces the stored path and parameters; false when the game has none stored.
     */
    public static boolean updateShortParams(Context context, String pkg, String path, String params) {
        // The containsKey check keeps update from creating an entry for a game that never had one.
        if (TextUtils.isEmpty(pkg) || !store().containsKey(pkg)) {
            return false;
        }
        // The returned value is MMKV's own encode result, so a failed write also reports false.
        return store().encode(pkg, toJson(path, params));
    }

    public static void deleteShortParams(Context context, String pkg) {
        if (!TextUtils.isEmpty(pkg)) {
            store().removeValueForKey(pkg);
        }
    }
}

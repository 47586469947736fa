/*
 * Reads a game's JSON configuration, from a file or as an empty object, and answers the
 * CocosGameConfigV2 queries from it. Every getter reads the shared config object on each call and
 * falls back to a default when a key is missing or has the wrong type. Nested objects become
 * Bundles of string values through toBundle, which permissions and subpackages use; plugins builds
 * its Bundles itself.
 */
package com.cocos.runtime;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.cocos.game.CocosGameConfigV2;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameConfig implements CocosGameConfigV2 {
    public static final String TAG = "v";

    public JSONObject config;

    /**
     * With an empty object every getter returns its fallback, such as portrait orientation and
     * 60000 for each known timeout.
     */
    public GameConfig() {
        this.config = new JSONObject();
    }

    /**
     * A missing file fails before any read, and a file that reads as null fails with a
     * JSONException carrying the absolute path.
     */
    public GameConfig(@NonNull File configFile) throws FileNotFoundException, JSONException {
        if (!configFile.exists()) {
            throw new FileNotFoundException(configFile.getAbsolutePath());
        }


        this.config = IoUtils2.readJsonObject(configFile);
        if (this.config == null) {
            throw new JSONException(configFile.getAbsolutePath());
        }
    }

    /**
     * Copies each top-level key as a String through optString, so numbers, booleans and nested
     * objects are stored as their text; null input gives null, not an empty Bundle.
     */
    public final Bundle toBundle(final JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            bundle.putString(key, jsonObject.optString(key));
        }
        return bundle;
    }

    @Override
    public String deviceOrientation() {
        return this.config.optString("deviceOrientation", "portrait");
    }

    /**
     * Only the four listed names are accepted, each reading its own key under networkTimeout with
     * 60000 as fallback: {"request":5000} gives 5000 for request but 60000 for uploadFile. Any
     * other name logs an error and returns -1.
     */
    @Override
    public int getNetworkTimeout(@NonNull String method) {
        JSONObject networkTimeout = this.config.optJSONObject("networkTimeout");
        switch (method) {
            case "request":
                return networkTimeout == null ? 60000 : networkTimeout.optInt(method, 60000);
            case "connectSocket":
                return networkTimeout == null ? 60000 : networkTimeout.optInt(method, 60000);
            case "uploadFile":
                return networkTimeout == null ? 60000 : networkTimeout.optInt(method, 60000);
            case "downloadFile":
                return networkTimeout == null ? 60000 : networkTimeout.optInt(method, 60000);
            default:
                Log.e(TAG, "invalid timeout type");
                return -1;
        }
    }

    /**
     * Gives null when permission is missing or not an object, since toBundle does.
     */
    @Override
    public Bundle permissions() {
        return toBundle(this.config.optJSONObject("permission"));
    }

    /**
     * A non-object entry under plugins is skipped; a property called name is written after the key
     * and so replaces it.
     */
    @Override
    public Bundle[] plugins() {
        JSONObject plugins = this.config.optJSONObject("plugins");
        if (plugins == null) {
            return new Bundle[0];
        }

        ArrayList<Bundle> bundles = new ArrayList<>();
        Iterator<String> keys = plugins.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONObject descriptor = plugins.optJSONObject(key);

            if (descriptor == null) {
                continue;
            }

            Bundle pluginBundle = new Bundle();
            pluginBundle.putString("name", key);

            Iterator<String> propKeys = descriptor.keys();
            while (propKeys.hasNext()) {
                String propKey = propKeys.next();
                pluginBundle.putString(propKey, descriptor.optString(propKey));
            }
            bundles.add(pluginBundle);
        }

        return bundles.toArray(new Bundle[0]);
    }

    @Override
    public String runtimeVersion() {
        return this.config.optString("runtimeVersion", "");
    }

    @Override
    public boolean showStatusBar() {
        return this.config.optBoolean("showStatusBar", false);
    }

    /**
     * A non-object element is not skipped here: toBundle returns null for it, so the array keeps
     * one slot per element, possibly null.
     */
    @Override
    public Bundle[] subpackages() {
        JSONArray subpackages = this.config.optJSONArray("subpackages");
        if (subpackages == null) {
            return new Bundle[0];
        }

        ArrayList<Bundle> bundles = new ArrayList<>();
        for (int index = 0; index < subpackages.length(); index++) {
            JSONObject descriptor = subpackages.optJSONObject(index);
            bundles.add(toBundle(descriptor));
        }
        return bundles.toArray(new Bundle[0]);
    }

    @Override
    public String[] workers() {
        String defaultDir = "";
        // Missing or empty workers gives an empty array, otherwise a one-element array.
        String dir = this.config.optString("workers", defaultDir);
        if (dir.equals(defaultDir)) {
            return new String[0];
        }
        return new String[]{dir};
    }

}

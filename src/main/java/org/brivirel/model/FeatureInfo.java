/*
 * Turns a JSON array of feature objects into FeatureInfo values, each a required name with an
 * optional map of string parameters. parse walks the array and keeps only the entries that parse.
 * A non-object element or an object without a name is logged and skipped, and a null array yields
 * an empty list.
 */
package org.brivirel.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeatureInfo {
    private static final String LOG_TAG = "FeatureInfo";

    private final String name;
    /**
     * Null when params is absent or empty, never an empty map, so callers of getParams must handle
     * null.
     */
    private final Map<String, String> params;

    private FeatureInfo(String name, Map<String, String> params) {
        this.name = name;
        this.params = params;
    }

    private static FeatureInfo parseFeature(JSONObject jsonObject) {
        try {
            // getString throws when name is missing, which drops the whole entry. optJSONObject
            // returns null for a missing or non-object params value.
            String name = jsonObject.getString("name");
            Map<String, String> params = parseParams(jsonObject.optJSONObject("params"));
            return new FeatureInfo(name, params);
        } catch (JSONException e) {
            Log.e(LOG_TAG, "Fail to parse feature info", e);
        }
        return null;
    }

    private static Map<String, String> parseParams(JSONObject jsonObject) throws JSONException {
        Map<String, String> params = null;
        if (jsonObject != null && jsonObject.length() > 0) {
            params = new HashMap<>();
            for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext();) {
                String key = iterator.next();
                // getString converts non-string values to text, so {"n":5} stores "5". A value
                // that cannot be read throws out to parseFeature, which then discards the whole
                // feature.
                String value = jsonObject.getString(key);
                params.put(key, value);
            }
        }
        return params;
    }

    public static List<FeatureInfo> parse(JSONArray featuresArray) {
        List<FeatureInfo> features = new ArrayList<>();
        if (featuresArray != null) {
            for (int i = 0; i < featuresArray.length(); i++) {
                try {
                    JSONObject jsonObject = featuresArray.getJSONObject(i);
                    FeatureInfo featureInfo = parseFeature(jsonObject);
                    if (featureInfo != null) {
                        features.add(featureInfo);
                    }
                } catch (JSONException e) {
                    Log.e(LOG_TAG, "Fail to parse feature info", e);
                }
            }
        }
        return features;
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getParams() {
        return params;
    }
}

/*
 * Turns a string map into JSON object text, keeping only entries whose key and value are both
 * non-empty.
 */
package com.hihonor.pkiauth.pki.util;

import android.text.TextUtils;

import java.util.Map;

import org.brivirel.log.HLog;
import org.json.JSONObject;

public class JSONUtils {

    private static final String TAG = "JSONUtils";

    /**
     * Map转成json字符串，跳过键或值为空的项
     *
     * @param objs 键值对
     * @return json string
     */
    public static String mapToJsonString(Map<String, String> objs) {
        JSONObject jsonObject = new JSONObject();
        // A null or empty map yields "{}". If put throws, the loop stops, but entries already
        // added are still returned.
        if (objs != null && objs.size() > 0) {
            try {
                for (String key : objs.keySet()) {
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(objs.get(key))) {
                        jsonObject.put(key, objs.get(key));
                    }
                }
            } catch (Exception e) {
                HLog.err(TAG, "JSON error", e);
            }
        }
        return jsonObject.toString();
    }
}

/*
 * Parses permission entries from JSON, keeping only each entry's origin string.
 */
package org.brivirel.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PermissionInfo {
    private static final String ORIGIN_KEY = "origin";

    private String origin;

    public static PermissionInfo parse(JSONObject json) {
        PermissionInfo info = new PermissionInfo();
        // optString yields an empty string when the origin key is absent.
        info.origin = json.optString(ORIGIN_KEY);
        return info;
    }

    public String getOrigin() {
        return origin;
    }

    public static List<PermissionInfo> parse(JSONArray array) {
        List<PermissionInfo> permissionInfoList = new ArrayList<>();
        // A null array yields an empty list. Otherwise the list holds one entry per element, in
        // array order.
        if (array == null) {
            return permissionInfoList;
        }

        for (int i = 0; i < array.length(); i++) {
            permissionInfoList.add(parse(array.optJSONObject(i)));
        }
        return permissionInfoList;
    }
}

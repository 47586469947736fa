/*
 * Converts between Gson and org.json values and plain strings. It flattens a Gson object into a
 * string map, parses the customize-loading parameter bean, and reads optional strings with a null
 * fallback.
 */
package org.brivirel.common.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.hihonor.pkiauth.pki.util.GsonUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.brivirel.features.customizeloading.CustomizeLoadingParamBean;
import org.brivirel.log.HLog;
import org.json.JSONObject;

/** Json util class. */
public class JsonUtil {

    /**
     * Strings come back unquoted, and booleans and numbers in their plain text form, e.g. 1.5
     * becomes "1.5".
     */
    private static String primitiveToString(JsonPrimitive value) {
        if (value.isString()) {
            return value.getAsString();
        } else if (value.isBoolean()) {
            return Boolean.toString(value.getAsBoolean());
        } else if (value.isNumber()) {
            return value.getAsNumber().toString();
        } else {
            return value.toString();
        }
    }

    /**
     * Null and JSON null both become "", and arrays and objects become their JSON text.
     */
    private static String elementToString(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return "";
        }
        if (element.isJsonPrimitive()) {
            return primitiveToString(element.getAsJsonPrimitive());
        }
        return element.toString();
    }

    /**
     * Each top-level member becomes one entry, and values are not flattened further. For example,
     * {"a":1,"b":"x","c":[1]} maps to a="1", b="x" and c="[1]".
     */
    public static Map<String, String> convertToStringMap(JsonObject json) {
        HashMap<String, String> map = new HashMap<>();
        Set<Map.Entry<String, JsonElement>> entrySet = json.entrySet();
        for (Map.Entry<String, JsonElement> entry : entrySet) {
            map.put(entry.getKey(), elementToString(entry.getValue()));
        }
        return map;
    }

    /**
     * Null or empty text and malformed JSON both give null. The raw parameter string is logged at
     * debug level before parsing.
     */
    public static CustomizeLoadingParamBean getLoadingParam(String param) {
        Gson gson = GsonUtil.get();
        HLog.debug(JsonUtil.class.getSimpleName(), "paramsString = " + param);
        if (!TextUtils.isEmpty(param)) {
            CustomizeLoadingParamBean paramBean;
            try {
                paramBean = gson.fromJson(param, CustomizeLoadingParamBean.class);
            } catch (JsonSyntaxException e) {
                HLog.err(
                        JsonUtil.class.getSimpleName(),
                        "parse customize loading param fail ,e:" + e.getMessage());
                paramBean = null;
            }
            return paramBean;
        }
        return null;
    }

    /**
     * isNull is true both for a missing key and for a JSON null, and either case returns the
     * fallback. Any other value is returned as optString's text form.
     */
    public static String optFixedString(JSONObject jsonObject, String name, String fallback) {
        return jsonObject.isNull(name) ? fallback : jsonObject.optString(name);
    }

    public static String optFixedString(JSONObject jsonObject, String name) {
        return optFixedString(jsonObject, name, null);
    }
}

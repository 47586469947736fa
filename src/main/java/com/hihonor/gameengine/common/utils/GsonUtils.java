/*
 * Converts between JSON text and Java objects through one shared static Gson instance; only
 * gsonToList builds its own. The plain converters let Gson's parse exceptions reach the caller.
 * The gsonToBeanSafe pair turns any Throwable into a null result. isValidJson only reports whether
 * text parses to a JSON object or array.
 */
package com.hihonor.gameengine.common.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GsonUtils {
    private static Gson gson = new Gson();

    private GsonUtils() {
    }

    public static String gsonString(Object object) {
        String gsonString = null;
        if (gson != null) {
            gsonString = gson.toJson(object);
        }
        return gsonString;
    }

    /**
     * No catch here, so malformed input throws out of this method; gsonToBeanSafe is the variant
     * that returns null instead.
     */
    public static <T> T gsonToBean(String gsonString, Class<T> cls) {
        T t = null;
        if (gson != null) {
            t = gson.fromJson(gsonString, cls);
        }
        return t;
    }

    /**
     * Any Throwable during parsing is swallowed, so a null result means either bad input or a JSON
     * null.
     */
    public static <T> T gsonToBeanSafe(String gsonString, Class<T> cls) {
        T t = null;
        try {
            if (gson != null) {
                t = gson.fromJson(gsonString, cls);
            }
        } catch (Throwable throwable) {
        }
        return t;
    }

    /**
     * Parses the text into a tree first, then converts each array element separately with a new
     * local Gson. If the root is not a JSON array, getAsJsonArray throws; an empty array yields an
     * empty list.
     */
    public static <T>  List<T> gsonToList(String json, Class<T> clazz) {
        Gson gson = new Gson();
        JsonArray jsonArray = new JsonParser().parse(json).getAsJsonArray();
        List<T> list = new ArrayList<T>();
        for (final JsonElement elem : jsonArray) {
            list.add(gson.fromJson(elem, clazz));
        }
        return list;
    }

    public static <T> List<Map<String, T>> gsonToListMaps(String gsonString) {
        List<Map<String, T>> list = null;
        if (gson != null) {
            list = gson.fromJson(gsonString,
                new TypeToken<List<Map<String, T>>>() {}.getType());
        }
        return list;
    }

    public static <T> Map<String, T> gsonToMaps(String gsonString) {
        Map<String, T> tMap = null;
        if (gson != null) {
            tMap = gson.fromJson(gsonString,
                new TypeToken<Map<String, T>>() {}.getType());
        }
        return tMap;
    }

    /**
     * Accepts only objects and arrays: "{}" and "[1]" give true. A bare primitive such as "5"
     * parses but gives false, and null, empty or malformed text also gives false.
     */
    public static boolean isValidJson(String jsonString) {
        try {
            if (jsonString != null && !jsonString.isEmpty()) {
                JsonElement jsonElement = JsonParser.parseString(jsonString);
                return jsonElement.isJsonObject() || jsonElement.isJsonArray();
            }
        } catch (JsonSyntaxException e) {
            // json不合法
        }
        return false;
    }

    /**
     * Same swallowing behaviour as the String overload, but takes an already parsed tree.
     */
    public static <T> T gsonToBeanSafe(JsonElement gsonElement, Class<T> cls) {
        T t = null;
        try {
            if (gson != null) {
                t = gson.fromJson(gsonElement, cls);
            }
        } catch (Throwable throwable) {
        }
        return t;
    }
}

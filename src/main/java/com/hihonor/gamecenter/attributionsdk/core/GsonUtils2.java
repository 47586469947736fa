package com.hihonor.gamecenter.attributionsdk.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hihonor.gamecenter.attributionsdk.attribution.bean.EventType;

public class GsonUtils2 {

    public static Gson gson;

    static {
        GsonBuilder builder = new GsonBuilder();
        builder.disableHtmlEscaping();
        // EventType goes through these adapters when written and read.
        builder.registerTypeAdapter(EventType.class, new EventTypeSerializer());
        builder.registerTypeAdapter(EventType.class, new EventTypeDeserializer());
        gson = builder.create();
    }

    /**
     * Object to Json string.
     *
     * @param obj the obj
     * @return the string
     */
    public static String toJson(Object obj) {
        try {
            return gson.toJson(obj);
        } catch (Exception e) {
            // Any failure yields "{}", so callers cannot tell an empty object from a failed
            // conversion.
            return "{}";
        }
    }

    /**
     * Json string to bean.
     *
     * @param <T>     the type parameter
     * @param json    the json
     * @param objType the obj type
     * @return the t
     */
    public static <T> T fromJson(String json, Class<T> objType) {
        // Null is returned for null input, malformed JSON or a mismatched type, so callers must
        // null-check.
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, objType);
        } catch (Exception ignored) {
        }
        return null;
    }
}

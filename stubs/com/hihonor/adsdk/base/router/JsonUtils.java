// Stand-in for the Honor ad SDK's JSON helper (Gson): to and from JSON (null when the text does not parse), and the
// serializer the IPC compress interceptor writes contracts with.
package com.hihonor.adsdk.base.router;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hihonor.mms.ads.ipc.JsonSerializer;

import java.lang.reflect.Type;

public final class JsonUtils {
    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static Gson getGson() {
        return GSON;
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static Object fromJsonType(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static JsonSerializer getSerializer() {
        return JsonUtils::toJson;
    }
}

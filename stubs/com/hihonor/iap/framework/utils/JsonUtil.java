/*
 * Stand-in for the Honor in-app purchase SDK (com.hihonor.iap.framework.utils.JsonUtil), which no registry serves. Parses JSON text into a bean with gson.
 */
package com.hihonor.iap.framework.utils;

import com.google.gson.Gson;

public final class JsonUtil {
    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    public static <T> T parse(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}

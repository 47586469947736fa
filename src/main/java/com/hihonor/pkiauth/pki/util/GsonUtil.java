package com.hihonor.pkiauth.pki.util;

import com.google.gson.Gson;

/**
 * Gson工具类
 *
 */
public class GsonUtil {
    /**
     * One shared instance for all callers. Gson is thread-safe, so it can be reused across
     * threads.
     */
    private static final Gson gson = new Gson();

    private GsonUtil() {

    }

    /**
     * Get global gson
     *
     * @return Gson
     */
    public static Gson get() {
        return gson;
    }

    /**
     * JsonString from object
     *
     * @param obj obj
     * @return Json string from object
     */
    public static String jsonStringFrom(Object obj) {
        return gson.toJson(obj);
    }
}

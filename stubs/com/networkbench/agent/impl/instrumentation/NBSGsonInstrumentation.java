/*
 * Stand-in for the TingYun APM agent, which is not served: JSON conversion goes straight to the
 * Gson instance given.
 */
package com.networkbench.agent.impl.instrumentation;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class NBSGsonInstrumentation {

    private NBSGsonInstrumentation() {
    }

    public static Object fromJson(Gson gson, String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }

    public static String toJson(Gson gson, Object src) {
        return gson.toJson(src);
    }
}

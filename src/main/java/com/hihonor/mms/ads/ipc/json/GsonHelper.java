/*
 * Holds one process-wide Gson and wraps its conversions so that failures are logged, not thrown.
 * init must run first: it builds the Gson with both @Expose strategies and, when given a factory,
 * registers that factory plus a generated one loaded by reflection. toJson, fromJson and
 * fromJsonList all read the shared gson field and return a fallback value on any exception.
 */
package com.hihonor.mms.ads.ipc.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import com.hihonor.adsdk.common.log.AdLog;
import unnamed.LogHelper;

public class GsonHelper {
    private static final String TAG = "GsonBase";
    /**
     * Null until init runs; calling init again replaces it.
     */
    private Gson gson;

    public static GsonHelper getInstance() {
        return GsonHolder.getInstance();
    }

    public void init(TypeAdapterFactory typeAdapterFactory) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.addSerializationExclusionStrategy(new ExposeExclusionStrategy(true));
        gsonBuilder.addDeserializationExclusionStrategy(new ExposeExclusionStrategy(false));
        // With no caller factory the generated factory is not loaded either, so only the exclusion
        // strategies apply.
        if (typeAdapterFactory == null) {
            gson = gsonBuilder.create();
            return;
        }

        gsonBuilder.registerTypeAdapterFactory(typeAdapterFactory);
        TypeAdapterFactory factory = loadGeneratedAdapterFactory();
        if (factory != null) {
            gson = gsonBuilder.registerTypeAdapterFactory(factory).create();
        } else {
            gson = gsonBuilder.create();
        }
    }

    public <T> List<T> fromJsonList(String jsonStr, Class<T> type) {
        try {
            // Builds the runtime type List<type> so Gson creates elements of the given class
            // rather than generic maps; any failure yields null.
            Type parameterized = TypeToken.getParameterized(List.class, type).getType();
            return gson.fromJson(jsonStr, parameterized);
        } catch (Exception e) {
            LogHelper.logException(e, LogHelper.newBuilder("fromJson, gson fromJson error, Exception: "), TAG);
            return null;
        }
    }

    /**
     * Holder idiom: INSTANCE is created when this class is first initialized, on the first
     * getInstance call, and JVM class initialization makes that thread-safe.
     */
    public static final class GsonHolder {
        private static final GsonHelper INSTANCE = new GsonHelper();

        private GsonHolder() {
        }

        /**
         * get instance
         *
         * @return GsonHelper
         */
        public static GsonHelper getInstance() {
            return INSTANCE;
        }
    }

    private GsonHelper() {
    }

    public Gson getGson() {
        return gson;
    }

    private TypeAdapterFactory loadGeneratedAdapterFactory() {
        try {
            // The class needs a public no-arg constructor; the three caught failures are logged
            // and yield null, while other errors, such as a failed cast, propagate.
            Class clazz = Class.forName("com.hihonor.mms.ads.ipc.apt.adapter.GsonTypeAdapterFactory");
            return (TypeAdapterFactory) clazz.newInstance();
        } catch (ClassNotFoundException e) {
            AdLog.error(TAG, "getGeneratedImplementation ClassNotFoundException");
        } catch (IllegalAccessException e) {
            AdLog.error(TAG, "getGeneratedImplementation IllegalAccessException");
        } catch (InstantiationException e) {
            AdLog.error(TAG, "getGeneratedImplementation InstantiationException");
        }
        return null;
    }

    public String toJson(Object object) {
        try {
            return gson.toJson(object);
        } catch (Exception e) {
            LogHelper.logException(e, LogHelper.newBuilder("toJson, gson toJson error, Exception: "), TAG);
        }
        // Fallback for any serialization failure, including a call made before init.
        return "{}";
    }

    public <T> T fromJson(String jsonStr, Class<T> type) {
        try {
            return gson.fromJson(jsonStr, type);
        } catch (Exception e) {
            LogHelper.logException(e, LogHelper.newBuilder("fromJson, gson fromJson error, Exception: "), TAG);
        }
        return null;
    }
}

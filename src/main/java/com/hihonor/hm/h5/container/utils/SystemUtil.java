/*
 * Reaches android.os.SystemProperties through reflection. The static initializer looks up six
 * methods once and keeps them in static fields. Each wrapper invokes its Method with a null
 * receiver, because the targets are static. If a Method is missing or the call throws, the wrapper
 * logs and returns the caller's default, null for the one-argument get; set then does nothing.
 */
package com.hihonor.hm.h5.container.utils;

import com.hihonor.hm.h5.container.H5Logger;

import java.lang.reflect.Method;

public class SystemUtil {

    public static final class SYSTEM_PROPERTIES {

        private static final String logTag = "SYSTEM_PROPERTIES";

        private static Method getMethod;

        private static Method getWithDefaultMethod;

        private static Method getLongMethod;

        private static Method getBooleanMethod;

        private static Method getIntMethod;

        private static Method setMethod;

        static {
            // The lookups run in order inside one try, so if one fails it and all later ones stay
            // null while earlier ones stay set. For example, if getLong cannot be found then
            // getBoolean, getInt and set are also unavailable, but both get forms still work.
            try {
                Class<?> systemPropertiesClazz = Class.forName("android.os.SystemProperties");
                getMethod = systemPropertiesClazz.getMethod("get", String.class);
                getWithDefaultMethod = systemPropertiesClazz.getMethod("get", String.class, String.class);
                getLongMethod = systemPropertiesClazz.getMethod("getLong", String.class, long.class);
                getBooleanMethod = systemPropertiesClazz.getMethod("getBoolean", String.class, boolean.class);
                getIntMethod = systemPropertiesClazz.getMethod("getInt", String.class, int.class);
                setMethod = systemPropertiesClazz.getMethod("set", String.class, String.class);
            } catch (Exception e) {
                H5Logger.e(logTag, "init SystemProperties Method error", e);
            }
        }

        public static String get(String key) {
            try {
                if (getMethod != null) {
                    return (String) getMethod.invoke(null, key);
                }
            } catch (Exception e) {
                H5Logger.e(logTag, "get " + key + " error", e);
            }
            return null;
        }

        public static boolean getBoolean(String key, boolean defaultValue) {
            try {
                if (getBooleanMethod != null) {
                    // invoke returns the boxed primitive, which the cast unboxes; defaultValue is
                    // autoboxed into the argument array.
                    return (boolean) getBooleanMethod.invoke(null, key, defaultValue);
                }
            } catch (Exception e) {
                H5Logger.e(logTag, "getBoolean " + key + " error", e);
            }
            return defaultValue;
        }

        public static int getInt(String key, int defaultValue) {
            try {
                if (getIntMethod != null) {
                    return (int) getIntMethod.invoke(null, key, defaultValue);
                }
            } catch (Exception e) {
                H5Logger.e(logTag, "getInt " + key + " error", e);
            }
            return defaultValue;
        }

        public static long getLong(String key, long defaultValue) {
            try {
                if (getLongMethod != null) {
                    return (long) getLongMethod.invoke(null, key, defaultValue);
                }
            } catch (Exception e) {
                H5Logger.e(logTag, "getLong " + key + " error", e);
            }
            return defaultValue;
        }

        /**
         * Any failure is only logged, so callers get no sign of whether the property was written.
         */
        public static void set(String key, String val) {
            try {
                if (setMethod != null) {
                    setMethod.invoke(null, key, val);
                }
            } catch (Exception e) {
                H5Logger.e(logTag, "set " + key + " error", e);
            }
        }

        /**
         * Unlike the one-argument get, this returns def rather than null when the method is
         * missing or the call fails.
         */
        public static String get(String key, String def) {
            try {
                if (getWithDefaultMethod != null) {
                    return (String) getWithDefaultMethod.invoke(null, key, def);
                }
            } catch (Exception e) {
                H5Logger.e(logTag, "get " + key + " error", e);
            }
            return def;
        }

    }

}

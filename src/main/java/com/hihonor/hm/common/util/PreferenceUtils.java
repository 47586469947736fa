/*
 * Static helpers that read, write and remove values in named SharedPreferences files, each call
 * opening the file by name with Context.getSharedPreferences in private mode. Most writes come in
 * pairs: the plain form queues the change with apply() and returns nothing, while the Now form
 * calls commit() and returns whether the write succeeded. Reads return the caller's default, or a
 * fixed one in the short overloads. Exceptions thrown by the preferences calls are caught and
 * logged as warnings, and a default value or false is returned instead.
 */
package com.hihonor.hm.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.hihonor.hm.common.log.CommonLogger;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PreferenceUtils {
    private static final String logTag = "PreferenceUtils";

    /**
     * Every accessor in this class opens files with MODE_PRIVATE, so the files are private to the
     * calling app.
     */
    private static final int privateMode = Context.MODE_PRIVATE;

    /**
     * Returns a new Editor on each call, and its changes take effect only after apply or commit.
     * It has no try block, so failures reach the caller. Because each put helper gets its own
     * editor, two consecutive puts are two separate edits rather than one batch.
     */
    public static SharedPreferences.Editor editor(@NonNull Context context, String fileName) {
        return context.getSharedPreferences(fileName, privateMode).edit();
    }

    @NonNull
    public static Map<String, ?> getAll(@NonNull Context context, String fileName) {
        // If reading fails, this returns an immutable empty map, so callers must not modify the
        // result.
        try {
            SharedPreferences sp = context.getSharedPreferences(fileName, privateMode);
            return sp.getAll();
        } catch (Exception e) {
            CommonLogger.w(logTag, e.getMessage());
            return Collections.emptyMap();
        }
    }

    @NonNull
    public static Set<String> getAllKeys(@NonNull Context context, String fileName) {
        // Returns the key set of getAll's map, which is empty when the read failed or the file has
        // no entries.
        return getAll(context, fileName).keySet();
    }

    /**
     * The short getters delegate to the full overloads with fixed defaults: false, 0f, 0, 0L, ""
     * and an immutable empty set.
     */
    public static boolean getBoolean(@NonNull Context context, String fileName, String key) {
        return getBoolean(context, fileName, key, false);
    }

    public static float getFloat(@NonNull Context context, String fileName, String key) {
        return getFloat(context, fileName, key, 0f);
    }

    public static int getInt(@NonNull Context context, String fileName, String key) {
        return getInt(context, fileName, key, 0);
    }

    public static long getLong(@NonNull Context context, String fileName, String key) {
        return getLong(context, fileName, key, 0);
    }

    public static String getString(@NonNull Context context, String fileName, String key) {
        return getString(context, fileName, key, "");
    }

    public static Set<String> getStringSet(@NonNull Context context, String fileName, String key) {
        return getStringSet(context, fileName, key, Collections.emptySet());
    }

    /**
     * Chooses the typed writer from the runtime class of value; the types are disjoint, so branch
     * order does not matter. A value of any other type, such as a Double, is only logged and not
     * stored, and the void return hides that from the caller.
     */
    public static void put(@NonNull Context context, @NonNull String fileName, @NonNull String key, @NonNull Object value) {
        if (value instanceof String) {
            putString(context, fileName, key, (String) value);
        } else if (value instanceof Boolean) {
            putBoolean(context, fileName, key, (Boolean) value);
        } else if (value instanceof Integer) {
            putInt(context, fileName, key, (Integer) value);
        } else if (value instanceof Float) {
            putFloat(context, fileName, key, (Float) value);
        } else if (value instanceof Long) {
            putLong(context, fileName, key, (Long) value);
        } else if (value instanceof Set) {
            Set<?> set = (Set<?>) value;
            // Elements are stored by their String.valueOf text. For example, Integers {1, 2}
            // become {"1", "2"} and a null element becomes "null". Elements with the same text
            // collapse into one entry.
            HashSet<String> stringSet = new HashSet<>();
            for (Object obj : set) {
                stringSet.add(String.valueOf(obj));
            }
            putStringSet(context, fileName, key, stringSet);
        } else {
            // 暂不支持其他类型直接存储
            CommonLogger.w(logTag, "Param value is unknown type.");
        }
    }

    /**
     * 默认异步
     */
    public static void putBoolean(Context context, String fileName, String key, boolean value) {
        try {
            // apply() only queues the disk write, so a later write failure is not reported here.
            // The catch covers only failures while opening the file or editing.
            editor(context, fileName).putBoolean(key, value).apply();
        } catch (Exception e) {
            CommonLogger.w(logTag, e.getMessage());
        }
    }

    public static boolean putBooleanNow(Context context, String fileName, String key, boolean value) {
        try {
            // commit() writes on the calling thread and blocks until done. It returns false if the
            // write fails; the catch also returns false when an exception is thrown.
            return editor(context, fileName).putBoolean(key, value).commit();
        } catch (Exception e) {
            CommonLogger.w(logTag, e.getMessage());
            return false;
        }
    }

    /**
     * 默认异步
     */
    public static void putFloat(Context context, String fileName, String key, float value) {
        try {
            editor(context, fileName).putFloat(key, value).apply();
        } catch (Exception e) {
            CommonLogger.w(logTag, e.getMessage());
        }
    }

    public static boolean putFloatNow(Context context, String fileName, String key, float value) {
        try {
            return editor(context, fileName).putFloat(key, value).commit();
        } catch (Exception e) {
            CommonLogger.w(logTag, e.getMessage());
            return false;
        }
    }

    /**
     * 默认异步
     */
    public static void putInt(Context context, String fileName, String key, int value) {
        try {
            editor(context, fileName).putInt(key, value).apply();
        } catch (Exception e) {
            CommonLogger.w(logTag, e.getMessage());
        }
    }

    public static boolean putIntNow(Context context, String fileName, String key, int value) {
        try {
            return editor(context, fileName).putInt(key, value).commit();
        } catch (Exception e) {
            CommonLogger.w(logTag, e.getMessage());
            return false;
        }
    }

    /**
     * 默认异步
     */
    public static void putLong(Context context, String fileName, String key, long value) {
        try {
            editor(context, fileName).putLong(key, value).apply();
        } catch (Exception e) {
            CommonLogger.w(logTag, e.getMessage());
        }
    }

    public static boolean putLongNow(Context context, String fileName, String key, long value) {
        try {
            return editor(context, fileName).putLong(key, value).commit();
        } catch (Exception e) {
            CommonLogger.w(logTag, e.getMessage());
            return false;
        }
    }

    /**
     * @see #put(Context, String, String, Object)
     */
    public static boolean putNow(@NonNull Context context, @NonNull String fileName, @NonNull String key, @NonNull Object value) {
        // Uses the same dispatch and Set conversion as put. A false result can mean an unsupported
        // type, a failed commit or a caught exception.
        if (value instanceof String) {
            return putStringNow(context, fileName, key, (String) value);
        } else if (value instanceof Boolean) {
            return putBooleanNow(context, fileName, key, (Boolean) value);
        } else if (value instanceof Integer) {
            return putIntNow(context, fileName, key, (Integer) value);
        } else if (value instanceof Float) {
            return putFloatNow(context, fileName, key, (Float) value);
        } else if (value instanceof Long) {
            return putLongNow(context, fileName, key, (Long) value);
        } else if (value instanceof Set) {
            Set<?> set = (Set<?>) value;
            HashSet<String> stringSet = new HashSet<>();
            for (Object obj : set) {
                stringSet.add(String.valueOf(obj));
            }
            return putStringSetNow(context, fileName, key, stringSet);
        } else {
            // 暂不支持其他类型直接存储
            CommonLogger.w(logTag, "Param value is unknown type.");
            return false;
        }
    }

    /**
     * 默认异步
     */
    public static void putString(Context context, String fileName, String key, String value) {
        try {
            editor(context, fileName).putString(key, value).apply();
        } catch (Exception e) {
            CommonLogger.w(logTag, e.getMessage());
        }
    }

    public static boolean putStringNow(Context context, String fileName, String key, String value) {
        try {
            return editor(context, fileName).putString(key, value).commit();
        } catch (Exception e) {
            CommonLogger.w(logTag, e.getMessage());
            return false;
        }
    }

    /**
     * 默认异步
     */
    public static void putStringSet(Context context, String fileName, String key, Set<String> value) {
        try {
            editor(context, fileName).putStringSet(key, value).apply();
        } catch (Exception e) {
            CommonLogger.w(logTag, e.getMessage());
        }
    }

    public static boolean putStringSetNow(Context context, String fileName, String key, Set<String> value) {
        try {
            return editor(context, fileName).putStringSet(key, value).commit();
        } catch (Exception e) {
            CommonLogger.w(logTag, e.getMessage());
            return false;
        }
    }

    public static void remove(Context context, String fileName, String key) {
        try {
            // The removal is queued with apply, so this returns before the file on disk changes.
            editor(context, fileName).remove(key).apply();
        } catch (Exception e) {
            CommonLogger.w(logTag, "Remove sp fail: " + e.getMessage());
        }
    }

    public static boolean removeNow(Context context, String fileName, String key) {
        try {
            // Returns commit's result, or false when an exception was thrown.
            return editor(context, fileName).remove(key).commit();
        } catch (Exception e) {
            CommonLogger.w(logTag, "Remove sp fail: " + e.getMessage());
            return false;
        }
    }

    /**
     * If the key holds a value of another type, SharedPreferences throws ClassCastException, which
     * is caught here. For example, a key written with putInt and read here yields defaultValue.
     */
    public static boolean getBoolean(@NonNull Context context, String fileName, String key, boolean defaultValue) {
        try {
            SharedPreferences sp = context.getSharedPreferences(fileName, privateMode);
            return sp.getBoolean(key, defaultValue);
        } catch (Exception e) {
            CommonLogger.w(logTag, e.getMessage());
            return defaultValue;
        }
    }

    public static float getFloat(@NonNull Context context, String fileName, String key, float defaultValue) {
        try {
            SharedPreferences sp = context.getSharedPreferences(fileName, privateMode);
            return sp.getFloat(key, defaultValue);
        } catch (Exception e) {
            CommonLogger.w(logTag, e.getMessage());
            return defaultValue;
        }
    }

    public static int getInt(@NonNull Context context, String fileName, String key, int defaultValue) {
        try {
            SharedPreferences sp = context.getSharedPreferences(fileName, privateMode);
            return sp.getInt(key, defaultValue);
        } catch (Exception e) {
            CommonLogger.w(logTag, e.getMessage());
            return defaultValue;
        }
    }

    public static long getLong(@NonNull Context context, String fileName, String key, long defaultValue) {
        try {
            SharedPreferences sp = context.getSharedPreferences(fileName, privateMode);
            return sp.getLong(key, defaultValue);
        } catch (Exception e) {
            CommonLogger.w(logTag, e.getMessage());
            return defaultValue;
        }
    }

    public static String getString(@NonNull Context context, String fileName, String key, String defaultValue) {
        try {
            SharedPreferences sp = context.getSharedPreferences(fileName, privateMode);
            // Returns null when the key is absent and defaultValue is null.
            return sp.getString(key, defaultValue);
        } catch (Exception e) {
            CommonLogger.w(logTag, e.getMessage());
            return defaultValue;
        }
    }

    public static Set<String> getStringSet(@NonNull Context context, String fileName, String key, Set<String> defaultValue) {
        try {
            SharedPreferences sp = context.getSharedPreferences(fileName, privateMode);
            // When the key is missing, the defaultValue instance itself is returned.
            return sp.getStringSet(key, defaultValue);
        } catch (Exception e) {
            CommonLogger.w(logTag, e.getMessage());
            return defaultValue;
        }
    }
}

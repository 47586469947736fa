/*
 * Keeps key-value data in one private Android SharedPreferences file, named by spName or the
 * default name below, behind typed getters and setters. The typed wrappers call the generic get
 * and put. Those choose the SharedPreferences accessor from the runtime type of the default value
 * or of the stored object. Each call opens the file again by name with MODE_PRIVATE. Each write
 * ends in Editor.apply, so the change shows in memory at once and reaches disk asynchronously.
 */
package com.hihonor.hm.h5.container.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * H5SharedPreferences 操作
 *
 */
public class H5SharedPreferences {

    /**
     * File name used when the one-argument constructor is called.
     */
    private static final String defaultSpName = "h5_container_cache_sp";

    /**
     * Used to open the file by every instance method except the generic get and put, which take
     * their own context and name.
     */
    private final Context context;

    private final String spName;

    public H5SharedPreferences(Context context) {
        this(context, defaultSpName);
    }

    public H5SharedPreferences(Context context, String spName) {
        this.context = context;
        this.spName = spName;
    }

    /**
     * 清除SP
     */
    public void clear() {
        // Removes every key in this instance's file; apply schedules the disk write and returns
        // without waiting for it.
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * 获取SP
     *
     * @param context      context
     * @param spName       spName
     * @param key          key
     * @param defaultValue defaultValue
     * @return value
     */
    public Object get(Context context, String spName, String key, Object defaultValue) {
        // The type of defaultValue decides which accessor reads the key, so the default also picks
        // how the stored value is read; a null or unsupported default returns null without
        // reading. A Double default is read as a float: 2.5 becomes the string "2.5", is parsed to
        // 2.5f, and getFloat returns a Float rather than a Double.
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);

        if (defaultValue instanceof String) {
            return sharedPreferences.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sharedPreferences.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Double) {
            return sharedPreferences.getFloat(key, Float.parseFloat(defaultValue.toString()));
        } else if (defaultValue instanceof Long) {
            return sharedPreferences.getLong(key, (Long) defaultValue);
        } else {
            return null;
        }
    }

    /**
     * 获取SP
     *
     * @return value
     */
    public Map<String, ?> getAll() {
        // Returns every entry in this instance's file, whatever its type.
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return sharedPreferences.getAll();
    }

    /**
     * 获取SP
     *
     * @param key          key
     * @param defaultValue defaultValue
     * @return value
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        // The primitive default is autoboxed to Boolean, so get takes its getBoolean branch and
        // the result unboxes back to boolean.
        return (boolean) get(context, spName, key, defaultValue);
    }

    /**
     * 获取SP
     *
     * @param key          key
     * @param defaultValue defaultValue
     * @return value
     */
    public long getLong(String key, long defaultValue) {
        // Autoboxing to Long sends get down its getLong branch.
        return (long) get(context, spName, key, defaultValue);
    }

    /**
     * 获取SP
     *
     * @param defaultValue defaultValue
     * @return value
     */
    public String getString(String key, String defaultValue) {
        // get can only choose getString when the default is a String instance; with the
        // empty-string substitution, a missing key yields "" instead of null.
        if (defaultValue == null) {
            defaultValue = "";
        }
        return (String) get(context, spName, key, defaultValue);
    }

    /**
     * 保存SP
     *
     * @param context context
     * @param spName  spName
     * @param key     key
     * @param object  object
     */
    public void put(Context context, String spName, String key, Object object) {
        // Picks the Editor setter from the object's runtime type, and a Double is stored as a
        // float parsed from its string form. For null or any other type no value is written, but
        // apply still runs.
        SharedPreferences.Editor editor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();

        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Double) {
            editor.putFloat(key, Float.parseFloat(object.toString()));
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        }
        editor.apply();
    }

    /**
     * 保存SP
     *
     * @param key    key
     * @param object object
     */
    public void putBoolean(String key, boolean object) {
        // The boolean is autoboxed, so put takes its putBoolean branch.
        put(context, spName, key, object);
    }

    /**
     * 保存SP
     *
     * @param key    key
     * @param object object
     */
    public void putLong(String key, long object) {
        // Autoboxing to Long selects put's putLong branch.
        put(context, spName, key, object);
    }

    /**
     * 保存SP
     *
     * @param key    key
     * @param object object
     */
    public void putString(String key, String object) {
        // A null value matches no branch in put, so nothing is written for the key.
        put(context, spName, key, object);
    }

    /**
     * Deletes the key from this instance's file; a key that is absent leaves the file unchanged.
     */
    public void remove(String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.apply();
    }
}

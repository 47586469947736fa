/*
 * Wraps one named SharedPreferences file, network_kit_config unless another name is given, for
 * reading and writing typed values. The generic get and put choose the SharedPreferences accessor
 * from the runtime type of the default or stored value. The typed helpers call them with the
 * instance's own context and file name. Every write ends with apply, so it is committed
 * asynchronously.
 */
package com.hihonor.hm.networkkit.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类
 */
public class SPUtil {


    // 默认的SharedPreferences名字
    private static final String DEFAULT_SP_NAME = "network_kit_config";

    private final String spName;

    private final Context context;

    public SPUtil(Context context) {
        this(context, DEFAULT_SP_NAME);
    }

    public SPUtil(Context context, String spName) {
        this.context = context;
        this.spName = spName;
    }


    /**
     * Opens the file named by the arguments, not the instance fields. A Double default is narrowed
     * to float and the result comes back as a Float. A null or unsupported default returns null.
     */
    public Object get(Context context, String spName, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // 根据缺省值的类型，决定调用哪个get方法
        if (defaultValue instanceof String) {
            return sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Double) {
            return sp.getFloat(key, Float.parseFloat(defaultValue.toString()));
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        return null;
    }

    public long getLong(String key, long defaultValue) {
        // The long argument is boxed to Long, so get takes the getLong branch and the result
        // unboxes back to long.
        return (long) get(context, spName, key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        // A null default becomes the empty string, so get matches the String branch instead of
        // returning null.
        if (defaultValue == null) {
            defaultValue = "";
        }
        return (String) get(context, spName, key, defaultValue);
    }

    /**
     * A Double is stored as a float, losing precision. A null or unsupported value writes nothing,
     * but apply is still called.
     */
    public void put(Context context, String spName, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        // 存放数据
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            editor.putFloat(key, Float.parseFloat(value.toString()));
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        }
        editor.apply();
    }

    public void putLong(String key, long value) {
        put(context, spName, key, value);
    }

    public void putString(String key, String value) {
        put(context, spName, key, value);
    }

    /**
     * Removes only this key from the instance's file. A missing key is a no-op.
     */
    public void remove(String key) {
        SharedPreferences.Editor sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        sp.remove(key);
        sp.apply();

    }

    /**
     * Removes every key in this instance's file, including keys that were not written through this
     * class.
     */
    public void clear() {
        SharedPreferences.Editor sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        sp.clear();
        sp.apply();
    }

}

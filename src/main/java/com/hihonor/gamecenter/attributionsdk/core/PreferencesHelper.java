package com.hihonor.gamecenter.attributionsdk.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The type Preferences helper.
 */
public class PreferencesHelper {
    private static final String logTag = "n0";
    /**
     * Default file name. The file is private to this app.
     */
    private static final String PREFS_NAME = "loadinstall";
    private SharedPreferences sharedPreferences;

    /**
     * Instantiates a new Preferences helper.
     *
     * @param ctx the ctx
     */
    public PreferencesHelper(Context ctx) {
        this(ctx, PREFS_NAME);
    }

    /**
     * Instantiates a new Preferences helper.
     *
     * @param ctx           the ctx
     * @param prefsFileName the prefs file name
     */
    public PreferencesHelper(Context ctx, String prefsFileName) {
        // The application context is used so the helper does not keep an Activity alive. ctx must
        // be non-null.
        sharedPreferences = ctx.getApplicationContext().getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
    }

    /**
     * Gets int.
     *
     * @param key      the key
     * @param defValue the def value
     * @return the int
     */
    public int getInt(String key, int defValue) {
        // Every method falls back to the default, false or a no-op when no preferences object is
        // held.
        if (sharedPreferences == null) {
            return defValue;
        }
        // A key holding a value of another type makes the platform throw ClassCastException.
        return sharedPreferences.getInt(key, defValue);
    }

    /**
     * Gets long.
     *
     * @param key      the key
     * @param defValue the def value
     * @return the long
     */
    public long getLong(String key, long defValue) {
        if (sharedPreferences == null) {
            return defValue;
        }
        return sharedPreferences.getLong(key, defValue);
    }

    /**
     * Gets string.
     *
     * @param key      the key
     * @param defValue the def value
     * @return the string
     */
    public String getString(String key, String defValue) {
        if (sharedPreferences == null) {
            return defValue;
        }
        return sharedPreferences.getString(key, defValue);
    }

    /**
     * Contains boolean.
     *
     * @param key the key
     * @return the boolean
     */
    public boolean contains(String key) {
        if (sharedPreferences == null) {
            return false;
        }
        return sharedPreferences.contains(key);
    }

    /**
     * Gets boolean.
     *
     * @param key      the key
     * @param defValue the def value
     * @return the boolean
     */
    public boolean getBoolean(String key, boolean defValue) {
        if (sharedPreferences == null) {
            return defValue;
        }
        return sharedPreferences.getBoolean(key, defValue);
    }

    /**
     * Remove.
     *
     * @param key the key
     */
    public void remove(String key) {
        if (sharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        // commit writes to disk synchronously on the calling thread, and the returned success flag
        // is ignored. Each put or remove commits on its own, so several values are never written
        // as one unit.
        editor.commit();
    }

    /**
     * Put int.
     *
     * @param key   the key
     * @param value the value
     */
    public void putInt(String key, int value) {
        if (sharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Put long.
     *
     * @param key   the key
     * @param value the value
     */
    public void putLong(String key, long value) {
        if (sharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Put string.
     *
     * @param key   the key
     * @param value the value
     */
    public void putString(String key, String value) {
        if (sharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Per the platform, a null value removes the key.
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Put boolean.
     *
     * @param key   the key
     * @param value the value
     */
    public void putBoolean(String key, boolean value) {
        if (sharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
}

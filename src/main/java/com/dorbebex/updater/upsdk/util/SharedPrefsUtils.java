/*
 * Wraps one app-private SharedPreferences file in static getters and setters that catch any
 * Throwable, log it, and return the caller's default (or 0) instead of throwing. The preferences
 * object and a single Editor are created lazily on first use from the application context, then
 * reused for every later call. After that first call, the Context passed in is ignored. Every
 * write is applied asynchronously.
 */
package com.dorbebex.updater.upsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import unnamed.LogHelper;

// 安全包装
public class SharedPrefsUtils {
    private static final String PREFS_NAME = "update_sdk_sp_cache";
    private static final String TAG = "SPUtils";

    /**
     * It is set once and never reset, so the first successful caller's application context fixes
     * the file for the rest of the process.
     */
    private static SharedPreferences prefs;
    /**
     * One Editor is shared by every put method. Each put commits only its own change through apply
     * on this same object.
     */
    private static SharedPreferences.Editor editor;


    private static SharedPreferences getPrefs(Context context) {
        try {
            if (prefs == null) {
                prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            }
        } catch (Throwable e) {
            LogHelper.logError("getSP error ", e, TAG);
        }
        return prefs;
    }

    /**
     * If getPrefs fails and returns null, edit() throws here. The error is logged and editor stays
     * null, so the caller's put throws in turn and is caught there.
     */
    private static SharedPreferences.Editor getEditor(Context context) {
        try {
            if (editor == null) {
                editor = getPrefs(context).edit();
            }
        } catch (Throwable e) {
            LogHelper.logError("getEditor error ", e, TAG);
        }
        return editor;
    }

    public static void putString2(Context context, String key, String value) {
        try {
            // A failure here is only logged, so the caller cannot tell that the value was not
            // stored.
            getEditor(context).putString(key, value).apply();
        } catch (Throwable e) {
            LogHelper.logError("putString error ", e, TAG);
        }
    }

    public static String getString2(Context context, String key, String defValue) {
        try {
            return getPrefs(context).getString(key, defValue);
        } catch (Throwable e) {
            LogHelper.logError("getString error ", e, TAG);
            return defValue;
        }
    }

    public static void putInt2(Context context, String key, int value) {
        try {
            getEditor(context).putInt(key, value).apply();
        } catch (Throwable e) {
            LogHelper.logError("putInt error ", e, TAG);
        }
    }

    public static int getInt2(Context context, String key, int defValue) {
        try {
            return getPrefs(context).getInt(key, defValue);
        } catch (Throwable e) {
            LogHelper.logError("getInt error ", e, TAG);
            return defValue;
        }
    }

    /**
     * Returns 0 both when the key is absent and when the read fails.
     */
    public static int getInt3(Context context, String key) {
        return getInt2(context, key, 0);
    }


    public static void putLong2(Context context, String key, long value) {
        try {
            getEditor(context).putLong(key, value).apply();
        } catch (Throwable e) {
            LogHelper.logError("putLong error ", e, TAG);
        }
    }

    /**
     * Unlike getLong3, the default is fixed at 0L, which is also returned on any read error.
     */
    public static long getLong2(Context context, String key) {
        try {
            return getPrefs(context).getLong(key, 0L);
        } catch (Throwable e) {
            LogHelper.logError("getLong error ", e, TAG);
            return 0L;
        }
    }

    public static void putBoolean2(Context context, String key, boolean value) {
        try {
            getEditor(context).putBoolean(key, value).apply();
        } catch (Throwable e) {
            LogHelper.logError("putBoolean error ", e, TAG);
        }
    }

    public static boolean getBoolean2(Context context, String key, boolean defValue) {
        try {
            return getPrefs(context).getBoolean(key, defValue);
        } catch (Throwable e) {
            LogHelper.logError("getBoolean error ", e, TAG);
            return defValue;
        }
    }

    public static long getLong3(Context context, String key, long defValue) {
        try {
            return getPrefs(context).getLong(key, defValue);
        } catch (Throwable e) {
            LogHelper.logError("getLong error ", e, TAG);
            return defValue;
        }
    }

}

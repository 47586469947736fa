/*
 * A deprecated wrapper that forwards reads, writes and removals to PreferenceUtils. The sync flag
 * chooses between its committed (Now) write and its queued write. Only clear works on an editor
 * directly; the other methods do no preferences work of their own.
 */
package com.hihonor.hm.common.util;

import android.content.Context;

import com.hihonor.hm.common.log.CommonLogger;

/**
 * 对 SharedPreferences 操作的工具类
 *
 * @deprecated 请使用 {@link PreferenceUtils}
 */
@Deprecated
public class SharedPreferencesUtil {
    /**
     * This tag is used only for the error logs in clear and remove.
     */
    private static String logTag = "SharedPreferencesUtil";

    @Deprecated
    public static boolean clear(Context context, String fileName) {
        try {
            // true means the clear was queued with apply, not that the file is already empty on
            // disk. false is returned only when opening the file or building the edit throws.
            PreferenceUtils.editor(context, fileName).clear().apply();
            return true;
        } catch (Exception e) {
            CommonLogger.e(logTag, "clear: " + e.getMessage());
            return false;
        }
    }

    @Deprecated
    public static Boolean getBoolean(Context context, String fileName, String key, Boolean defaultValue) {
        return PreferenceUtils.getBoolean(context, fileName, key, defaultValue);
    }

    @Deprecated
    public static int getInt(Context context, String fileName, String key, int defaultValue) {
        return PreferenceUtils.getInt(context, fileName, key, defaultValue);
    }

    @Deprecated
    public static String getString(Context context, String fileName, String key, String defaultValue) {
        return PreferenceUtils.getString(context, fileName, key, defaultValue);
    }

    @Deprecated
    public static void putBoolean(Context context, String fileName, String key, Boolean value, Boolean sync) {
        // When sync is true, the write is committed on the calling thread, but the boolean result
        // is discarded, so the caller cannot tell whether it succeeded.
        if (sync) {
            PreferenceUtils.putBooleanNow(context, fileName, key, value);
        } else {
            PreferenceUtils.putBoolean(context, fileName, key, value);
        }
    }

    @Deprecated
    public static void putInt(Context context, String fileName, String key, int value) {
        // This overload always takes the queued, asynchronous path.
        putInt(context, fileName, key, value, false);
    }

    @Deprecated
    public static void putInt(Context context, String fileName, String key, int value, Boolean sync) {
        if (sync) {
            PreferenceUtils.putIntNow(context, fileName, key, value);
        } else {
            PreferenceUtils.putInt(context, fileName, key, value);
        }
    }

    @Deprecated
    public static void putString(Context context, String fileName, String key, String value) {
        // Always queued with apply, since there is no synchronous option here.
        PreferenceUtils.putString(context, fileName, key, value);
    }

    @Deprecated
    public static boolean remove(Context context, String fileName, String key) {
        try {
            // PreferenceUtils.remove logs and swallows its own exceptions, so this returns true
            // whenever that call returns, even if the removal failed inside it.
            PreferenceUtils.remove(context, fileName, key);
            return true;
        } catch (Exception e) {
            CommonLogger.e(logTag, "remove: " + e.getMessage());
            return false;
        }
    }

}

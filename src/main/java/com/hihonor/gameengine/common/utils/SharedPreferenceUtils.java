/*
 * Reads and writes the app's default SharedPreferences, and defines the keys and defaults that
 * other code stores there. Each read goes straight to the preferences. Each save builds an
 * AsyncEditor, stages one value and calls apply, which hands commit to the io executor. Staged
 * values are not visible until that commit runs, so a read right after a save can still return the
 * old value.
 */
package com.hihonor.gameengine.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import com.hihonor.gameengine.common.executors.Executors;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import java.util.Set;

public class SharedPreferenceUtils {
    /**
     * 240 minutes is four hours, the same span as DEFAULT_UPDATE_RPK_STEP_MILLISECOND: 4 × 60 × 60
     * × 1000 = 14400000 ms.
     */
    public static final int DEFAULT_CONFIG_LOAD_TIME_STEP_MINUTE = 240;
    public static final long DEFAULT_UPDATE_RPK_STEP_MILLISECOND = 14400000;
    public static final String KEY_CONFIG_LOAD_TIME_STEP_MINUTE = "prefs.configTimeStep";
    public static final String KEY_ENABLE_DEBUGGER = "enable_debugger";
    public static final String KEY_ENABLE_DEBUGGER_PORT = "enable_debugger_port";
    public static final String KEY_ENABLE_DEBUGGER_WAITING = "enable_debugger_waiting";
    public static final String KEY_ENABLE_THIRD_SCRIPT = "enable_third_script";
    public static final String KEY_ENABLE_TIMING_LOG = "enable_timing_log";
    public static final String KEY_ENABLE_V_CONSOLE = "enable_v_console";
    public static final String KEY_LAST_CONFIG_LOAD_TIMESTAMP = "prefs.lastConfigLoadTimeStamp";
    public static final String KEY_LAST_UPDATE_RPKS_CHECK_TIME = "prefs.last_update_rpks_check_time";
    public static final String KEY_SHOW_FPS = "show_FPS";
    public static final String KEY_UPDATE_RPK_STEP = "prefs.updateRpkStep";

    /**
     * Editor wrapper whose put, remove and clear calls stage changes on the wrapped editor and
     * return the wrapper itself, so chained calls still end in the asynchronous apply. Each
     * instance wraps one editor from a single edit() call.
     */
    public static class AsyncEditor implements SharedPreferences.Editor {
        public SharedPreferences.Editor editor;

        /**
         * The editor is created here and written out only by apply or commit.
         */
        @SuppressLint({"CommitPrefEdits"})
        private AsyncEditor(@NonNull SharedPreferences sharedPreferences) {
            this.editor = sharedPreferences.edit();
        }

        public static AsyncEditor create(SharedPreferences sharedPreferences) {
            return wrap(sharedPreferences);
        }

        private static AsyncEditor wrap(SharedPreferences sharedPreferences) {
            return new AsyncEditor(sharedPreferences);
        }

        // Commits on the io executor instead of the calling thread
        @Override // android.content.SharedPreferences.Editor
        public void apply() {
            // The commit runs on an io thread, so its boolean result is dropped and the caller
            // never learns about a failed write. Changes staged after apply but before the task
            // runs are committed along with it.
            Executors.io().execute(new Runnable() {
                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                @Override
                public void run() {
                    // Instrumentation hooks wrap the commit call.
                    NBSRunnableInstrumentation.preRunMethod(this);
                    AsyncEditor.this.editor.commit();
                    NBSRunnableInstrumentation.sufRunMethod(this);
                }
            });
        }

        @Override // android.content.SharedPreferences.Editor
        public SharedPreferences.Editor clear() {
            this.editor.clear();
            return this;
        }

        @Override // android.content.SharedPreferences.Editor
        public boolean commit() {
            return this.editor.commit();
        }

        @Override // android.content.SharedPreferences.Editor
        public SharedPreferences.Editor putBoolean(String key, boolean value) {
            this.editor.putBoolean(key, value);
            return this;
        }

        @Override // android.content.SharedPreferences.Editor
        public SharedPreferences.Editor putFloat(String key, float value) {
            this.editor.putFloat(key, value);
            return this;
        }

        @Override // android.content.SharedPreferences.Editor
        public SharedPreferences.Editor putInt(String key, int value) {
            this.editor.putInt(key, value);
            return this;
        }

        @Override // android.content.SharedPreferences.Editor
        public SharedPreferences.Editor putLong(String key, long value) {
            this.editor.putLong(key, value);
            return this;
        }

        @Override // android.content.SharedPreferences.Editor
        public SharedPreferences.Editor putString(String key, String value) {
            this.editor.putString(key, value);
            return this;
        }

        @Override // android.content.SharedPreferences.Editor
        public SharedPreferences.Editor putStringSet(String key, Set<String> values) {
            this.editor.putStringSet(key, values);
            return this;
        }

        @Override // android.content.SharedPreferences.Editor
        public SharedPreferences.Editor remove(String key) {
            this.editor.remove(key);
            return this;
        }
    }

    /**
     * Always returns the package's default preferences file, so every key in this class shares
     * that one file.
     */
    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Each getter returns defValue when the key is absent. A key stored with a different type
     * makes the platform throw ClassCastException.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return getPreferences(context).getLong(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    /**
     * Each save uses a fresh editor and its own background commit, so several saves in a row
     * become several separate writes.
     */
    public static void saveBoolean(Context context, String key, boolean value) {
        AsyncEditor.create(getPreferences(context)).putBoolean(key, value).apply();
    }

    public static void saveInt(Context context, String key, int value) {
        AsyncEditor.create(getPreferences(context)).putInt(key, value).apply();
    }

    public static void saveLong(Context context, String key, long value) {
        AsyncEditor.create(getPreferences(context)).putLong(key, value).apply();
    }

    public static void saveString(Context context, String key, String value) {
        AsyncEditor.create(getPreferences(context)).putString(key, value).apply();
    }
}

/*
 * Output sink for ModuleLogger: it receives a priority, a module name, a tag, an optional message
 * and an optional throwable, and DEFAULT writes them to Android's log.
 */
package com.hihonor.hm.common.log;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * DevLogger
 */
public interface DevLogger {

    DevLogger DEFAULT = new DevLogger() {
        @Override
        public void println(int priority, @NonNull String module, @NonNull String tag, @Nullable String msg,
                @Nullable Throwable tr) {
            // Tag "Net" with message "ok" gives "[Net]:ok", and a null message gives just "[Net]".
            // With a throwable, its stack trace follows on a new line, and the module name becomes
            // the Android log tag.
            final String fullMessage = "[" + tag + "]" + (msg == null ? "" : ":" + msg);
            Log.println(priority, module, tr != null
                    ? fullMessage + "\n" + Log.getStackTraceString(tr)
                    : fullMessage);
        }
    };

    void println(int priority, @NonNull String module, @NonNull String tag, @Nullable String msg,
            @Nullable Throwable tr);
}

package com.hihonor.cloudservice.framework.netdiag.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.hihonor.framework.common.CheckParamUtils;
import com.hihonor.framework.common.Logger;

/**
 * Provides a global reference to the Context.
 */
public class ContextManager {
    private static final String LOG_TAG = "ContextManager";

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    /**
     * get context
     *
     * @return context instance
     */
    public static Context getContext() {
        if (appContext == null) {
            Logger.w(LOG_TAG, "Context is null, please call " + "setContext first!");
        }
        // Returns null until setContext has run; the warning is logged but callers still receive
        // null.
        return appContext;
    }

    /**
     * set context from application
     *
     * @param context any context; its application context is kept
     */
    public static void setContext(Context context) {
        CheckParamUtils.checkNotNull(context, "context == null");
        // Only the application context is stored, so this static field never holds an Activity or
        // Service past its lifetime.
        appContext = context.getApplicationContext();
    }
}

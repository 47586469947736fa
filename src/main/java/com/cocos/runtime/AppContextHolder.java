package com.cocos.runtime;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

/**
 * The application the runtime works in. Set by the runtime when it is created; before that it is
 * the process's current application.
 */
public final class AppContextHolder {
    private static Application application;

    private AppContextHolder() {
    }

    public static void init(Context context) {
        application = (Application) context.getApplicationContext();
    }

    @SuppressLint("PrivateApi")
    public static Application getApplication() {
        if (application == null) {
            try {
                application = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no application", e);
            }
        }
        return application;
    }

    public static Context getContext() {
        return getApplication();
    }
}

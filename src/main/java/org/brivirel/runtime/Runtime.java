package org.brivirel.runtime;

import android.content.Context;

/**
 * The runtime of this process: holds the application context, set once at application start.
 */
public class Runtime {
    private static final Runtime INSTANCE = new Runtime();

    private volatile Context context;

    public static Runtime getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}

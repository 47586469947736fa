// Stand-in for the ads kit's app state manager (not here): counts the kit's created,
// started and resumed activities as the lifecycle dispatcher reports them.
package com.hihonor.mms.ads.ppskit.base;

import android.app.Activity;

public final class AppStateManager {
    private static final AppStateManager INSTANCE = new AppStateManager();

    private int created;
    private int started;
    private int resumed;

    private AppStateManager() {
    }

    public static AppStateManager getInstance() {
        return INSTANCE;
    }

    public synchronized void onActivityCreated(Activity activity) {
        created++;
    }

    public synchronized void onActivityStarted(Activity activity) {
        started++;
    }

    public synchronized void onActivityResumed(Activity activity) {
        resumed++;
    }

    public synchronized void onActivityPaused(Activity activity) {
        resumed = Math.max(0, resumed - 1);
    }

    public synchronized void onActivityStopped(Activity activity) {
        started = Math.max(0, started - 1);
    }

    public synchronized void onActivityDestroyed(Activity activity) {
        created = Math.max(0, created - 1);
    }
}

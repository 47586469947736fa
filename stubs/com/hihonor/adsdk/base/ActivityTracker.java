// Stand-in for the Honor ad SDK's ActivityTracker: follows the app's activities through lifecycle
// callbacks (registered by HnAds.init) to answer the top and the resumed activity and the app state
// (1 foreground, 2 background).
package com.hihonor.adsdk.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static final ActivityTracker INSTANCE = new ActivityTracker();
    private final List<WeakReference<Activity>> activities = new ArrayList<>();
    private WeakReference<Activity> resumed;
    private int started;

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    private volatile boolean adsKitFront;

    public void setAdsKitFront(boolean adsKitFront) {
        this.adsKitFront = adsKitFront;
    }

    void register(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public synchronized Activity getTopActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a != null && !a.isFinishing()) {
                return a;
            }
        }
        return null;
    }

    public synchronized Activity getResumeActivity() {
        return resumed == null ? null : resumed.get();
    }

    public synchronized int getAppState() {
        return started > 0 ? 1 : 2;
    }

    public synchronized void finishActivity(String className) {
        if (className == null) {
            return;
        }
        for (WeakReference<Activity> ref : new ArrayList<>(activities)) {
            Activity a = ref.get();
            if (a != null && className.equals(a.getClass().getName())) {
                a.finish();
            }
        }
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(new WeakReference<>(activity));
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        resumed = new WeakReference<>(activity);
    }

    @Override
    public synchronized void onActivityPaused(Activity activity) {
        if (resumed != null && resumed.get() == activity) {
            resumed = null;
        }
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        started = Math.max(0, started - 1);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        activities.removeIf(ref -> ref.get() == null || ref.get() == activity);
    }
}

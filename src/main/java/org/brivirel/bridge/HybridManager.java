/*
 * Ties one game's activity and app id to the features that serve it, building the game's
 * ApplicationContext on first use. Features start permission requests and activities through this
 * manager, and the results come back only when the host passes the activity's own callbacks into
 * onRequestPermissionsResult or onActivityResult. Those calls, like every other event method here,
 * go to all registered LifecycleListeners in the order they were added. The listeners are kept in
 * a copy-on-write list, so a listener may add or remove itself during a dispatch without breaking
 * the loop in progress.
 */
package org.brivirel.bridge;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.view.ViewGroup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.brivirel.runtime.HapEngine;

/**
 * Ties the features of one running game to its activity: hands them the activity, the game's
 * package and storage, starts activities and permission requests for them, and passes the
 * activity's events on to the listeners they add.
 */
public class HybridManager {
    private final Activity activity;
    private final String appId;
    /**
     * Iteration walks a snapshot of the list, so a listener added during a dispatch first hears
     * the next event.
     */
    private final List<LifecycleListener> listeners = new CopyOnWriteArrayList<>();
    private ApplicationContext applicationContext;
    private ViewGroup gameRootView;

    public HybridManager(Activity activity, String appId) {
        this.activity = activity;
        this.appId = appId;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getAppID() {
        return appId;
    }

    /**
     * Synchronized so that two first calls racing each other still build a single
     * ApplicationContext.
     */
    public synchronized ApplicationContext getApplicationContext() {
        // Built once, on the first call, and then reused by every later call.
        if (applicationContext == null) {
            applicationContext = new ApplicationContext(activity.getApplicationContext(), appId);
        }
        return applicationContext;
    }

    /**
     * Looked up by appId on each call; this class keeps no reference to the engine.
     */
    public HapEngine getHapEngine() {
        return HapEngine.getInstance(appId);
    }

    public void setGameRootView(ViewGroup gameRootView) {
        this.gameRootView = gameRootView;
    }

    public void addLifecycleListener(LifecycleListener listener) {
        // A null listener is ignored, and the contains check keeps a listener from being
        // registered twice, which would otherwise make it receive each event twice.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeLifecycleListener(LifecycleListener listener) {
        listeners.remove(listener);
    }

    public boolean hasPermission(String permission) {
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The result comes back through {@link #onRequestPermissionsResult}.
     */
    public void requestPermissions(String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    /**
     * The result comes back through {@link #onActivityResult}.
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    public void onStart() {
        for (LifecycleListener listener : listeners) {
            listener.onStart();
        }
    }

    public void onResume() {
        for (LifecycleListener listener : listeners) {
            listener.onResume();
        }
    }

    public void onPause() {
        for (LifecycleListener listener : listeners) {
            listener.onPause();
        }
    }

    public void onStop() {
        for (LifecycleListener listener : listeners) {
            listener.onStop();
        }
    }

    public void onDestroy() {
        for (LifecycleListener listener : listeners) {
            listener.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        for (LifecycleListener listener : listeners) {
            listener.onNewIntent(intent);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (LifecycleListener listener : listeners) {
            listener.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Every listener gets every result, so each must compare requestCode with the codes it used.
     * For example, features given bases 100 and 200 by FeatureExtension.getRequestBaseCode can
     * tell their results apart this way.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (LifecycleListener listener : listeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (LifecycleListener listener : listeners) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * True when a listener took the back press; the rest are not asked then.
     */
    public boolean onBackPressed() {
        // Listeners are asked in the order they were added. With no listeners, or when none takes
        // the press, the result is false.
        for (LifecycleListener listener : listeners) {
            if (listener.onBackPressed()) {
                return true;
            }
        }
        return false;
    }
}

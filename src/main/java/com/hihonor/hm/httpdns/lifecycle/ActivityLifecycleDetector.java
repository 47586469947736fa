/*
 * Relays Activity lifecycle events from the Application to a static list of wrapper callbacks.
 * registerActivityLifecycle must run first: it sets the registered flag and installs a
 * LifecycleCallbacks dispatcher. Only after that does addActivityLifecycleCallbacks accept
 * wrappers. Each dispatcher method walks the shared list in insertion order and forwards the same
 * event to every wrapper.
 */
package com.hihonor.hm.httpdns.lifecycle;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ActivityLifecycleDetector {

    /**
     * Becomes true only once an Application was found and the dispatcher registered; nothing here
     * resets it.
     */
    private static boolean registered = false;


    /**
     * Starts as the immutable empty list, so a dispatch before any add iterates nothing; the first
     * add swaps in an ArrayList.
     */
    private static List<ActivityLifecycleCallbacksWrapper> callbacks = Collections
        .emptyList();

    public static List getCallbacks() {
        return callbacks;
    }

    /**
     * Returns false and drops the callback when registration has not happened yet, so callers must
     * register first or retry.
     */
    public static boolean addActivityLifecycleCallbacks(
        ActivityLifecycleCallbacksWrapper callback) {
        synchronized (ActivityLifecycleDetector.class) {
            synchronized (ActivityLifecycleDetector.class) {
                if (registered) {
                    // Collections.emptyList throws on add, so the first successful add replaces it
                    // with a mutable list.
                    if (callbacks.isEmpty()) {
                        callbacks = new ArrayList<>();
                    }
                    callbacks.add(callback);
                }
                return registered;
            }
        }
    }

    @TargetApi(14)
    private static void initLifecycleCallbacks(Context context) {
        // If no Application can be obtained, registered stays false and later adds are refused.
        Application app = ApplicationProvider
            .getApp(context);
        if (app != null) {
            registered = true;
            // Each call installs one more dispatcher, so registering twice would deliver every
            // event to each wrapper twice.
            app.registerActivityLifecycleCallbacks(
                new LifecycleCallbacks());
        }
    }

    public static void registerActivityLifecycle(Context context) {
        initLifecycleCallbacks(context);
    }

    /**
     * Forwards each of the seven lifecycle callbacks unchanged to every registered wrapper.
     */
    public static class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        public void onActivityCreated(Activity activity, Bundle bundle) {
            // Reads the current list at event time, so wrappers added later still receive the
            // events that follow.
            List<ActivityLifecycleCallbacksWrapper> list = getCallbacks();
            Iterator iterator = list.iterator();

            while (iterator.hasNext()) {
                ActivityLifecycleCallbacksWrapper wrapper = (ActivityLifecycleCallbacksWrapper) iterator
                    .next();
                wrapper.onActivityCreated(activity, bundle);
            }

        }

        public void onActivityDestroyed(Activity activity) {
            List<ActivityLifecycleCallbacksWrapper> list = getCallbacks();
            Iterator iterator = list.iterator();

            while (iterator.hasNext()) {
                ActivityLifecycleCallbacksWrapper wrapper = (ActivityLifecycleCallbacksWrapper) iterator
                    .next();
                wrapper.onActivityDestroyed(activity);
            }

        }

        public void onActivityPaused(Activity activity) {
            List<ActivityLifecycleCallbacksWrapper> list = getCallbacks();
            Iterator iterator = list.iterator();

            while (iterator.hasNext()) {
                ActivityLifecycleCallbacksWrapper wrapper = (ActivityLifecycleCallbacksWrapper) iterator
                    .next();
                wrapper.onActivityPaused(activity);
            }

        }

        public void onActivityResumed(Activity activity) {
            List<ActivityLifecycleCallbacksWrapper> list = getCallbacks();
            Iterator iterator = list.iterator();

            while (iterator.hasNext()) {
                ActivityLifecycleCallbacksWrapper wrapper = (ActivityLifecycleCallbacksWrapper) iterator
                    .next();
                wrapper.onActivityResumed(activity);
            }

        }

        /**
         * The same bundle is passed to every wrapper in turn, so each one sees what earlier
         * wrappers wrote into it.
         */
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            List<ActivityLifecycleCallbacksWrapper> list = getCallbacks();
            Iterator iterator = list.iterator();

            while (iterator.hasNext()) {
                ActivityLifecycleCallbacksWrapper wrapper = (ActivityLifecycleCallbacksWrapper) iterator
                    .next();
                wrapper.onActivitySaveInstanceState(activity, bundle);
            }

        }

        public void onActivityStarted(Activity activity) {
            List<ActivityLifecycleCallbacksWrapper> list = getCallbacks();
            Iterator iterator = list.iterator();

            while (iterator.hasNext()) {
                ActivityLifecycleCallbacksWrapper wrapper = (ActivityLifecycleCallbacksWrapper) iterator
                    .next();
                wrapper.onActivityStarted(activity);
            }

        }

        public void onActivityStopped(Activity activity) {
            List<ActivityLifecycleCallbacksWrapper> list = getCallbacks();
            Iterator iterator = list.iterator();

            while (iterator.hasNext()) {
                ActivityLifecycleCallbacksWrapper wrapper = (ActivityLifecycleCallbacksWrapper) iterator
                    .next();
                wrapper.onActivityStopped(activity);
            }

        }

    }
}

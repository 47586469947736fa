/*
 * Application-wide activity lifecycle hook that reports every activity callback through
 * CodelessTrackingUtil. On creation it also registers fragment callbacks on FragmentActivity hosts
 * and records a creation time per activity simple name. onActivityDestroyed uses that time to
 * report how long the activity name was alive.
 */
package com.hihonor.hm.tracking.kit.callbacks;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.hihonor.hm.tracking.kit.info.PageInfo;
import com.hihonor.hm.tracking.kit.util.CodelessTrackingUtil;
import com.hihonor.hm.tracking.kit.util.TrackLogger;

import java.util.HashMap;
import java.util.Map;

public class DefaultActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private final String tag = DefaultActivityLifecycleCallbacks.class.getSimpleName();
    /**
     * Keyed by simple class name, so two instances of one activity class share an entry and the
     * latest creation overwrites the time. Entries are not removed on destroy.
     */
    private Map<String, PageInfo> pageInfos = new HashMap<>();
    private CodelessTrackingUtil trackingUtil = new CodelessTrackingUtil();

    /**
     * Any Throwable from the lookup, not only ClassNotFoundException, is logged and turned into
     * false.
     */
    private boolean isClassAvailable(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable th) {
            TrackLogger.e(tag, th.getMessage());
            return false;
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        trackingUtil.sendTrackLifecycle(activity, "onActivityCreated");

        // 判断Fragment类是否可用
        if (isClassAvailable("androidx.fragment.app.Fragment") || isClassAvailable(
            "android.support.v4.app.Fragment")) {
            if (activity instanceof FragmentActivity) {
                FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
                // Each activity gets a fresh callbacks object, so fragment timings are kept per
                // host. The true flag also covers fragments of nested child managers.
                manager.registerFragmentLifecycleCallbacks(new DefaultFragmentLifecycleCallbacks(), true);
            }
        }

        String activityName = activity.getClass().getSimpleName();
        PageInfo info = pageInfos.get(activityName);
        if (info == null) {
            info = new PageInfo();
        }
        info.setFirstCreateTime(System.currentTimeMillis());
        info.setActivityName(activityName);
        pageInfos.put(activityName, info);
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        String activityName = activity.getClass().getSimpleName();
        PageInfo info = pageInfos.get(activityName);
        if (info != null) {
            // Example: an activity created at 1000 ms and destroyed at 4500 ms gives a duration of
            // 3500 ms. Without a stored entry the event goes out with no duration.
            long duration = System.currentTimeMillis() - info.getFirstCreateTime();
            trackingUtil.sendTrackLifecycle(activity, duration, "onActivityDestroyed");
        } else {
            trackingUtil.sendTrackLifecycle(activity, "onActivityDestroyed");
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        trackingUtil.sendTrackLifecycle(activity, "onActivityPaused");
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        trackingUtil.sendTrackLifecycle(activity, "onActivityResumed");
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        trackingUtil.sendTrackLifecycle(activity, "onActivitySaveInstanceState");
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        trackingUtil.sendTrackLifecycle(activity, "onActivityStarted");
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        trackingUtil.sendTrackLifecycle(activity, "onActivityStopped");
    }
}

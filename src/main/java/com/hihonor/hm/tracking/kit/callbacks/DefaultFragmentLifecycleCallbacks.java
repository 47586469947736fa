/*
 * Fragment lifecycle hook, created per host activity, that reports each fragment callback through
 * CodelessTrackingUtil with the host activity as the subject. The pre-attach step stores a start
 * time keyed by host name and fragment identity. Detach removes that entry to report how long the
 * fragment lived, so pre-attach must run before detach for a duration to appear.
 */
package com.hihonor.hm.tracking.kit.callbacks;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.hihonor.hm.tracking.kit.info.PageInfo;
import com.hihonor.hm.tracking.kit.util.CodelessTrackingUtil;

import java.util.HashMap;
import java.util.Map;

public class DefaultFragmentLifecycleCallbacks extends FragmentManager.FragmentLifecycleCallbacks {
    /**
     * Holds only fragments that are between pre-attach and detach; removal on detach keeps the map
     * from growing across fragment instances.
     */
    private Map<String, PageInfo> pageInfos = new HashMap<>();
    private CodelessTrackingUtil trackingUtil = new CodelessTrackingUtil();

    @Override
    public void onFragmentPreAttached(@NonNull FragmentManager fm, @NonNull Fragment f,
        @NonNull Context context) {
        super.onFragmentPreAttached(fm, f, context);
        // The event uses f.getActivity(); the timing is kept per fragment instance.
        // Pre-attach needs an attached host, or the name lookup below fails on null.
        trackingUtil.sendTrackLifecycle(f.getActivity(), "onFragmentPreAttached");
        // Keyed by activity name and fragment instance, so fragments of one activity keep
        // their own start times.
        String activityName = f.getActivity().getClass().getSimpleName();
        // Example key: a host named MainActivity and an identity hash of 12345 give
        // "MainActivity@12345"; detach must build the same string to find it.
        String key = activityName + "@" + System.identityHashCode(f);
        PageInfo info = pageInfos.get(key);
        if (info == null) {
            info = new PageInfo();
        }
        // The time is set even when an entry already exists, so the latest pre-attach wins.
        info.setFirstCreateTime(System.currentTimeMillis());
        info.setActivityName(activityName);
        pageInfos.put(key, info);
    }

    @Override
    public void onFragmentAttached(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Context context) {
        super.onFragmentAttached(fm, f, context);
        // Each remaining callback only sends an event named after itself for the host activity;
        // none of them touches the timing map.
        trackingUtil.sendTrackLifecycle(f.getActivity(), "onFragmentAttached");
    }

    @Override
    public void onFragmentPreCreated(@NonNull FragmentManager fm, @NonNull Fragment f,
        @Nullable Bundle savedInstanceState) {
        super.onFragmentPreCreated(fm, f, savedInstanceState);
        trackingUtil.sendTrackLifecycle(f.getActivity(), "onFragmentPreCreated");
    }

    @Override
    public void onFragmentCreated(@NonNull FragmentManager fm, @NonNull Fragment f,
        @Nullable Bundle savedInstanceState) {
        super.onFragmentCreated(fm, f, savedInstanceState);
        trackingUtil.sendTrackLifecycle(f.getActivity(), "onFragmentCreated");
    }

    @Override
    public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f,
        @NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewCreated(fm, f, v, savedInstanceState);
        // Fires after the fragment's view exists, but the event still carries the activity, not
        // the view v.
        trackingUtil.sendTrackLifecycle(f.getActivity(), "onFragmentViewCreated");
    }

    @Override
    public void onFragmentStarted(@NonNull FragmentManager fm, @NonNull Fragment f) {
        super.onFragmentStarted(fm, f);
        trackingUtil.sendTrackLifecycle(f.getActivity(), "onFragmentStarted");
    }

    @Override
    public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        super.onFragmentResumed(fm, f);
        trackingUtil.sendTrackLifecycle(f.getActivity(), "onFragmentResumed");
    }

    @Override
    public void onFragmentPaused(@NonNull FragmentManager fm, @NonNull Fragment f) {
        super.onFragmentPaused(fm, f);
        trackingUtil.sendTrackLifecycle(f.getActivity(), "onFragmentPaused");
    }

    @Override
    public void onFragmentStopped(@NonNull FragmentManager fm, @NonNull Fragment f) {
        super.onFragmentStopped(fm, f);
        trackingUtil.sendTrackLifecycle(f.getActivity(), "onFragmentStopped");
    }

    @Override
    public void onFragmentSaveInstanceState(@NonNull FragmentManager fm, @NonNull Fragment f,
        @NonNull Bundle outState) {
        super.onFragmentSaveInstanceState(fm, f, outState);
        trackingUtil.sendTrackLifecycle(f.getActivity(), "onFragmentSaveInstanceState");
    }

    @Override
    public void onFragmentViewDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        super.onFragmentViewDestroyed(fm, f);
        // View destruction is reported separately from onFragmentDestroyed. A fragment whose view
        // is torn down and rebuilt sends view events repeatedly while its single timing entry
        // stays in place.
        trackingUtil.sendTrackLifecycle(f.getActivity(), "onFragmentViewDestroyed");
    }

    @Override
    public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        super.onFragmentDestroyed(fm, f);
        trackingUtil.sendTrackLifecycle(f.getActivity(), "onFragmentDestroyed");
    }

    @Override
    public void onFragmentDetached(@NonNull FragmentManager fm, @NonNull Fragment f) {
        super.onFragmentDetached(fm, f);
        // Uses the same host name and identity hash as pre-attach, so the lookup finds only the
        // entry of this very instance.
        String activityName = f.getActivity().getClass().getSimpleName();
        PageInfo info = pageInfos.remove(activityName + "@" + System.identityHashCode(f));
        if (info != null) {
            // Example: a fragment pre-attached at 2000 ms and detached at 9000 ms reports 7000 ms.
            // If no entry exists, for instance when these callbacks were registered after the
            // fragment attached, the event is sent with no duration.
            long duration = System.currentTimeMillis() - info.getFirstCreateTime();
            trackingUtil.sendTrackLifecycle(f.getActivity(), duration, "onFragmentDetached");
        } else {
            trackingUtil.sendTrackLifecycle(f.getActivity(), "onFragmentDetached");
        }
    }
}

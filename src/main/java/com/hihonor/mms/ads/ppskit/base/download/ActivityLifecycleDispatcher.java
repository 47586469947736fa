/*
 * Passes each activity lifecycle callback on to the AppStateManager singleton with the same
 * activity, so lifecycle-based state is tracked in one place. It receives callbacks only after it
 * is registered with an Application.
 */
package com.hihonor.mms.ads.ppskit.base.download;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.mms.ads.ppskit.base.AppStateManager;

public class ActivityLifecycleDispatcher implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // Only the activity is forwarded; the saved-state bundle is dropped.
        AppStateManager.getInstance().onActivityCreated(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        AppStateManager.getInstance().onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        AppStateManager.getInstance().onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        AppStateManager.getInstance().onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        AppStateManager.getInstance().onActivityStopped(activity);
    }

    /**
     * Left empty, so AppStateManager gets no save-state events.
     */
    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        AppStateManager.getInstance().onActivityDestroyed(activity);
    }
}

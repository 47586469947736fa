/*
 * Forwards each Android activity lifecycle callback to shared singletons once this object is
 * registered with an Application. ActivityTracker hears of every event except state saving.
 * ActivityMonitor also sees each start, and DialogManager also sees each destroy.
 */
package com.hihonor.adsdk.base.download;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.adsdk.base.ActivityTracker;
import com.hihonor.adsdk.base.dialog.DialogManager;
import com.hihonor.adsdk.base.router.ActivityMonitor;

public class DownloadLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        ActivityTracker.getInstance().onActivityCreated(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Start and stop reach ActivityTracker without the activity, unlike create, resume, pause
        // and destroy, which pass it along.
        ActivityTracker.getInstance().onActivityStarted();
        // ActivityTracker is notified before ActivityMonitor.
        ActivityMonitor.getInstance().onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        ActivityTracker.getInstance().onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        ActivityTracker.getInstance().onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        ActivityTracker.getInstance().onActivityStopped();
    }

    /**
     * Saving instance state triggers nothing here.
     */
    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        // empty
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        ActivityTracker.getInstance().onActivityDestroyed(activity);
        // DialogManager hears of the destroy after ActivityTracker has.
        DialogManager.getInstance().onActivityDestroyed(activity);
    }
}

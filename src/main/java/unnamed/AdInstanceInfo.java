package unnamed;

import android.app.Activity;
import android.view.View;

import org.brivirel.features.ad.impl.AdInstance;
import org.brivirel.features.ad.impl.EngineAdType;

import java.lang.ref.WeakReference;

/**
 * One shown ad as the ad risk control tracks it: whether it is visible, the activity it was shown
 * over and (for ads with their own view) the activity and view that display it, that window's
 * decor view, its type, ids and instance. Views and activities are held weakly.
 */
public final class AdInstanceInfo {
    public boolean visible;
    public WeakReference<Activity> activityRef;
    public WeakReference<Activity> displayActivityRef;
    public WeakReference<View> decorViewRef;
    public EngineAdType adType;
    public String adId;
    public String adTraceId;
    public WeakReference<View> displayViewRef;
    public AdInstance adInstance;
}

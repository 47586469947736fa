package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * One tap as the ad risk control records it: the activity it fell on, when (wall-clock ms), where
 * that activity's window lies on the screen, and the raw screen position and pressure of the down
 * and of the up.
 */
public final class ClickEvent {
    public WeakReference<Activity> activityRef;
    public long time;
    public int windowX;
    public int windowY;
    public float downX;
    public float downY;
    public float downPressure;
    public float upX;
    public float upY;
    public float upPressure;
}

// Stand-in for the Honor ad SDK's ActivityUtils: the label of the app that hosts an activity.
package com.hihonor.adsdk.base.router;

import android.app.Activity;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    public static String getAppName(Activity activity) {
        if (activity == null) {
            return "";
        }
        CharSequence label = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
        return label == null ? "" : label.toString();
    }
}

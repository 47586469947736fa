package com.hihonor.gameengine.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.hihonor.gameengine.stopserve.ActivityCollector;

import org.brivirel.log.HLog;

import java.util.List;

/**
 * Activity helpers: the activity behind a context, the calling app, the home app, the app name,
 * and clearing this app's tasks and game processes.
 */
public final class ActivityUtils {
    private static final String TAG = "ActivityUtils";
    private static final String PERMISSION_RECEIVE_BROADCAST = "com.hihonor.quickgame.permission.RECEIVE_BROADCAST";

    private ActivityUtils() {
    }

    /**
     * The activity a context is or wraps; null when there is none.
     */
    public static Activity findActivity(Context context) {
        Context current = context;
        while (current != null) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            if (!(current instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) current).getBaseContext();
            if (base == current) {
                return null;
            }
            current = base;
        }
        return null;
    }

    /**
     * The package that started the activity: the caller of startActivityForResult, else the
     * referrer app; null when unknown.
     */
    public static String getCallingPackage(Activity activity) {
        if (activity == null) {
            return null;
        }
        String caller = activity.getCallingPackage();
        if (!TextUtils.isEmpty(caller)) {
            return caller;
        }
        Uri referrer = activity.getReferrer();
        if (referrer != null && "android-app".equals(referrer.getScheme())) {
            return referrer.getHost();
        }
        return null;
    }

    /**
     * The package of the default home screen app; null when there is none.
     */
    public static String getHomePackage(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null || info.activityInfo == null) {
            return null;
        }
        return info.activityInfo.packageName;
    }

    /**
     * Whether the package is one of the home screen apps.
     */
    public static boolean isHomePackage(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(home, 0);
        for (ResolveInfo info : infos) {
            if (info.activityInfo != null && packageName.equals(info.activityInfo.packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes this app's tasks from the recent tasks.
     */
    public static void clearRecentTask(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return;
        }
        for (ActivityManager.AppTask task : manager.getAppTasks()) {
            try {
                task.finishAndRemoveTask();
            } catch (RuntimeException e) {
                HLog.err(TAG, "clearRecentTask failed", e);
            }
        }
    }

    /**
     * Tells the game processes to close all their activities.
     */
    public static void stopAllSubProcess(Context context) {
        Intent intent = new Intent(ActivityCollector.ACTION_CHILD_PROCESS_EXIT_ENGINE);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent, PERMISSION_RECEIVE_BROADCAST);
    }
}

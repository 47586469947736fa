/*
 * Helpers for permission screens: a static table maps individual platform permissions to their
 * groups, and a group name can then be resolved into PermissionGroupInfo through the
 * PackageManager. Grant checks go through ContextCompat, and the call succeeds only if every
 * requested permission is granted. For any PackageItemInfo, icons and labels are loaded with
 * fallbacks, so callers get a bundled default icon or an empty string rather than null. No
 * instance state is kept; the only shared data is the group table, filled once when the class
 * loads.
 */
package com.hihonor.gameengine.common.utils;

import android.content.Context;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.core.content.ContextCompat;

import com.hihonor.gameengine.common.R;

import java.lang.reflect.InvocationTargetException;

import org.brivirel.log.HLog;

public class PermissionUtils {

    private static final String TAG = "PermissionUtil";

    /**
     * Maps each platform permission (key) to its permission group (value).
     */
    private static final ArrayMap<String, String> permissionGroupMap = new ArrayMap<>();

    static {
        // Filled once in the static initializer; 27 distinct permissions map onto 10 groups, so
        // several keys share one group value and nothing is overwritten.
        permissionGroupMap.put(
                "android.permission.READ_CONTACTS", "android.permission-group.CONTACTS");
        permissionGroupMap.put(
                "android.permission.WRITE_CONTACTS", "android.permission-group.CONTACTS");
        permissionGroupMap.put(
                "android.permission.GET_ACCOUNTS", "android.permission-group.CONTACTS");
        permissionGroupMap.put(
                "android.permission.READ_CALENDAR", "android.permission-group.CALENDAR");
        permissionGroupMap.put(
                "android.permission.WRITE_CALENDAR", "android.permission-group.CALENDAR");
        permissionGroupMap.put("android.permission.SEND_SMS", "android.permission-group.SMS");
        permissionGroupMap.put("android.permission.RECEIVE_SMS", "android.permission-group.SMS");
        permissionGroupMap.put("android.permission.READ_SMS", "android.permission-group.SMS");
        permissionGroupMap.put("android.permission.RECEIVE_MMS", "android.permission-group.SMS");
        permissionGroupMap.put(
                "android.permission.RECEIVE_WAP_PUSH", "android.permission-group.SMS");
        permissionGroupMap.put(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission-group.STORAGE");
        permissionGroupMap.put(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission-group.STORAGE");
        permissionGroupMap.put(
                "android.permission.ACCESS_FINE_LOCATION", "android.permission-group.LOCATION");
        permissionGroupMap.put(
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission-group.LOCATION");
        permissionGroupMap.put(
                "android.permission.READ_CALL_LOG", "android.permission-group.CALL_LOG");
        permissionGroupMap.put(
                "android.permission.WRITE_CALL_LOG", "android.permission-group.CALL_LOG");
        permissionGroupMap.put(
                "android.permission.PROCESS_OUTGOING_CALLS", "android.permission-group.CALL_LOG");
        permissionGroupMap.put(
                "android.permission.READ_PHONE_STATE", "android.permission-group.PHONE");
        permissionGroupMap.put(
                "android.permission.READ_PHONE_NUMBERS", "android.permission-group.PHONE");
        permissionGroupMap.put("android.permission.CALL_PHONE", "android.permission-group.PHONE");
        permissionGroupMap.put(
                "com.android.voicemail.permission.ADD_VOICEMAIL",
                "android.permission-group.PHONE");
        permissionGroupMap.put("android.permission.USE_SIP", "android.permission-group.PHONE");
        permissionGroupMap.put(
                "android.permission.ANSWER_PHONE_CALLS", "android.permission-group.PHONE");
        permissionGroupMap.put(
                "android.permission.ACCEPT_HANDOVER", "android.permission-group.PHONE");
        permissionGroupMap.put(
                "android.permission.RECORD_AUDIO", "android.permission-group.MICROPHONE");
        permissionGroupMap.put("android.permission.CAMERA", "android.permission-group.CAMERA");
        permissionGroupMap.put("android.permission.BODY_SENSORS", "android.permission-group.SENSORS");
    }

    /**
     * @param permission permission name <br>
     * @return the platform permission group corresponding to the permission
     */
    public static String getGroupOfPlatformPermission(String permission) {
        // Exact, case-sensitive key lookup, e.g. "android.permission.CAMERA" gives
        // "android.permission-group.CAMERA"; any name not in the table gives null.
        return permissionGroupMap.get(permission);
    }

    /**
     * @param context  context <br>
     * @param fullPath permission group name <br>
     * @return the description information of the permission group
     */
    public static PermissionGroupInfo getPermissionGroupInfo(Context context, String fullPath) {
        // A null context or a null or empty group name returns null without asking the
        // PackageManager.
        if (context == null || TextUtils.isEmpty(fullPath)) {
            return null;
        }
        PermissionGroupInfo permissionGroupInfo = null;
        try {
            // Flags of 0 request no extra metadata; a group the system does not know throws
            // NameNotFoundException.
            permissionGroupInfo = context.getPackageManager().getPermissionGroupInfo(fullPath, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The failure is only logged, so the method returns null just as for bad input.
            HLog.e(TAG, "getPermissionGroupInfo: occurs NameNotFoundException");
        }
        return permissionGroupInfo;
    }

    /**
     * @param context     context <br>
     * @param permissions permission list <br>
     * @return Have all permissions
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // Starts true, so an empty permission list counts as all granted.
        boolean result = true;
        for (String permission : permissions) {
            boolean isPermissionGranted = isPermissionGranted(context, permission);
            // Stops at the first permission that is not granted; later ones are not checked.
            if (!isPermissionGranted) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Permission is granted
     *
     * @param context    context <br>
     * @param permission permission name
     * @return Have permissions: true, Not have:false <br>
     */
    private static boolean isPermissionGranted(Context context, String permission) {
        boolean result = false;
        // Any result other than PERMISSION_GRANTED, such as PERMISSION_DENIED, leaves the result
        // false.
        if (ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED) {
            result = true;
        }
        return result;
    }

    /**
     * load icon.
     *
     * @param context  the Context.
     * @param itemInfo the PackageItemInfo.
     * @return Drawable
     */

    public static Drawable loadItemInfoIcon(Context context, PackageItemInfo itemInfo) {
        Drawable frameworkIcon;
        // Null inputs return null here, without the bundled default icon used below.
        if (context == null || itemInfo == null) {
            return null;
        }
        Drawable icon = null;
        // A resource id of 0 or less means the item has no icon of its own, so no lookup is tried.
        if (itemInfo.icon > 0) {
            icon = loadDrawable(context, itemInfo.packageName, itemInfo.icon);
        }

        // Used when the item has no icon or loading it failed, so valid input always yields the
        // bundled ic_perm_device_info drawable at worst.
        if (icon == null) {
            frameworkIcon = context.getResources().getDrawable(R.drawable.ic_perm_device_info);
        } else {
            frameworkIcon = icon;
        }
        return frameworkIcon;
    }

    /**
     * Tries the theme-aware lookup first and reads the package's own resources only if that lookup
     * throws one of the caught exceptions; returns null if both fail.
     */
    private static Drawable loadDrawable(Context context, String packageName, int resId) {
        // Logged at warning level on every call, before any checks.
        HLog.w(TAG, "loadDrawable(Context context, String pkg, int resId)");
        if (context == null) {
            return null;
        }
        Drawable drawable = null;
        try {
            // Whatever this returns is used as is, so a null result without an exception skips the
            // direct resource lookup and leaves the default icon to the caller.
            drawable =
                    HonorThemeUtils.tryTheTopThemeRes(context, packageName,
                            resId);
        } catch (PackageManager.NameNotFoundException | NoSuchMethodException
                | InvocationTargetException | IllegalAccessException themeLookupException) {
            // Only these four exception types fall back to the package resources; any other
            // exception from the theme lookup propagates.
            HLog.w(TAG, "loadDrawable(): try fetch from API 31 failed!: ",
                    themeLookupException);
            PackageManager pm = context.getPackageManager();
            try {
                // Fails with NameNotFoundException if the package is not installed, or with
                // NotFoundException if the id is missing; both are logged and leave the drawable
                // null.
                Resources appResources = pm.getResourcesForApplication(packageName);
                drawable = appResources.getDrawable(resId, null);
            } catch (Resources.NotFoundException | PackageManager.NameNotFoundException e) {
                HLog.e(TAG, "loadDrawable(): Couldn't get resource", e);
            }
        }
        return drawable;
    }

    /**
     * load label.
     *
     * @param context  the Context.
     * @param itemInfo the PackageItemInfo.
     * @return String
     */

    public static String loadItemInfoLabel(Context context, PackageItemInfo itemInfo) {
        // An empty string rather than null, so callers can use the result without a null check.
        if (context == null || itemInfo == null) {
            return "";
        }
        CharSequence label;
        // Resolved through the PackageManager, which reads the label from the item's own package.
        label = itemInfo.loadLabel(context.getPackageManager());
        // Falls back to the item's raw name when no label can be loaded.
        if (label == null) {
            label = itemInfo.name;
        }
        // A null or empty label becomes "", so the method never returns null.
        return TextUtils.isEmpty(label) ? "" : label.toString();
    }
}

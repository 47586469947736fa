/*
 * Decides whether an installed package is signed with one of a set of allowed signatures. The uid
 * overloads turn a uid into a package name, and the fixed-package overloads pass a preset name.
 * The overload without a list loads the allowed signatures from a string-array resource. Every
 * path ends in the three-argument String overload, which fetches the package's info and returns
 * true on the first whitelist entry that PackageUtil.checkApkInfo accepts. Every path returns
 * false instead of throwing when the context is null, the list is null or empty, no package info
 * is found or an exception occurs.
 */
package com.hihonor.gameengine.privacy.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.util.Log;

import com.hihonor.gameengine.privacy.R;

import java.util.Arrays;
import java.util.List;

import unnamed.LogHelper;

public class PermissionUtil {
    private static final String logTag = "PermissionUtil";

    public static boolean checkPermission(Context context, int uid) {
        if (context == null) {
            Log.e(logTag, "checkPermission: context is null");
            return false;
        }
        // The uid is mapped to a package name, which then goes through the resource-whitelist
        // check below.
        String packageName = PackageUtil.INSTANCE.getPackageName(context, uid, null);
        return checkPermission(context, packageName);
    }

    public static boolean checkPermissionOfQuickGameCenter(Context context) {
        return checkPermission(context, "com.dorbebex.quickgamecenter");
    }

    public static boolean checkPermissionOfQuickGameEngine(Context context) {
        return checkPermission(context, "com.hihonor.quickgame");
    }

    public static boolean checkPermission(Context context, String packageName) {
        if (context == null) {
            Log.e(logTag, "checkPermission: context is null");
            return false;
        }
        Resources resources = context.getResources();
        // The allowed signatures come from an app resource, so changing the whitelist means
        // editing that string array, not this code.
        String[] whiteListArray = resources.getStringArray(R.array.user_privacy_app_signature_white_list);
        List<String> whiteList = Arrays.asList(whiteListArray);
        return checkPermission(context, packageName, whiteList);
    }

    /**
     * Same as the uid overload above, but with a whitelist supplied by the caller instead of the
     * resource one.
     */
    public static boolean checkPermission(Context context, int uid, List<String> signatureWhiteList) {
        if (context == null) {
            Log.e(logTag, "checkPermission: context is null");
            return false;
        }
        String packageName = PackageUtil.INSTANCE.getPackageName(context, uid, null);
        return checkPermission(context, packageName, signatureWhiteList);
    }

    public static boolean checkPermission(Context context, String packageName, List<String> signatureWhiteList) {
        if (context == null) {
            Log.e(logTag, "checkPermission: context is null");
            return false;
        }
        // An empty whitelist denies every package rather than allowing all of them.
        if (signatureWhiteList == null || signatureWhiteList.isEmpty()) {
            Log.e(logTag, "checkPermission: fingerprintWhiteList is empty");
            return false;
        }
        try {
            PackageInfo targetPkgInfo = PackageUtil.INSTANCE.getLocalPackageInfo(context, packageName);
            if (targetPkgInfo == null) {
                Log.e(logTag, "checkPermission: targetPkgInfo is null");
                return false;
            }
            // Entries are tried in list order and the first match returns at once; if none match,
            // control leaves the try and reaches the final false.
            for (String signature : signatureWhiteList) {
                if (PackageUtil.INSTANCE.checkApkInfo(signature, targetPkgInfo)) {
                    return true;
                }
            }
        } catch (Exception e) {
            // A failure while reading package info or comparing signatures is logged and treated
            // as a denial.
            LogHelper.logException(e, LogHelper.builder("checkPermission: "), logTag);
        }
        return false;
    }
}

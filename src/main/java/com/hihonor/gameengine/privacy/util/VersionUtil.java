/*
 * Reports which version of a user-privacy service a fixed package offers, returning -1 when it
 * cannot tell. getServiceVersion first reads an integer from that package's application meta-data
 * and returns it when positive. Otherwise it falls back to isUserPrivacyServiceExist, which asks
 * PackageManager to resolve a service intent aimed at that package; a resolvable service counts as
 * version 1.
 */
package com.hihonor.gameengine.privacy.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import unnamed.LogHelper;

public class VersionUtil {
    private static final String logTag = "VersionUtil";
    private static boolean isUserPrivacyServiceExist(Context context) {
        // check if the service exist
        Intent intent = new Intent();
        try {
            intent.setPackage("com.hihonor.quickgame");
        } catch (IllegalArgumentException e) {
            Log.e(logTag, LogHelper.builder("isUserPrivacyServiceExist exception:").append(e.getMessage()).toString());
        }
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setAction("com.hihonor.gameengine.intent.action.USER_PRIVACY_SERVICE");
        // The intent must match on package, default category and action together; a null resolve
        // result means no matching service is installed.
        return context.getPackageManager().resolveService(intent, 0) != null;
    }
    public static int getServiceVersion(Context context) {
        if (context == null) {
            Log.e(logTag, "getServiceVersion: context is null");
            return -1;
        }
        int version;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo("com.hihonor.quickgame", PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            // A package without meta-data stops here with -1 and never reaches the service probe.
            if (bundle == null) {
                Log.e(logTag, "getServiceVersion: metaData is null");
                return -1;
            }
            // The -1 default makes a missing key and a non-positive value behave alike: a stored 3
            // returns 3, while a stored 0 or no key goes on to the service probe.
            version = bundle.getInt("user.privacy.service.version", -1);
            if (version > 0) {
                Log.i(logTag, "getServiceVersion: version=" + version);
                return version;
            }
            if (isUserPrivacyServiceExist(context)) {
                Log.i(logTag, "getServiceVersion: service exist");
                return 1;
            } else {
                Log.e(logTag, "getServiceVersion: service doesn't exist");
                return -1;
            }
        } catch (Exception e) {
            // A package that is not installed makes getApplicationInfo throw
            // NameNotFoundException, which lands here and yields -1.
            LogHelper.logException(e, LogHelper.builder("getServiceVersion: "), logTag);
            return -1;
        }
    }
}

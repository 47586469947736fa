/*
 * Reports which version of the user privacy service, hosted by a fixed package, is available, with
 * -1 meaning none. getServiceVersion first reads a positive version from that package's manifest
 * metadata. When the key is absent or not positive, it falls back to isUserPrivacyServiceExist,
 * which resolves a service intent with a fixed action and the default category. A resolvable
 * service counts as version 1.
 */
package com.hihonor.quickgamecenter.privacy.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;

import unnamed.LogHelper;

/**
 * API 版本获取工具 <br/>
 */
public class VersionUtil {

    private static final String TAG = "VersionUtil";

    private static boolean isUserPrivacyServiceExist(Context context) {
        Intent intent = new Intent();
        try {
            // A failure here is only logged, and the service lookup still goes on.
            intent.setPackage("com.dorbebex.quickgamecenter");
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "isUserPrivacyServiceExist exception:" + e.getMessage());
        }
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setAction("com.hihonor.quickgamecenter.intent.action.USER_PRIVACY_SERVICE");
        // Flags 0 request no extra data; a non-null result means some service matches the package,
        // action and category.
        ResolveInfo resolveInfo = context.getPackageManager().resolveService(intent, 0);
        return resolveInfo != null;
    }

    /**
     * 获取当前用户隐私服务版本号
     *
     * @param context Context
     * @return 版本号，-1代表服务不存在
     */
    public static int getServiceVersion(Context context) {
        if (context == null) {
            Log.e(TAG, "getServiceVersion: context is null");
            return -1;
        }
        try {
            // If the package is not installed this throws, and the generic catch below turns that
            // into -1.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    "com.dorbebex.quickgamecenter", PackageManager.GET_META_DATA);

            Bundle metaData = appInfo.metaData;
            if (metaData == null) {
                Log.e(TAG, "getServiceVersion: metaData is null");
                return -1;
            }
            // Bundle.getInt gives -1 when the key is missing or holds another type; for example, a
            // stored 3 returns 3, while 0 or a missing key falls through.
            int version = metaData.getInt("user.privacy.service.version", -1);
            if (version > 0) {
                Log.i(TAG, "getServiceVersion: version=" + version);
                return version;
            }
            if (isUserPrivacyServiceExist(context)) {
                Log.i(TAG, "getServiceVersion: service exist");
                // A host whose metadata has no positive version but which does expose the service
                // is treated as version 1.
                return 1;
            }
            Log.e(TAG, "getServiceVersion: service doesn't exist");
        } catch (Exception e) {
            LogHelper.logException(e, LogHelper.newBuilder("getServiceVersion: "), TAG);
        }
        return -1;
    }
}

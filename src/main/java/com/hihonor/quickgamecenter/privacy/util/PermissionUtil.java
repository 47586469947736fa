/*
 * Decides whether a caller may use the privacy features by checking the caller's installed package
 * against a list of allowed signature fingerprints. The uid-based overloads resolve the caller's
 * package name through PackageUtil and pass it on to the name-based overloads. The two-argument
 * name overload, and through it the fixed-package helpers, loads the list from a string-array
 * resource. Every path ends in the three-argument name overload, which fetches the local package
 * info and grants access at the first fingerprint that checkApkInfo accepts. A null context, an
 * empty list, missing package info or any exception yields false.
 */
package com.hihonor.quickgamecenter.privacy.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.util.Log;

import com.hihonor.quickgamecenter.privacy.R;

import java.util.Arrays;
import java.util.List;

import unnamed.LogHelper;

/**
* 权限校验工具类 <br/>
 */
public class PermissionUtil {
    private static final String TAG = "PermissionUtil";

    /**
     * 检查权限
     *
     * @param context    Context
     * @param callingUid 请求方Uid
     * @return true-允许 false-不允许
     */
    public static boolean checkPermission(Context context, int callingUid){
        if (context == null) {
            Log.e(TAG, "checkPermission: context is null");
            return false;
        }
        // The uid is turned into a package name here, so this path gives the same answer as the
        // name-based overload for that package.
        String pkgName = PackageUtil.INSTANCE.getPackageName(context, callingUid, null);
        return checkPermission(context, pkgName);
    }

    /**
     * 检查QuickGameCenter是否签名校验
     *
     * @param context Context
     * @return true-允许 false-不允许
     */
    public static boolean checkPermissionOfQuickGameCenter(Context context) {
        // Checks a fixed package name against the fingerprints in the resource list.
        return checkPermission(context, "com.dorbebex.quickgamecenter");
    }


    /**
     * 检查快游戏引擎是否签名校验
     *
     * @param context Context
     * @return true-允许 false-不允许
     */
    public static boolean checkPermissionOfQuickGameEngine(Context context) {
        return checkPermission(context, "com.hihonor.quickgame");
    }

    /**
     * 检查权限
     *
     * @param context    Context
     * @param callerPkg  请求方包名
     * @return true-允许 false-不允许
     */
    public static boolean checkPermission(Context context, String callerPkg){
        if (context == null) {
            Log.e(TAG, "checkPermission: context is null");
            return false;
        }
        Resources res = context.getResources();
        // The resource array is wrapped as a list, so an empty array reaches the empty-list check
        // below and denies every caller.
        List<String> finptWhiteList = Arrays.asList(
                res.getStringArray(R.array.user_privacy_app_signature_white_list));
        return checkPermission(context, callerPkg, finptWhiteList);
    }

    /**
     * 检查权限
     *
     * @param context                Context
     * @param callingUid             调用方Uid
     * @param fingerprintWhiteList   指纹白名单
     * @return true-允许 false-不允许
     */
    public static boolean checkPermission(Context context, int callingUid,
                                          List<String> fingerprintWhiteList){
        if (context == null) {
            Log.e(TAG, "checkPermission: context is null");
            return false;
        }
        String pkgName = PackageUtil.INSTANCE.getPackageName(context, callingUid, null);
        return checkPermission(context, pkgName, fingerprintWhiteList);
    }

    /**
     * 检查权限
     *
     * @param context                Context
     * @param pkgName                待校验包名
     * @param fingerprintWhiteList   指纹白名单
     * @return true-允许 false-不允许
     */
    public static boolean checkPermission(Context context, String pkgName,
                                          List<String> fingerprintWhiteList){
        if (context == null) {
            Log.e(TAG, "checkPermission: context is null");
            return false;
        }
        // A missing or empty list denies access rather than allowing any package.
        if (fingerprintWhiteList == null || fingerprintWhiteList.isEmpty()) {
            Log.e(TAG, "checkPermission: fingerprintWhiteList is empty");
            return false;
        }
        // Starting from false means that no match, or an exception before a match, leaves the
        // caller denied.
        boolean result = false;
        try {
            PackageInfo targetPkgInfo = PackageUtil.INSTANCE.getLocalPackageInfo(context,
                    pkgName);
            if (targetPkgInfo == null) {
                Log.e(TAG, "checkPermission: targetPkgInfo is null");
                return result;
            }
            // The loop stops at the first accepted fingerprint, so list order changes only how
            // many checks run, not the result.
            for (String fingerprint : fingerprintWhiteList) {
                if (PackageUtil.INSTANCE.checkApkInfo(fingerprint, targetPkgInfo)) {
                    result = true;
                    break;
                }
            }
        } catch (Exception e) {
            // The exception is logged and swallowed; result is set to true only right before the
            // break, so a throw always returns false.
            LogHelper.logException(e, LogHelper.newBuilder("checkPermission: "), TAG);
        }
        return result;
    }
}

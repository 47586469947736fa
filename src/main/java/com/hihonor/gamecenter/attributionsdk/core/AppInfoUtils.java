/*
 * Wraps PackageManager lookups for package version code and name, the current app's label, intent
 * resolvability and install checks. Each lookup queries PackageManager with flags 0. When the
 * package is not found, it logs under the shared tag and returns a fallback instead of throwing: 0
 * for an int code, an empty string for names, and false for checks. The methods are static and
 * independent, so they can be called in any order, and the private constructor keeps the class
 * from being instantiated.
 */
package com.hihonor.gamecenter.attributionsdk.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.List;

import unnamed.LogHelper;

/**
 * 类 说 明: 返回应用信息帮助类
 *
 */
public class AppInfoUtils {
  /**
   * Log tag passed to AppLogger by every error path in this class.
   */
  private static final String tag = "v0";

  /**
   * 构造函数
   */
  private AppInfoUtils() {
  }

  /**
   * getVersionCode
   *
   * @param context (参数)内容
   * @param pkg 应用包名
   * @return 方法返回值 versionCode 应用版本号
   */
  public static int getVersionCode(Context context, String pkg) {
    // 0 is returned when pkg is not installed, so callers cannot tell a missing package from one
    // whose version code is 0.
    int versionCode = 0;
    try {
      PackageManager pm = context.getPackageManager();
      PackageInfo packageInfo = pm.getPackageInfo(pkg, 0);
      versionCode = packageInfo.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      AppLogger.error(tag, LogHelper.startMessage("getAppVersionCode, NameNotFoundException: ")
          .append(e.getMessage()).toString());
    }
    return versionCode;
  }

  /**
   * getAppName
   * 获取 应用名称
   *
   * @param context (参数)内容
   * @return 方法返回值 String
   */
  public static String getAppName(Context context) {
    // Stays empty when the lookup fails or returns no ApplicationInfo.
    String appName = "";
    PackageManager pm = context.getPackageManager();
    try {
      ApplicationInfo info =
          pm.getApplicationInfo(
              context.getApplicationInfo().packageName, 0);
      if (info != null) {
        appName = (String) pm.getApplicationLabel(info);
      }
    } catch (PackageManager.NameNotFoundException e) {
      AppLogger.error(tag, LogHelper.startMessage("getAppName, NameNotFoundException: ")
          .append(e.getMessage()).toString());
    }
    return appName;
  }

  /**
   * 判断是否可以处理该 Intent<br>
   *
   * @param context 应用上下文
   * @param intent 要判断的 Intent
   * @return true 可以处理<br>
   *         false 不可以处理<br>
   */
  public static boolean isIntentResolvable(Context context, Intent intent) {
    PackageManager packageManager = context.getPackageManager();
    List<ResolveInfo> activities = packageManager
        .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
    // MATCH_DEFAULT_ONLY keeps only activities declaring CATEGORY_DEFAULT, which are the ones an
    // implicit startActivity can launch, so true means at least one such activity exists.
    return activities.size() > 0;
  }

  /**
   * getPackageName<br>
   *
   * @param context 上下文
   * @return 包名
   */
  public static String getPackageName(Context context) {
    if (context == null) {
      return "";
    }
    return context.getPackageName();
  }

  /**
   * 返回应用版本名<br>
   * 
   * @param context 上下文
   * @param pkg 应用包名
   * @return pInfo 版本名
   */
  public static String getVersionName(Context context, String pkg) {
    String pInfo="";
    try {
      PackageManager pm = context.getPackageManager();
      PackageInfo packageInfo = pm.getPackageInfo(pkg, 0);
      // versionName comes straight from the manifest and may itself be null; the empty string is
      // only the fallback for a missing package.
      pInfo = packageInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      AppLogger.error(tag, LogHelper.startMessage("getAppVersionCode, NameNotFoundException: ")
          .append(e.getMessage()).toString());
    }
    return pInfo;
  }

  public static String getSelfVersionCode(Context context) {
    String verCode = "";
    try {
      PackageManager pm = context.getPackageManager();
      PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
      // The int code is turned into text, so lookup failure gives "" rather than "0"; for example,
      // versionCode 42 becomes "42".
      verCode = Integer.toString(packageInfo.versionCode);
    } catch (PackageManager.NameNotFoundException e) {
      AppLogger.error(tag, LogHelper.startMessage("getVerCode, NameNotFoundException: ")
              .append(e.getMessage()).toString());
    }
    return verCode;
  }

  /**
   * 应用是否安装<br>
   *
   * @param ctx 上下文
   * @param packageName 包名
   * @return true 已安装<br>
   *         false 未安装<br>
   */
  public static boolean isAppInstalled(Context ctx, String packageName) {
    // Null or empty names are rejected before any PackageManager call.
    if (TextUtils.isEmpty(packageName)){
      return false;
    }

    try {
      PackageManager packageManager = ctx.getPackageManager();
      // Only the absence of NameNotFoundException matters, and the returned PackageInfo is
      // discarded. On Android 11 and later, a package hidden from this app by package visibility
      // rules also fails here and reads as not installed.
      packageManager.getPackageInfo(packageName, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      AppLogger.error(tag,LogHelper.startMessage("isAppInstalled, NameNotFoundException: ").append(e.getMessage()).toString());
    }
    return false;
  }

  /**
   * 返回当前应用版本名<br>
   *
   * @param context 上下文
   * @return 版本名
   */
  public static String getSelfVersionName(Context context) {
    // Reads the calling app's own package and may return null if the manifest sets no version
    // name; "" is returned only on lookup failure.
    try {
      PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      return pi.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      AppLogger.error(tag,LogHelper.startMessage("getVerName, NameNotFoundException: ")
              .append(e.getMessage())
              .toString());
    }
    return "";
  }
}

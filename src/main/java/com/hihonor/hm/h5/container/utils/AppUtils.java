/*
 * Static helpers for the H5 container: checking and rewriting runtime permissions, adding the
 * theme to page URLs, and reading the package's version, label and process name. Each method
 * stands alone and keeps no state; most of them return a fallback such as false, the input itself
 * or "" instead of throwing.
 */
package com.hihonor.hm.h5.container.utils;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * App facts and small helpers of the H5 container.
 */
public final class AppUtils {
    /**
     * Query parameter name that urlAppendTheme reads and writes.
     */
    private static final String THEME_KEY = "themeMode";

    private AppUtils() {
    }

    /**
     * True only when every permission is granted; an empty array gives true, a null context or
     * array gives false.
     */
    public static boolean checkPermissions(Context context, String[] permissions) {
        if (context == null || permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * From Android 13 on, storage reads are asked for as the three media permissions.
     */
    public static String[] optimizePermissionsForAndroid33(String[] permissions) {
        if (permissions == null) {
            return new String[0];
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return permissions;
        }
        // Input order is kept; on Android 13 and later WRITE_EXTERNAL_STORAGE is dropped. Example:
        // {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA} becomes {READ_MEDIA_IMAGES,
        // READ_MEDIA_VIDEO, READ_MEDIA_AUDIO, CAMERA}.
        List<String> result = new ArrayList<>();
        for (String permission : permissions) {
            if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                result.add(Manifest.permission.READ_MEDIA_IMAGES);
                result.add(Manifest.permission.READ_MEDIA_VIDEO);
                result.add(Manifest.permission.READ_MEDIA_AUDIO);
            } else if (!Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                result.add(permission);
            }
        }
        return result.toArray(new String[0]);
    }

    /**
     * Adds the current theme (themeMode=dark or light) to a url that does not name one yet.
     */
    public static String urlAppendTheme(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        // Opaque URIs such as mailto: are returned as they are, and this check comes first because
        // getQueryParameter throws on them; a URL already carrying themeMode keeps its value.
        if (uri.isOpaque() || uri.getQueryParameter(THEME_KEY) != null) {
            return url;
        }
        int night = context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        String theme = night == Configuration.UI_MODE_NIGHT_YES ? "dark" : "light";
        return uri.buildUpon().appendQueryParameter(THEME_KEY, theme).build().toString();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // "" when the package info cannot be read or has no version name.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * Any failure, a null context included, gives null.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A new formatter is made on each call, so no instance is shared between threads; Locale.US
     * keeps the digits ASCII.
     */
    public static String generateCurrentTimestamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }

    /**
     * "" when the label cannot be read.
     */
    public static String getAppName(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return String.valueOf(context.getPackageManager().getApplicationLabel(info));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getProcessName() {
        return Application.getProcessName();
    }
}

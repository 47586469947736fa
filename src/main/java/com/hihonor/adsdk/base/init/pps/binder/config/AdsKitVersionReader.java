/*
 * Finds the version name of the ads kit package by checking an in-memory cache, then preferences,
 * then a router content provider. getAdsKitVersionName is the entry point. A cached or stored
 * value is returned at once while a remote refresh runs in the background. With nothing stored,
 * the remote query runs inline off the main thread or is submitted from the main thread. A
 * successful remote read with a non-empty name writes both the preference and the volatile cache,
 * so later calls skip the lookup.
 */
package com.hihonor.adsdk.base.init.pps.binder.config;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.adsdk.common.thread.TaskExecutor;
import com.hihonor.adsdk.common.util.PrefsManager;

import unnamed.LogHelper;

public class AdsKitVersionReader {
    private static final String LOG_TAG = "Router";
    private static final String PACKAGE_NAME = "com.hihonor.mms.ads";
    private static final String SP_KEY_ADSKIT_VER = "sp_key_adskit_ver";
    /**
     * Holds the last non-empty version seen; volatile so a value written by a background refresh
     * is visible to callers on other threads.
     */
    private static volatile String versionCache;
    private static final String VERSION_NAME_KEY = "versionName";

    /**
     * Returns null for a null context, an empty plugin name, a missing resolver, or any exception
     * from the provider call, so callers only need a null check.
     */
    private static Bundle queryRouterBundle(Context context, String pluginName) {
        if (context == null) {
            AdLog.warn(LOG_TAG, "Invalid Context for calling RouterContentProvider");
            return null;
        } else if (TextUtils.isEmpty(pluginName)) {
            AdLog.warn(LOG_TAG, "Invalid pluginName for querying version");
            return null;
        } else {
            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver == null) {
                AdLog.warn(LOG_TAG, "Unable to get valid ContentResolver");
                return null;
            }
            try {
                // ContentResolver.call throws IllegalArgumentException when no provider matches
                // the authority, which is why that case is caught and logged separately.
                return contentResolver.call(new Uri.Builder().scheme("content")
                        .authority("com.hihonor.id.router.routercontentprovider").build(),
                        "queryPluginVersion", pluginName, null);
            } catch (IllegalArgumentException e) {
                AdLog.warn(LOG_TAG, "Unable to find RouterContentProvider");
                return null;
            } catch (Exception e) {
                AdLog.warn(LOG_TAG, "Unexpected error occurred when querying plugin version");
                return null;
            }
        }
    }

    @Nullable
    public static String readLocalVersion() {
        try {
            // Returns null both when nothing has been stored and when reading preferences throws.
            return PrefsManager.getInstance().getString(SP_KEY_ADSKIT_VER, (String)null);
        } catch (Exception e) {
            AdLog.warn(LOG_TAG, LogHelper.appendError(e, LogHelper.newBuilder("queryLocalAdsKitVer failed,  e: ")));
            return null;
        }
    }

    public static String fetchRemoteVersionName() {
        String versionName = null;
        try {
            Bundle queryRouterBundle = queryRouterBundle(HnAds.get().getContext(), PACKAGE_NAME);
            // The result only counts when the bundle has the versionName key; an empty string
            // under that key is returned but neither stored nor cached.
            if (queryRouterBundle != null && queryRouterBundle.containsKey(VERSION_NAME_KEY)) {
                versionName = queryRouterBundle.getString(VERSION_NAME_KEY);
                if (!TextUtils.isEmpty(versionName)) {
                    PrefsManager.getInstance().putString(SP_KEY_ADSKIT_VER, versionName);
                    versionCache = versionName;
                }
                AdLog.info(LOG_TAG, "remote versionName is : %s", queryRouterBundle.getString(VERSION_NAME_KEY));
            } else {
                AdLog.warn(LOG_TAG, "request failed");
            }
        } catch (Exception e) {
            AdLog.warn(LOG_TAG, LogHelper.appendError(e, LogHelper.newBuilder("getAdsKitVersionName failed,  e: ")));
        }
        return versionName;
    }

    public static String getAdsKitVersionName() {
        String cachedVersion = versionCache;
        if (!TextUtils.isEmpty(cachedVersion)) {
            return cachedVersion;
        }
        String readLocalVersion = readLocalVersion();
        if (!TextUtils.isEmpty(readLocalVersion)) {
            versionCache = readLocalVersion;
            AdLog.info(LOG_TAG, "getAdsKitVersionName from spCache, versionName is : %s", readLocalVersion);
            // The stored value is returned now, while a remote read is submitted to refresh
            // preferences and the cache for later calls.
            TaskExecutor.submit(() -> fetchRemoteVersionName());
        } else if (!TaskExecutor.isMainThread()) {
            // Off the main thread the remote query runs inline, otherwise it is deferred
            fetchRemoteVersionName();
        } else {
            // On the main thread the query is submitted instead, so this call returns the current
            // cache, which is usually still null here because it only ever receives non-empty
            // values.
            TaskExecutor.submit(() -> fetchRemoteVersionName());
        }
        // After an inline query this holds the new version if the remote read succeeded.
        return versionCache;
    }
}

/*
 * Uses a ContentProvider only as a startup hook. Android creates declared providers before the
 * application's own onCreate runs, so onCreate here registers HnAds activity lifecycle tracking
 * early. All data operations are no-ops that return zero or null, and the provider serves no
 * content.
 */
package com.hihonor.adsdk.base.api;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.common.log.AdLog;

public class AdLifecycleProvider extends ContentProvider {
    private static final String LOG_TAG = "AdLifecycleProvider";

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    @Nullable
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    @Nullable
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        return null;
    }

    /**
     * Always returns true, so the provider counts as loaded even when no lifecycle hook was
     * registered.
     */
    @Override
    public boolean onCreate() {
        AdLog.log(LOG_TAG, "AdLifecycleProvider onCreate.");
        Context context = getContext();
        // getContext can be null, and in that case registration is skipped rather than failing.
        if (context != null) {
            Context applicationContext = context.getApplicationContext();
            // The instanceof test also covers a null application context. Registration only runs
            // when the context really is an Application, because the lifecycle API needs one.
            if (applicationContext instanceof Application) {
                HnAds.get().initActivityLifecycle((Application) applicationContext);
                AdLog.log(LOG_TAG, "AdLifecycleProvider init lifecycle.");
            }
        }
        return true;
    }

    @Override
    @Nullable
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}

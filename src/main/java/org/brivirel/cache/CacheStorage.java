package org.brivirel.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.database.Cursor;

import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.databases.VirtualTable;

import org.brivirel.log.HLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The packages cached on this device, one folder each under the files folder, and the listeners
 * told of their installs, updates and removals.
 */
public class CacheStorage {
    private static final String TAG = "CacheStorage";
    private static volatile CacheStorage instance;

    private volatile Context context;
    private final Map<String, Cache> caches = new ConcurrentHashMap<>();
    private final List<PackageListener> listeners = new CopyOnWriteArrayList<>();

    private CacheStorage(Context context) {
        this.context = context;
    }

    /**
     * The storage of this process, on the folders of the given context's application.
     */
    public static CacheStorage getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (CacheStorage.class) {
            if (instance == null) {
                instance = new CacheStorage(app);
            } else if (instance.context != app) {
                // another Application of this process (a new start under the test host)
                instance.context = app;
                instance.caches.clear();
            }
        }
        return instance;
    }

    public Cache getCache(String packageName) {
        return caches.computeIfAbsent(packageName, pkg -> new Cache(context, pkg));
    }

    public boolean hasCache(String packageName) {
        return packageName != null && getCache(packageName).ready();
    }

    /**
     * The cached packages that have a manifest.
     */
    public List<Cache> availableCaches() {
        List<Cache> result = new ArrayList<>();
        File[] dirs = Cache.getResourceRoot(context).listFiles(File::isDirectory);
        if (dirs == null) {
            return result;
        }
        for (File dir : dirs) {
            Cache cache = getCache(dir.getName());
            if (cache.ready()) {
                result.add(cache);
            }
        }
        return result;
    }

    public void addPackageListener(PackageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Tells the listeners that a package was installed (or, with isUpdate, updated) by another
     * component (the game process); its manifest is read again.
     */
    public void dispatchPackageInstalledFromSub(Context context, String packageName, AppItem appItem,
                                                boolean isUpdate) {
        getCache(packageName).getAppInfo(false);
        for (PackageListener listener : listeners) {
            if (isUpdate) {
                listener.onPackageUpdated(packageName, appItem);
            } else {
                listener.onPackageInstalled(packageName, appItem);
            }
        }
    }

    /**
     * Virtual packages (other names of a game) run the main package: each virtual name is recorded
     * against the main package in the virtual package table, replacing what it was recorded
     * against before. With isUpdate false, names already recorded are left as they are.
     */
    public void dispatchPackageInfoFromSubForVirtual(Context context, String mainPackage,
                                                     List<String> virtualPackages, boolean isUpdate) {
        if (virtualPackages == null || mainPackage == null) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        Uri uri = VirtualTable.getContentUri(context);
        for (String virtualPackage : virtualPackages) {
            String[] args = new String[] {virtualPackage};
            if (!isUpdate && isRecorded(resolver, uri, args)) {
                continue;
            }
            try {
                resolver.delete(uri, VirtualTable.Columns.VIRTUAL_PKG + " = ?", args);
                ContentValues values = new ContentValues();
                values.put(VirtualTable.Columns.REAL_PKG, mainPackage);
                values.put(VirtualTable.Columns.VIRTUAL_PKG, virtualPackage);
                resolver.insert(uri, values);
            } catch (RuntimeException e) {
                HLog.err(TAG, "record virtual package failed: " + virtualPackage, e);
            }
        }
    }

    private static boolean isRecorded(ContentResolver resolver, Uri uri, String[] args) {
        try (Cursor cursor = resolver.query(uri, null, VirtualTable.Columns.VIRTUAL_PKG + " = ?", args, null)) {
            return cursor != null && cursor.getCount() > 0;
        } catch (RuntimeException e) {
            HLog.err(TAG, "query virtual package failed", e);
            return false;
        }
    }
}

/*
 * Builds a runtime in two stages: the constructor first makes the five storage folders, then the
 * shared downloader and the managers that use them, all sharing one cached thread pool. getManager
 * returns those managers by key. loadCore builds the core handle on the calling thread and posts
 * the result to the main thread. createGameHandle wraps a new game handle with the package manager
 * and the user store.
 */
package com.cocos.runtime;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.cocos.game.CocosGameCoreHandle;
import com.cocos.game.CocosGameCoreHandleImpl;
import com.cocos.game.CocosGameHandleImpl;
import com.cocos.game.CocosGameRuntimeV2;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The runtime root: makes its storage folders (rt_runtime_storage_path_app, _cache, _core, _user,
 * _plugin; each defaults to a folder under the app's files), holds the managers and creates the
 * core and game handles. Callbacks come on the main thread.
 */
public class GameRuntimeImpl implements CocosGameRuntimeV2 {
    public final Context context;
    public final File appDir;
    public final File cacheDir;
    public final File coreDir;
    public final File userDir;
    public final File pluginDir;
    /**
     * One cached pool shared by the package, user and plugin managers.
     */
    public final ExecutorService executor = Executors.newCachedThreadPool();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final PluginDownloader downloader;
    public final PackageManager2 packageManager;
    public final UserDataStore userDataStore;
    public final PluginManagerImpl pluginManager;

    public GameRuntimeImpl(@NonNull Context context, Bundle options) throws IllegalAccessException {
        // Kept as the application context and assigned before the storage folders, because
        // storageDir reads it for the default location.
        this.context = context.getApplicationContext();
        // Also makes this application the one AppContextHolder hands out from now on.
        AppContextHolder.init(context);
        // A null options Bundle is treated as empty, so every folder falls back to its default.
        Bundle opts = options == null ? new Bundle() : options;
        appDir = storageDir(opts, "rt_runtime_storage_path_app", "app");
        cacheDir = storageDir(opts, "rt_runtime_storage_path_cache", "cache");
        coreDir = storageDir(opts, "rt_runtime_storage_path_core", "core");
        userDir = storageDir(opts, "rt_runtime_storage_path_user", "user");
        pluginDir = storageDir(opts, "rt_runtime_storage_path_plugin", "plugin");
        // The downloader is made first because the package and plugin managers take it; its files
        // go under the cache folder.
        downloader = new PluginDownloader(cacheDir.getAbsolutePath());
        packageManager = new PackageManager2(downloader, executor, appDir);
        // User data keeps its temporary files in cache/user_temp.
        userDataStore = new UserDataStore(userDir, new File(cacheDir, "user_temp"), executor);
        pluginManager = new PluginManagerImpl(downloader, executor, pluginDir);
    }

    private File storageDir(Bundle options, String key, String fallback) throws IllegalAccessException {
        String path = options.getString(key);
        // A path given in the options is used as is; otherwise the folder is
        // <files>/cocos_runtime/<fallback>, so with no rt_runtime_storage_path_cache the cache
        // goes to <files>/cocos_runtime/cache.
        File dir = path != null ? new File(path) : new File(new File(context.getFilesDir(), "cocos_runtime"), fallback);
        // An existing folder passes; otherwise mkdirs must succeed, and a failure aborts
        // construction with IllegalAccessException.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalAccessException("no permission to create file " + dir.getAbsolutePath());
        }
        return dir;
    }

    @Override
    public Object getManager(@NonNull String key, Bundle options) {
        // Each key returns the one instance made in the constructor, so repeated calls give the
        // same manager.
        switch (key) {
            case KEY_MANAGER_GAME_PACKAGE:
                return packageManager;
            case KEY_MANAGER_USER:
                return userDataStore;
            case KEY_MANAGER_PLUGIN:
                return pluginManager;
            default:
                return null;
        }
    }

    /**
     * Loads the engine library given by the options (rt_core_root_path or
     * rt_core_shared_library_path), else the one shipped with the app.
     */
    @Override
    public void loadCore(Bundle options, @NonNull CoreLoadListener listener) {
        Bundle opts = options == null ? new Bundle() : options;
        CocosGameCoreHandle handle;
        try {
            // Built on the calling thread; any Throwable, errors included, is caught so that it
            // reaches onFailure.
            handle = new CocosGameCoreHandleImpl(opts);
        } catch (Throwable e) {
            // Both outcomes are posted to the main looper rather than passed to the listener
            // directly.
            mainHandler.post(() -> listener.onFailure(e));
            return;
        }
        mainHandler.post(() -> listener.onSuccess(handle));
    }

    @Override
    public void createGameHandle(@NonNull Activity activity, Bundle options, CocosGameCoreHandle coreHandle,
                                 @NonNull GameHandleCreateListener listener) {
        // Without a core handle it fails at once, calling the listener directly on the caller's
        // thread, as the success path below also does.
        if (coreHandle == null) {
            listener.onFailure(new IllegalStateException("core is not loaded"));
            return;
        }
        Bundle opts = options == null ? new Bundle() : options;
        CocosGameHandleImpl impl = new CocosGameHandleImpl(activity, opts);
        // The listener gets a UserGameHandle wrapping the new game handle, with the same options,
        // the package manager and the user store.
        listener.onSuccess(new UserGameHandle(impl, opts, packageManager, userDataStore));
    }
}

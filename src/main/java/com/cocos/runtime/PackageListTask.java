/*
 * Lists the installed packages on a worker thread and posts the outcome to the handler's thread.
 * The futures and tasks maps are shared with the caller, and both entries under key are removed in
 * the posted action just before the listener is called, on success or on interruption.
 */
package com.cocos.runtime;

import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.cocos.game.CocosGamePackageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.Future;

/**
 * Lists the installed packages: each game folder under the package dir whose detail.json gives
 * its info. The result and the removal from the maps are posted to the handler.
 */
public class PackageListTask implements Runnable {
    public final PackageManager2 manager;
    public final Handler handler;
    public final WeakHashMap<String, Future<?>> futures;
    public final WeakHashMap<String, PackageListTask> tasks;
    public final String key;
    public final File packageDir;
    public final CocosGamePackageManager.PackageListListener listener;
    /**
     * Set at the start of run, so it is true once a worker has picked the task up.
     */
    public boolean started = false;

    public PackageListTask(@NonNull PackageManager2 manager, @NonNull Handler handler,
                           @NonNull WeakHashMap<String, Future<?>> futures,
                           @NonNull WeakHashMap<String, PackageListTask> tasks, @NonNull String key,
                           @NonNull File packageDir, @NonNull CocosGamePackageManager.PackageListListener listener) {
        this.manager = manager;
        this.handler = handler;
        this.futures = futures;
        this.tasks = tasks;
        this.key = key;
        this.packageDir = packageDir;
        this.listener = listener;
    }

    @Override
    public void run() {
        started = true;
        List<Bundle> packages = new ArrayList<>();
        // listFiles gives null when packageDir is missing or is not a directory; that case falls
        // through to onListSuccess with a zero-length array.
        File[] games = packageDir.listFiles();
        if (games != null) {
            for (File game : games) {
                // Checked before each entry, so interrupting the task's future stops the scan at
                // the next folder; the partial list is dropped and the listener gets
                // onListFailure.
                if (Thread.currentThread().isInterrupted()) {
                    handler.post(() -> {
                        futures.remove(key);
                        tasks.remove(key);
                        listener.onListFailure(new InterruptedException("list package interrupted"));
                    });
                    return;
                }
                // A folder counts only with a detail.json inside it; getPackageInfo may still
                // return null for it, and such folders are skipped.
                if (game.isDirectory() && new File(game, "detail.json").isFile()) {
                    Bundle info = manager.getPackageInfo(game.getName());
                    if (info != null) {
                        packages.add(info);
                    }
                }
            }
        }
        // Converted on the worker so the posted action captures a final array.
        final Bundle[] result = packages.toArray(new Bundle[0]);
        handler.post(() -> {
            futures.remove(key);
            tasks.remove(key);
            listener.onListSuccess(result);
        });
    }
}

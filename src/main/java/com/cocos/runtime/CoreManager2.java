/*
 * Manages runtime cores kept as subdirectories of coreDir. getCoreInfo reads a core's detail.json,
 * while install, list and remove run as tasks submitted to the shared executor. Each task and its
 * Future sit in weak maps keyed by core path, core name or a nanoTime string. Downloads go through
 * a CoreDownloader created on first use, whose per-URL listener lists let several requests for one
 * URL share a single transfer. cancelCoreRequest cancels the download tag and every tracked
 * Future, reports failure where the task's own flag shows it had not completed, then empties all
 * the maps.
 */
package com.cocos.runtime;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cocos.game.CocosGameCoreManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import unnamed.LogHelper;

public class CoreManager2 implements CocosGameCoreManager{
    public final PluginDownloader store;
    public final ExecutorService executor;
    public final File coreDir;
    public final File tempDir;

    public CoreDownloader downloader;
    /**
     * Keyed by the rt_core_path argument; with weak keys an entry can disappear once the key
     * string is not referenced elsewhere, so lookups may return null.
     */
    public final WeakHashMap<String, CoreInstaller> installTasks = new WeakHashMap<> ();
    public final WeakHashMap<String, CoreListTask> listTasks = new WeakHashMap<> ();
    public final WeakHashMap<String, RemoveCoreTask> removeTasks = new WeakHashMap<> ();
    public final WeakHashMap<String, Future<?>> installFutures = new WeakHashMap<> ();
    public final WeakHashMap<String, Future<?>> listFutures = new WeakHashMap<> ();
    public final WeakHashMap<String, Future<?>> removeFutures = new WeakHashMap<> ();
    /**
     * Holds the nanoTime key strings strongly, so the matching listTasks and listFutures entries
     * stay in their weak maps until listCore prunes finished keys or cancel clears them.
     */
    private final Set<String> listKeys = new HashSet<> ();

    /**
     * Returns null unless coreDir/coreName/detail.json exists; otherwise reports the folder path,
     * the manifest's app version as rt_core_version and its entry path as rt_core_version_desc.
     */
    @Override
    public Bundle getCoreInfo (String coreName) {
        File packageDirectory = new File (coreDir, coreName);
        if (!packageDirectory.exists ()) {
            return null;
        }

        File manifest = new File (packageDirectory, "detail.json");
        if (!manifest.exists ()) {
            return null;
        }

        PackageManifest pm = new PackageManifest(manifest.getAbsolutePath());

        Bundle info = new Bundle ();
        info.putString ("rt_core_path", packageDirectory.getAbsolutePath ());
        info.putString ("rt_core_version", pm.getAppVersion());
        info.putString ("rt_core_version_desc", pm.getEntryPath());
        return info;
    }

    @Override
    public void installCore(@NonNull Bundle arguments, @NonNull CoreInstallListener listener) {
        CoreInstaller task = new CoreInstaller(coreDir.getAbsolutePath(), arguments, listener);
        // Keyed by rt_core_path, so installing the same path again replaces the tracked task and
        // Future, and cancelCoreRequest then reaches only the newer one.
        String key = arguments.getString ("rt_core_path");
        installTasks.put (key, task);
        installFutures.put(key, executor.submit(task));
    }

    @Override
    public void downloadCore (@NonNull Bundle arguments, @NonNull CoreDownloadListener listener) {
        // Made once and reused, so its per-URL listener map lasts across calls.
        if (downloader == null) {
            downloader = new CoreDownloader(coreDir.getAbsolutePath(), tempDir.getAbsolutePath(), store);
        }
        CoreDownloader downloader = this.downloader;
        String url = arguments.getString("rt_core_url", null);
        // A missing or empty rt_core_url fails at once, before any folder is made.
        if (TextUtils.isEmpty(url)) {
            listener.onDownloadFailure(new IllegalArgumentException("KEY_CORE_URL is not set"));
        } else {
            List<CoreDownloadListener> listeners = downloader.listeners.get(url);
            if (listeners != null) {
                // a download of this url is already running, join it
                if (!listeners.contains(listener)) {
                    // A joining listener gets its own start callback here, because the loop below
                    // only announced start to the listeners present when the download began; a
                    // listener already in the list is ignored.
                    listener.onDownloadStart();
                    listeners.add(listener);
                }
            } else {
                // First request for this URL: the list is registered before the download starts so
                // later calls for the same URL join it.
                ArrayList<CoreDownloadListener> newListeners = new ArrayList<>();
                newListeners.add(listener);
                downloader.listeners.put(url, newListeners);
                CoreDownloader.Task task = downloader.new Task();
                String hash = arguments.getString("rt_core_hash", null);
                task.url = url;
                // Each URL gets a folder named by the MD5 of the URL, for example
                // baseDir/core_<md5>/, so different URLs use separate folders.
                task.dir = downloader.baseDir + "/core_" + Md5Util.md5String(url) + "/";
                File dir = new File(task.dir);
                if (!dir.exists() && !dir.mkdirs()) {
                    CoreDownloader.notifyFailure(downloader, url,
                            new IllegalAccessException(LogHelper.newBuilder("no permission to make dirs at").append(downloader.baseDir).toString()));
                } else {
                    File detail = new File(task.dir, "detail.json");
                    // drop a previous download whose hash does not match
                    if (detail.exists() && (TextUtils.isEmpty(hash) || !hash.equals(Md5Util.md5File(detail)))) {
                        // A missing hash counts as a mismatch too, so without rt_core_hash an
                        // existing detail.json is always fetched again.
                        detail.delete();
                    }
                    // Re-reads the map, so the null check covers a list removed since it was put.
                    List<CoreDownloadListener> current = downloader.listeners.get(url);
                    if (current != null) {
                        for (CoreDownloadListener l : current) {
                            l.onDownloadStart();
                        }
                    }
                    // A kept detail.json, one whose MD5 matched the hash, skips the network and
                    // goes straight to the task's downloaded step.
                    if (detail.exists()) {
                        task.onDownloaded(detail.getPath());
                    } else {
                        String detailPath = detail.getAbsolutePath();
                        // Uses the rt_core_download tag, which cancelCoreRequest cancels.
                        downloader.store.download("rt_core_download", url, hash, detailPath,
                                new CoreDownloadCallback(task, url, hash, detailPath));
                    }
                }
            }
        }
    }

    /**
     * Before adding a task, drops keys whose Future is finished or no longer mapped, so listKeys
     * only holds outstanding lists.
     */
    @Override
    public void listCore (@NonNull CoreListListener listener) {
        for (Iterator<String> it = listKeys.iterator (); it.hasNext (); ) {
            Future<?> f = listFutures.get (it.next ());
            if (f == null || f.isDone ()) {
                it.remove ();
            }
        }
        // A nanoTime string gives each call its own key, so concurrent lists do not replace each
        // other's entries.
        String key = System.nanoTime() + "";
        listKeys.add (key);
        CoreListTask task = new CoreListTask(coreDir.getAbsolutePath(), listener);
        listTasks.put (key, task);
        listFutures.put(key, executor.submit(task));
    }

    @Override
    public void removeCore(@NonNull String coreName, @NonNull CoreRemoveListener listener) {
        // Clears cleanLinks on every tracked remove task, so only the newest request, set below,
        // has it true.
        for (Map.Entry<String, RemoveCoreTask> e : removeTasks.entrySet ()) {
            RemoveCoreTask t = e.getValue();
            if (t != null) {
                t.cleanLinks = false;
            }
        }
        RemoveCoreTask task = new RemoveCoreTask(coreDir.getAbsolutePath(), coreName, listener);
        task.cleanLinks = true;
        // Keyed by core name, so removing the same core again replaces the tracked task and
        // Future.
        removeTasks.put (coreName, task);
        removeFutures.put(coreName, executor.submit(task));
    }

    @Override
    public void cancelCoreRequest () {
        if (downloader != null) {
            // Emptying the per-URL lists means the next downloadCore for any URL starts a fresh
            // list and a new transfer.
            downloader.listeners.clear();
            downloader.store.cancel("rt_core_download", true);
        }

        for (Map.Entry<String, Future<?>> e : installFutures.entrySet ()) {
            // Future.cancel returns false for tasks already done or cancelled, so those listeners
            // get no cancel failure; cancelled tasks report one only while finished is still
            // false.
            if (e.getValue ().cancel (true)) {
                CoreInstaller task = installTasks.get (e.getKey ());
                if (task != null && !task.finished) {
                    task.listener.onInstallFailure(new Throwable("installation cancelled"));
                }
            }
        }
        installFutures.clear ();
        installTasks.clear ();

        for (Map.Entry<String, Future<?>> e : removeFutures.entrySet ()) {
            if (e.getValue ().cancel (true)) {
                RemoveCoreTask task = removeTasks.get (e.getKey ());
                // Remove tasks are judged by running instead: failure is reported only if the task
                // had not set running.
                if (task != null && !task.running) {
                    task.listener.onRemoveFailure(new Throwable("core removing cancelled"));
                }
            }
        }
        removeFutures.clear();
        removeTasks.clear();

        for (Map.Entry<String, Future<?>> e : listFutures.entrySet ()) {
            if (e.getValue ().cancel (true)) {
                CoreListTask task = listTasks.get (e.getKey ());
                if (task != null && !task.finished) {
                    task.listener.onListFailure(new Throwable("listing cancelled"));
                }
            }
        }
        listFutures.clear ();
        listTasks.clear ();
        listKeys.clear ();
    }

    public CoreManager2(PluginDownloader downloader, ExecutorService executor, File coreDir, File tempDir) {
        this.store = downloader;
        this.executor = executor;
        this.coreDir = coreDir;
        this.tempDir = tempDir;
    }
}

/*
 * Deletes one game's package folder on an executor thread and reports the outcome on the given
 * Handler's thread. It sets started before anything else, and cancelPackageRequest reads that flag
 * to decide whether a cancelled task still needs a failure callback. Each outcome first removes
 * this task's entries from the shared futures and tasks maps by packageName, then calls the
 * listener. A folder that does not exist is reported as a failure, not a success.
 */
package com.cocos.runtime;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.cocos.game.CocosGamePackageManager;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import java.io.File;
import java.util.WeakHashMap;
import java.util.concurrent.Future;

@NBSInstrumented
public class PackageRemoveTask implements Runnable {
    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
    public final Handler handler;
    public final WeakHashMap<String, Future<?>> futures;
    public final WeakHashMap<String, PackageRemoveTask> tasks;
    public final String packageName;
    public final File packageDir;
    public final CocosGamePackageManager.PackageRemoveListener listener;
    /**
     * Set at the start of run, so it stays false only for a task cancelled before it ran.
     */
    public boolean started = false;

    @Override
    public void run () {
        // preRunMethod and sufRunMethod bracket each run, and both return paths call sufRunMethod
        // before leaving.
        NBSRunnableInstrumentation.preRunMethod(this);
        started = true;

        packageDir.getAbsolutePath ();
        if (!packageDir.exists ()) {
            // Map cleanup and the callback are posted, so they happen on the handler's thread, not
            // the executor's.
            handler.post(new Runnable() {
                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                @Override
                public void run() {
                    NBSRunnableInstrumentation.preRunMethod(this);
                    futures.remove(packageName);
                    tasks.remove(packageName);
                    listener.onRemoveFailure(new Throwable("game package not exists"));
                    NBSRunnableInstrumentation.sufRunMethod(this);
                }
            });
            NBSRunnableInstrumentation.sufRunMethod(this);
            return;
        }

        // Deletion itself runs on the executor thread; its result is captured for the posted
        // callback.
        boolean ok = IoUtils2.deleteRecursive (packageDir);
        // listeners are notified on the handler's thread
        handler.post(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                // The entries leave the maps before the listener runs, so a listener that starts
                // another removal of the same game registers it after this cleanup.
                futures.remove(packageName);
                tasks.remove(packageName);

                if (ok) {
                    listener.onRemoveSuccess();
                } else {
                    listener.onRemoveFailure(new Throwable("game package remove failure"));
                }
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });
        NBSRunnableInstrumentation.sufRunMethod(this);
    }

    public PackageRemoveTask (@NonNull Handler handler,
                       @NonNull WeakHashMap<String, Future<?>> futures,
                       @NonNull WeakHashMap<String, PackageRemoveTask> tasks,
                       @NonNull String packageName,
                       @NonNull File packageDir,
                       @NonNull CocosGamePackageManager.PackageRemoveListener listener) {
        this.handler = handler;
        this.futures = futures;
        this.tasks = tasks;
        this.packageName = packageName;
        this.packageDir = packageDir;
        this.listener = listener;
    }
}

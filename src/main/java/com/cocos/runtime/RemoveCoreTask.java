/*
 * Deletes the core directory named name under directory and, when cleanLinks is set, then deletes
 * the files collected from directory unless a symbolic link found in one of its subdirectories
 * points at them. The outcome reaches the listener through success or failure notifiers posted to
 * the main thread. The first failed deletion stops the task, and deletions made before it stay
 * done. cleanLinks must be set before run starts, since it is read only once during the run.
 */
package com.cocos.runtime;

import android.os.Handler;
import android.os.Looper;
import android.system.Os;

import androidx.annotation.NonNull;

import com.cocos.game.CocosGameCoreManager;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

@NBSInstrumented
public class RemoveCoreTask implements Runnable {
    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
    public final String name;
    public final Handler handler;
    public final String directory;
    public final CocosGameCoreManager.CoreRemoveListener listener;

    /**
     * The constructor sets this to false, so link cleaning happens only when a caller enables it
     * before run.
     */
    public boolean cleanLinks;
    public boolean running;

    @Override
    public void run() {
        NBSRunnableInstrumentation.preRunMethod(this);
        // Set when run starts; the code shown never sets it back to false.
        running = true;

        //  remove main directory
        final File coreDirectory = new File(directory, name);
        // A missing core directory is not an error; the task moves on to link cleaning and
        // success.
        if (coreDirectory.exists()) {
            if (!IoUtils2.deleteRecursive(coreDirectory)) {
                if (null != listener) {
                    final Throwable e = new Throwable("core remove failure");
                    handler.post(new RemoveFailureNotifier(this, e));
                }
                NBSRunnableInstrumentation.sufRunMethod(this);
                return;
            }
        }

        if (cleanLinks) {
            final ArrayList<String> subDirectories = new ArrayList<>();
            IoUtils2.listDirectories(directory, subDirectories);
            final ArrayList<String> files = new ArrayList<>();
            IoUtils2.collectFiles(directory, files, false);
            for (final String path : files) {
                // set when a symlink still points at this file
                boolean bad = false;
                // With no subdirectories there are no links to check, so every collected file is
                // deleted.
                if (!subDirectories.isEmpty()) {
                    // This list is created once per file and keeps the links gathered from earlier
                    // subdirectories, so each pass also rechecks those.
                    final ArrayList<String> linkPaths = new ArrayList<>();
                    final Iterator<String> dirIterator = subDirectories.iterator();
                    searchLinks:
                    while (dirIterator.hasNext()) {
                        IoUtils2.collectFiles(dirIterator.next(), linkPaths, true);
                        if (linkPaths.isEmpty()) {
                            continue;
                        }
                        final Iterator<String> linkIterator = linkPaths.iterator();
                        while (linkIterator.hasNext()) {
                            final String link = linkIterator.next();
                            // File.exists follows the link, so a link whose target is already gone
                            // is skipped.
                            if (!new File(link).exists()) {
                                continue;
                            }
                            try {
                                // readlink returns the target exactly as stored, so the match is a
                                // plain string comparison: a relative target does not equal an
                                // absolute path. A path that is not a link throws, which is
                                // printed and skipped.
                                if (path.equals(Os.readlink(link))) {
                                    bad = true;
                                    break searchLinks;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // A file that a link still points at is kept and the loop moves on to the next
                    // file.
                    if (bad) {
                        continue;
                    }
                }

                // The first file that fails to delete ends the task with a failure, leaving any
                // later files in place.
                if (!new File(path).delete()) {
                    if (null != listener) {
                        final Throwable e = new Throwable("core remove, file delete failure");
                        handler.post(new RemoveFailureNotifier(this, e));
                    }
                    NBSRunnableInstrumentation.sufRunMethod(this);
                    return;
                }
            }
        }

        // The constructor marks listener as non-null, but it is still checked here, as on the
        // failure paths.
        if (null != listener) {
            handler.post(new RemoveSuccessNotifier(this));
        }
        NBSRunnableInstrumentation.sufRunMethod(this);
    }

    public RemoveCoreTask(final String directory,
                          @NonNull final String name,
                          @NonNull final CocosGameCoreManager.CoreRemoveListener listener) {
        this.directory = directory;
        this.listener = listener;
        this.name = name;

        // Bound to the main looper, so notifiers run on the main thread whatever thread executes
        // this task.
        this.handler = new Handler(Looper.getMainLooper());
        this.running = false;
        this.cleanLinks = false;
    }
}

/*
 * Installs a game package archive when run on a worker thread. It reads paths and IDs from a
 * Bundle, checks that the required keys exist, and optionally compares an MD5 hash. For a
 * non-merge main package update it clears the app directory, then unzips the archive. After
 * unzipping it rewrites a JSON detail file with the game ID, version, extra text and subpackage
 * list. Every listener callback is posted to the handler in the order start, progress, then
 * success or failure. Success, and failure through InstallFailureNotifier, removes the gameId
 * entry from the shared futures and tasks maps.
 */
package com.cocos.runtime;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.cocos.game.CocosGamePackageManager;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.WeakHashMap;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class PackageInstallTask implements Runnable {

    /**
     * Static helper so the anonymous unzip callbacks can post an InstallFailureNotifier for this
     * task.
     */
    public static void postFailure(PackageInstallTask packageInstallTask, Throwable error) {
        packageInstallTask.handler.post(new InstallFailureNotifier(packageInstallTask, error));
    }

    /**
     * Shared with the code that schedules installs and keyed by game ID. Entries are removed on
     * the handler thread when an install ends.
     */
    public final WeakHashMap<String, Future<?>> futures;

    public final Handler handler;

    public final CocosGamePackageManager.PackageInstallListener listener;

    public final Bundle params;

    /**
     * Set as soon as run begins, before any validation, so it is true even for tasks that fail at
     * once.
     */
    public boolean started = false;

    /**
     * Stays "" until run reads rt_package_game_id, and becomes null if that key is missing.
     */
    public String gameId = "";

    public final WeakHashMap<String, com.cocos.runtime.PackageInstallTask> tasks;

    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

    public PackageInstallTask(@NonNull Handler handler,
                       @NonNull WeakHashMap<String, Future<?>> futures,
                       @NonNull WeakHashMap<String, com.cocos.runtime.PackageInstallTask> tasks,
                       @NonNull Bundle params,
                       @NonNull CocosGamePackageManager.PackageInstallListener listener) {
        this.handler = handler;
        this.futures = futures;
        this.tasks = tasks;
        this.params = params;
        this.listener = listener;
    }


    public void run() {
        NBSRunnableInstrumentation.preRunMethod(this);
        this.started = true;
        // These three paths fall back to "" when absent, while game ID, package path and version
        // below are required.
        final String contentPath = params.getString("rt_package_content_path", "");
        final String detailPath = params.getString("rt_package_detail_path", "");
        final String appDir = params.getString("package_app_dir", "");
        // The required keys are checked in order. The first one missing posts an
        // IllegalArgumentException and returns before onInstallStart is ever posted.
        this.gameId = params.getString("rt_package_game_id");
        if (this.gameId == null) {
            handler.post(
                    new InstallFailureNotifier(
                            this,
                            new IllegalArgumentException("can't find package id from rt_package_game_id")));
            // The instrumentation bracket is closed before every early return.
            NBSRunnableInstrumentation.sufRunMethod(this);
            return;
        }
        final String packagePath = params.getString("rt_package_path");
        if (packagePath == null) {
            handler.post(
                    new InstallFailureNotifier(
                            this,
                            new IllegalArgumentException("can't find package path from" + "rt_package_path")));
            NBSRunnableInstrumentation.sufRunMethod(this);
            return;
        }
        final String version = params.getString("rt_package_version");
        if (version == null) {
            handler.post(new InstallFailureNotifier(
                    this,
                    new IllegalArgumentException("can't find package version from rt_package_version")));
            NBSRunnableInstrumentation.sufRunMethod(this);
            return;
        }
        String md5Hash = params.getString("rt_package_hash");
        // The hash is checked only when one is given. It is compared with equals, so it must match
        // the exact string that Md5Util.md5FilePath returns for the archive.
        if (!TextUtils.isEmpty(md5Hash) && !md5Hash.equals(Md5Util.md5FilePath(packagePath))) {
            handler.post(new InstallFailureNotifier(this, new Throwable("MD5 don't match")));
            NBSRunnableInstrumentation.sufRunMethod(this);
            return;
        }
        final String extra = params.getString("rt_package_extra");
        final boolean merge = params.getBoolean("rt_package_merge", false);
        final boolean deleteCpk = params.getBoolean("rt_package_delete_cpk", true);
        final String subpackageRoot = params.getString("rt_package_subpackage_root");
        // A missing or empty subpackage root means the archive is the main package.
        final boolean isMainPackageUpdate = TextUtils.isEmpty(subpackageRoot);
        // 非合并模式，并且当前包是主包更新，需要删除应用目录下所有子文件
        if (!merge && isMainPackageUpdate) {
            // This runs on the worker thread before the start callback is posted and before
            // anything is unzipped.
            IoUtils2.deleteChildren(appDir, null);
        }

        // Start is posted only after validation and cleanup, so rejected bundles never report a
        // start.
        handler.post(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                listener.onInstallStart();
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });
        // The archive is extracted into contentPath, using an empty password when none is
        // supplied. Results come back only through the listener below.
        ZipUtils.unzip(
                packagePath,
                contentPath,
                "",
                null,
                false,
                params.getString("rt_package_password", ""),
                new ZipUtils.UnzipListener() {

                    @Override
                    public boolean isCancelled() {
                        // Reports cancelled once the current thread's interrupt flag is set, for
                        // example when a Future running this task is cancelled with interruption.
                        return Thread.currentThread().isInterrupted();
                    }

                    @Override
                    public void onProgress(final float progress) {
                        // Each progress value is posted as its own message, so the listener
                        // receives them in order on the handler thread.
                        handler.post(new Runnable() {
                            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                            public void run() {
                                NBSRunnableInstrumentation.preRunMethod(this);
                                listener.onInstallProgress(progress);
                                NBSRunnableInstrumentation.sufRunMethod(this);
                            }
                        });
                    }

                    @Override
                    public void onSuccess() {
                        // The existing detail file is read first so its earlier keys and
                        // subpackages carry over. A missing or unreadable file starts a fresh
                        // object. For example, subpackages ["a"] with subpackage root "b" becomes
                        // ["a","b"].
                        JSONObject packageJson =
                                IoUtils2.readJsonObjectFromPath(detailPath);
                        if (packageJson == null) {
                            packageJson = new JSONObject();
                        }
                        FileWriter fileWriter = null;
                        JSONArray subPackages;
                        try {
                          if (!isMainPackageUpdate) {
                              subPackages = packageJson.optJSONArray("subpackages");
                              if (subPackages == null) {
                                  subPackages = new JSONArray();
                              }
                              subPackages.put(subpackageRoot);
                              packageJson.put("subpackages", subPackages);
                          }
                          packageJson.put("rt_package_game_id", gameId);
                          packageJson.put("rt_package_version", version);
                          if (extra != null) {
                              packageJson.put("rt_package_extra", extra);
                          }
                        }catch (JSONException e) {
                            // On a JSON error, the extracted content is cleared unless merging,
                            // and the exception's cause is posted as the failure.
                            if (!merge) {
                                IoUtils2.deleteChildren(contentPath, null);
                            }
                            postFailure(PackageInstallTask.this, e.getCause());
                            return;
                        }
                        try {
                            // FileWriter replaces the whole detail file with the updated JSON.
                            fileWriter = new FileWriter(new File(detailPath));
                            fileWriter.write(packageJson.toString());
                            fileWriter.flush();
                            // 如果需要删除cpk
                            if (deleteCpk) {
                                // The archive is deleted only after the detail file was written.
                                // Deletion is the default when rt_package_delete_cpk is absent.
                                IoUtils2.deletePath(packagePath);
                            }
                            // Success is posted only after the write and the optional delete both
                            // finished without an IOException.
                            handler.post(new Runnable() {
                                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                                public void run() {
                                    NBSRunnableInstrumentation.preRunMethod(this);
                                    futures.remove(gameId);
                                    tasks.remove(gameId);
                                    listener.onInstallSuccess();
                                    NBSRunnableInstrumentation.sufRunMethod(this);
                                }
                            });
                        } catch (IOException e) {
                            // A write failure clears the extracted content unless merging, and
                            // then reports the IOException.
                            if (!merge) {
                                IoUtils2.deleteChildren(contentPath, null);
                            }
                            postFailure(PackageInstallTask.this, e);
                        } finally {
                            try {
                                if (fileWriter != null) {
                                    fileWriter.close();
                                }
                            } catch (IOException e) {
                                // A close failure is only logged. The success or failure message
                                // may already be posted by this point.
                                Log.e("rt_package_install_task", e.getMessage() == null ? "unknown error" : e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(String message, Throwable cause) {
                        // The unzip error message is dropped, and only the cause reaches the
                        // listener.
                        if (!merge) {
                            IoUtils2.deleteChildren(contentPath, null);
                        }
                        postFailure(PackageInstallTask.this, cause);
                    }

                    @Override
                    public void onCancel() {
                        // Cancellation is reported as a failure with an InterruptedException.
                        // Unlike the error path, it leaves the extracted content in place.
                        postFailure(PackageInstallTask.this, new InterruptedException("installPackage.onUnzipInterrupt"));
                    }
                });
        // The instrumentation bracket closes once the unzip call returns.
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}

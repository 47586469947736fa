/*
 * Installs a plugin package by unzipping it into its install directory, and reports success,
 * progress or failure through runnables posted to a handler. It hashes the package first and
 * compares that hash with the one stored in the plugin's detail JSON. If they match and the
 * install directory exists, it reports success without unzipping. Otherwise it removes the old
 * detail file and directory, unzips, then writes the new hash into the detail JSON, reports
 * success and deletes the package. Every failure path clears the contents of the install directory
 * before a PluginFailureNotifier is posted.
 */
package com.cocos.runtime;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cocos.game.CocosGamePluginManagerV2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LogHelper;

@NBSInstrumented
public class PluginInstallTask implements Runnable {
    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
    /**
     * Every outcome is posted through this handler, so listeners run on its thread and not on the
     * thread running this task.
     */
    public final Handler handler;
    public final Bundle args;

    public final String installPath;
    public final String packagePath;
    public final InstallCallback callback;
    public final String detailJsonPath;

    /**
     * Declares no methods; the task casts it to PluginManagerImpl.InstallCallbackImpl whenever it
     * reports success or looks up listeners.
     */
    public interface InstallCallback {
    }

    /**
     * A bundle key that is missing leaves its field null, and run then throws when it builds a
     * File from that null path.
     */
    public PluginInstallTask(@NonNull final Handler handler,
                             @NonNull final Bundle args, @NonNull final InstallCallback callback) {
        this.handler = handler;
        this.args = args;
        this.packagePath = args.getString("rt_plugin_package_path");
        this.installPath = args.getString("path");
        this.detailJsonPath = args.getString("plugin_detail_json_path");
        this.callback = callback;
    }

    @Override
    public void run() {
        NBSRunnableInstrumentation.preRunMethod(this);
        final File detailJson = new File(detailJsonPath);
        final File pluginOfficialDirectory = new File(installPath);
        // Computed before any check so the same hash serves both the comparison with the stored
        // hash and the new detail written after unzip.
        final String packageHash = Md5Util.md5File(new File(packagePath));
        if (detailJson.exists()) {
            //  包可能已经安装过, 校验哈希
            final JSONObject pluginDetail = IoUtils2.readJsonObject(detailJson);
            if (null != pluginDetail) {
                final String oldHash = pluginDetail.optString("rt_plugin_package_hash");
                // An empty stored hash never matches, which forces a reinstall.
                if (!TextUtils.isEmpty(oldHash) && oldHash.equals(packageHash)) {
                    // A matching hash alone is not enough; if the directory has gone, control
                    // falls through to a full reinstall.
                    if (pluginOfficialDirectory.exists()) {
                        handler.post(new Runnable() {
                            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                            @Override
                            public void run() {
                                NBSRunnableInstrumentation.preRunMethod(this);
                                ((PluginManagerImpl.InstallCallbackImpl) callback).onInstallSuccess(args);
                                NBSRunnableInstrumentation.sufRunMethod(this);
                            }
                        });
                        // Each return path ends the instrumentation bracket opened at the start of
                        // run.
                        NBSRunnableInstrumentation.sufRunMethod(this);
                        return;
                    }
                }
            }

            // Deleting the detail before unzipping means an interrupted reinstall cannot later
            // pass the hash check: reportError keeps the install directory itself, so a stale
            // matching hash would otherwise yield a false success.
            if (!detailJson.delete()) {
                final Throwable e = new Throwable("io exception");
                // Passing null as the second argument appears to apply no exclusions, so this
                // clears the directory contents before reporting failure.
                IoUtils2.deleteChildren(installPath, (ArrayList) null);
                handler.post(new PluginFailureNotifier(this, e));
                NBSRunnableInstrumentation.sufRunMethod(this);
                return;
            }
            // Clears the previous install so the unzip starts from an empty target.
            if (pluginOfficialDirectory.exists()) {
                IoUtils2.deleteRecursive(pluginOfficialDirectory);
            }
        }

        ZipUtils.unzip(packagePath, installPath, "", null, false, "",
                new ZipUtils.UnzipListener() {
                    @Override
                    public void onProgress(final float progress) {
                        // Each progress report is posted to the handler, so listeners never run on
                        // the unzipping thread.
                        handler.post(new Runnable() {
                            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                            @Override
                            public void run() {
                                NBSRunnableInstrumentation.preRunMethod(this);
                                final String provider = args.getString("provider");
                                final String version = args.getString("version");
                                // Built the same way as in PluginFailureNotifier, so progress
                                // reaches the listeners registered under the same provider and
                                // version.
                                final String key = !TextUtils.isEmpty(version)
                                        ? LogHelper.concat(provider, "_", version) : provider;
                                final Map<String, Object> plugin =
                                        ((PluginManagerImpl.InstallCallbackImpl) callback).manager.installingPlugins.get(key);
                                if (plugin != null) {
                                    final List listeners = (List) plugin.get("listeners");
                                    // Progress is scaled by 100 and truncated, so 0.999 is
                                    // reported as 99.
                                    final int percent = (int) (progress * 100.0F);
                                    for (CocosGamePluginManagerV2.PluginInstallListener listener
                                            : (List<CocosGamePluginManagerV2.PluginInstallListener>) listeners) {
                                        listener.onInstallProgress(args, percent);
                                    }
                                }
                                NBSRunnableInstrumentation.sufRunMethod(this);
                            }
                        });
                    }

                    @Override
                    public void onSuccess() {
                        // The detail file was removed before unzipping, so this reads whatever the
                        // unzip left at that path and starts an empty object when that yields
                        // null.
                        JSONObject newPluginDetail = IoUtils2.readJsonObjectFromPath(detailJsonPath);
                        if (null == newPluginDetail) {
                            newPluginDetail = new JSONObject();
                        }
                        try {
                            newPluginDetail.put("rt_plugin_package_hash", packageHash);
                        } catch (JSONException e) {
                            handler.post(new Runnable() {
                                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                                @Override
                                public void run() {
                                    NBSRunnableInstrumentation.preRunMethod(this);
                                    ((PluginManagerImpl.InstallCallbackImpl) callback).onInstallSuccess(args);
                                    NBSRunnableInstrumentation.sufRunMethod(this);
                                }
                            });
                            return;
                        }

                        // The new detail, hash included, is written before success is posted; this
                        // is the record the next run compares against.
                        try (final FileWriter fileWriter = new FileWriter(detailJsonPath)) {
                            fileWriter.write(newPluginDetail.toString());
                            fileWriter.flush();
                            handler.post(new Runnable() {
                                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                                @Override
                                public void run() {
                                    NBSRunnableInstrumentation.preRunMethod(this);
                                    ((PluginManagerImpl.InstallCallbackImpl) callback).onInstallSuccess(args);
                                    NBSRunnableInstrumentation.sufRunMethod(this);
                                }
                            });
                            fileWriter.close();

                            // The package is removed only after its hash is stored, so on any
                            // earlier failure it stays in place for another attempt.
                            IoUtils2.deletePath(packagePath);
                        } catch (final IOException e) {
                            reportError(PluginInstallTask.this, e);
                        }
                    }

                    @Override
                    public void onError(final String msg, final Throwable e) {
                        reportError(PluginInstallTask.this, e);
                    }

                    @Override
                    public boolean isCancelled() {
                        final Thread currentThread = Thread.currentThread();
                        return currentThread.isInterrupted();
                    }

                    @Override
                    public void onCancel() {
                        // A cancelled unzip is reported to listeners as a failure carrying an
                        // InterruptedException.
                        final InterruptedException ee = new InterruptedException(
                                "installPackage.onUnzipInterrupt");
                        reportError(PluginInstallTask.this, ee);
                    }
                });
        NBSRunnableInstrumentation.sufRunMethod(this);
    }

    /**
     * Shared failure path: it empties the install directory but keeps the directory itself, then
     * posts the failure notification to the task's handler.
     */
    public static void reportError(final PluginInstallTask task, final Throwable throwable) {
        IoUtils2.deleteChildren(task.installPath, (ArrayList) null);

        task.handler.post(new PluginFailureNotifier(task, throwable));
    }
}

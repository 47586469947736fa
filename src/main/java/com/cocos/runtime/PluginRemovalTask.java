/*
 * Deletes an installed plugin directory on whatever thread runs this task and reports the outcome
 * through the main Handler. Leftover temporary files are removed first. If that fails, the plugin
 * directory is left in place and the result depends only on whether it still exists. Every path
 * posts exactly one result, with null meaning success. The callback must be a
 * PluginManager.UninstallListener, since every report casts to it.
 */
package com.cocos.runtime;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;

@NBSInstrumented
public class PluginRemovalTask implements Runnable {
    /**
     * Thread that receives the result; the deletion itself runs on the thread calling run.
     */
    public final Handler mainHandler;
    public final File pluginDir;
    public final File tempDir;
    public final RemovalCallback callback;

    public PluginRemovalTask(@NonNull Handler handler, @NonNull File pluginDir, @NonNull File tempDir, @NonNull RemovalCallback callback) {
        this.mainHandler = handler;
        this.pluginDir = pluginDir;
        this.tempDir = tempDir;
        this.callback = callback;
    }

    @Override
    public void run() {
        this.pluginDir.getAbsolutePath();
        // Step1: 删除残留的临时文件
        if (this.tempDir.exists()) {
            // A failed temp cleanup ends the task before step 2; a plugin directory that is
            // already absent is still reported as uninstalled.
            if (!IoUtils2.deleteRecursive(this.tempDir)) {
                if (this.pluginDir.exists()) {
                    this.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ((PluginManager.UninstallListener) callback).onUninstallResult(pluginDir, new Throwable("plugin uninstall failure"));
                        }
                    });
                } else {
                    this.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ((PluginManager.UninstallListener) callback).onUninstallResult(pluginDir, null);
                        }
                    });
                }
                return;
            }
        }

        // Step2: 删除插件文件
        if (this.pluginDir.exists()) {
            if (IoUtils2.deleteRecursive(this.pluginDir)) {
                this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((PluginManager.UninstallListener) callback).onUninstallResult(pluginDir, null);
                    }
                });
            } else {
                this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((PluginManager.UninstallListener) callback).onUninstallResult(pluginDir, new Throwable("plugin uninstall failure"));
                    }
                });
            }
        } else {
            // A plugin directory that is already gone counts as success, so removing it twice does
            // not report an error.
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    pluginDir.getName();
                    ((PluginManager.UninstallListener) callback).onUninstallResult(pluginDir, null);
                }
            });
        }
    }

    /**
     * 插件移除回调
     */
    public interface RemovalCallback {
    }
}

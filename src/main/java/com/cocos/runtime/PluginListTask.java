/*
 * Scans a plugin directory on whatever thread runs it and reports, through the handler, one Bundle
 * per installed package. A subdirectory counts only if a sibling file named after it plus
 * ".detail.json" parses as JSON with a non-empty rt_plugin_package_hash; its name is split into
 * provider and version. Exactly one listener call is posted per run: onListFailure if the thread
 * is interrupted mid-scan, otherwise onListSuccess with every package found, possibly none. Each
 * run is bracketed by the NBS pre and post calls, including the early return.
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
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

@NBSInstrumented
public class PluginListTask implements Runnable
{
    public static final String TAG = PluginListTask.class.getSimpleName();

    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

    public final Handler handler;

    public final File pluginDir;

    public final CocosGamePluginManagerV2.PluginListListener listener;

    public PluginListTask(@NonNull Handler handler, @NonNull File pluginDir,
                   CocosGamePluginManagerV2.PluginListListener listener)
    {
        this.handler = handler;
        this.pluginDir = pluginDir;
        this.listener = listener;
    }

    @Override
    public void run()
    {
        NBSRunnableInstrumentation.preRunMethod(this);
        // A HashSet, so the result order does not follow the directory listing.
        Set<Bundle> packageMetaSet = new HashSet<>();
        if (this.pluginDir.exists() && this.pluginDir.isDirectory())
        {
            File[] children = this.pluginDir.listFiles();
            if (null != children)
            {
                for (File child : children)
                {
                    // Checked before each entry, so an interrupted scan stops at the next child
                    // and no success is posted.
                    if (Thread.currentThread().isInterrupted())
                    {
                        this.handler.post(new Runnable()
                        {
                            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                            @Override
                            public void run()
                            {
                                NBSRunnableInstrumentation.preRunMethod(this);
                                listener.onListFailure(new InterruptedException("list package interrupted"));
                                NBSRunnableInstrumentation.sufRunMethod(this);
                            }
                        });
                        // The post-run instrumentation call must match the pre-run call on this
                        // early exit too.
                        NBSRunnableInstrumentation.sufRunMethod(this);
                        return;
                    }
                    String packageId = child.getName();
                    if (child.isDirectory())
                    {
                        // The detail file sits beside the package directory, not inside it:
                        // /plugins/foo is described by /plugins/foo.detail.json.
                        JSONObject plugin = IoUtils2.readJsonObject(new File(
                                String.format("%s%s", child.getAbsolutePath(), ".detail.json")));
                        if (null == plugin || TextUtils.isEmpty(plugin.optString("rt_plugin_package_hash")))
                        {
                            continue;
                        }
                        if (!TextUtils.isEmpty(packageId))
                        {
                            Bundle bundle = new Bundle();
                            String path = child.getAbsolutePath();
                            bundle.putString("path", path);
                            // Splits at the first underscore: "game_1.2.0" gives provider "game"
                            // and version "1.2.0", "a_b_c" gives "a" and "b_c", and a name without
                            // one sets provider only, with no version key.
                            int pos = packageId.indexOf("_");
                            if (-1 == pos)
                            {
                                bundle.putString("provider", packageId);
                                String.format("provider: %s\npath: %s", packageId, path);
                            }
                            else
                            {
                                String provider = packageId.substring(0, pos);
                                String version = packageId.substring(pos + 1);
                                bundle.putString("provider", provider);
                                bundle.putString("version", version);
                                String.format("provider: %s\nversion: %s\npath: %s", provider, version, path);
                            }
                            packageMetaSet.add(bundle);
                        }
                        else
                        {
                            continue;
                        }
                    }
                    else
                    {
                        continue;
                    }
                }
            }
        }
        // A missing or non-directory pluginDir arrives here with an empty set, so the listener
        // gets a zero-length array rather than a failure.
        final Bundle[] result = new Bundle[packageMetaSet.size()];
        packageMetaSet.toArray(result);
        final CocosGamePluginManagerV2.PluginListListener tListener = this.listener;
        this.handler.post(new Runnable()
        {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run()
            {
                NBSRunnableInstrumentation.preRunMethod(this);
                tListener.onListSuccess(result);
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}

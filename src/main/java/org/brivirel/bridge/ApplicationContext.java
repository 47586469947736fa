/*
 * Resolves where one game's files live and works on them. readManifest parses the package's
 * manifest.json, and getName and getIcon read from it. getDataDirs gathers three folders: the
 * package's folder under the application root, its folder under the user-data root, and its cache
 * folder; getDiskUsage sums them and clearData deletes them. Paths are rebuilt from the Context on
 * every call, and nothing is cached. For package com.example.game, the manifest is read from
 * filesDir/quickgame/app/com.example.game/decompression/manifest.json.
 */
package org.brivirel.bridge;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.brivirel.log.HLog;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One game's package and the folders its engine uses. The application, core, user-data and plugin
 * folders are shared roots holding a folder per package; the cache folder is the game's own.
 */
public class ApplicationContext {
    private static final String TAG = "ApplicationContext";
    private static final String ROOT = "quickgame";
    private static final String PACKAGE_CONTENT = "decompression";
    private static final String MANIFEST = "manifest.json";
    private static final String KEY_ICON = "icon";
    private static final String KEY_NAME = "name";

    /**
     * Places user data at filesDir/quickgame/user, under the same root that getRootDir builds;
     * getUserDataDir always goes through this provider.
     */
    private static final ApplicationProvider APPLICATION_PROVIDER =
            context -> new File(new File(context.getFilesDir(), ROOT), "user");

    private final Context context;
    private final String pkg;

    public ApplicationContext(Context context, String pkg) {
        this.context = context;
        this.pkg = pkg;
    }

    public static ApplicationProvider getApplicationProvider() {
        return APPLICATION_PROVIDER;
    }

    public Context getContext() {
        return context;
    }

    public String getPackage() {
        return pkg;
    }

    private File getRootDir(String name) {
        return new File(new File(context.getFilesDir(), ROOT), name);
    }

    public File getApplicationDir() {
        return getRootDir("app");
    }

    public File getCocosCoreDir() {
        return getRootDir("core");
    }

    public File getPluginDir() {
        return getRootDir("plugin");
    }

    public File getUserDataDir() {
        return APPLICATION_PROVIDER.getUserDataDir(context);
    }

    public File getCacheDir() {
        // cacheDir/quickgame/<pkg> is already per game, unlike the other roots, and
        // getHttpCacheDir nests http inside it.
        return new File(new File(context.getCacheDir(), ROOT), pkg);
    }

    public File getHttpCacheDir() {
        return new File(getCacheDir(), "http");
    }

    public File getContentDir() {
        return new File(new File(getApplicationDir(), pkg), PACKAGE_CONTENT);
    }

    /**
     * The manifest of the installed package, or null when it is missing or unreadable.
     */
    private JSONObject readManifest() {
        File manifest = new File(getContentDir(), MANIFEST);
        // A missing manifest, or a directory with that name, gives null without logging.
        if (!manifest.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(manifest)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // The whole file is gathered before parsing, because JSONObject needs the full text.
            // The loop ends when read returns -1 at the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            HLog.err(TAG, "cannot read the manifest of " + pkg, e);
            return null;
        }
    }

    /**
     * The game's name from its manifest; empty when there is none.
     */
    public String getName() {
        JSONObject manifest = readManifest();
        // optString gives an empty string when the name key is absent, so this method never
        // returns null.
        return manifest == null ? "" : manifest.optString(KEY_NAME);
    }

    /**
     * The icon named by the package's manifest, or null when the package or its icon is missing.
     */
    public Uri getIcon() {
        JSONObject manifest = readManifest();
        String icon = manifest == null ? null : manifest.optString(KEY_ICON);
        if (TextUtils.isEmpty(icon)) {
            return null;
        }
        // The icon value is taken as a path relative to the content folder. A value that names no
        // regular file gives null instead of a Uri that points nowhere.
        File iconFile = new File(getContentDir(), icon);
        return iconFile.isFile() ? Uri.fromFile(iconFile) : null;
    }

    private File[] getDataDirs() {
        // The cache folder already ends in the package name, while the other two roots are shared
        // and get pkg appended.
        return new File[] {
            new File(getApplicationDir(), pkg), new File(getUserDataDir(), pkg), getCacheDir()
        };
    }

    /**
     * Bytes held by the game's package, user data and cache.
     */
    public long getDiskUsage() {
        long size = 0;
        for (File dir : getDataDirs()) {
            size += sizeOf(dir);
        }
        return size;
    }

    /**
     * Deletes the game's package, user data and cache.
     */
    public void clearData() {
        for (File dir : getDataDirs()) {
            delete(dir);
        }
    }

    private static long sizeOf(File file) {
        // A path that does not exist is not a file and lists no children, so it counts as 0. A
        // folder adds nothing of its own; only the lengths of the files beneath it are summed.
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void delete(File file) {
        // Children are deleted first because File.delete fails on a folder that is not empty.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // A failure is only logged, so clearData carries on with the other folders and reports
        // nothing to its caller.
        if (file.exists() && !file.delete()) {
            HLog.warn(TAG, "cannot delete " + file);
        }
    }
}

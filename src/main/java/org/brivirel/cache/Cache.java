package org.brivirel.cache;

import android.content.Context;
import android.net.Uri;

import org.brivirel.bridge.ApplicationContext;
import org.brivirel.io.FileSource;
import org.brivirel.io.TextReader;
import org.brivirel.log.HLog;
import org.brivirel.model.AppInfo;

import java.io.File;

/**
 * One cached game package: its unpacked resources (with manifest.json) and the certificate it was
 * first installed with.
 */
public class Cache {
    private static final String TAG = "Cache";
    private static final String SIGNATURE_DIR = "signature";
    private static final String MANIFEST = "manifest.json";

    private final Context context;
    private final String packageName;
    private AppInfo appInfo;

    /**
     * Gives the URI to use for a file the cache does not hold.
     */
    public interface FileNotFoundHandler {
        Uri handleFileNotFound(String pkg, String uri);
    }

    Cache(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    /**
     * The folder the install unpacks the package into (the runtime's application folder, then the
     * package, then its content folder).
     */
    public static File getResourceDir(Context context, String packageName) {
        return new ApplicationContext(context, packageName).getContentDir();
    }

    static File getResourceRoot(Context context) {
        return new ApplicationContext(context, null).getApplicationDir();
    }

    public File getResourceDir() {
        return getResourceDir(context, packageName);
    }

    public File getSignatureFile() {
        return new File(new File(context.getFilesDir(), SIGNATURE_DIR), packageName + ".cert");
    }

    public boolean ready() {
        return new File(getResourceDir(), MANIFEST).isFile();
    }

    public AppInfo getAppInfo() {
        return getAppInfo(true);
    }

    /**
     * The manifest of the package; with useCache false it is read again from the file. Null when
     * the package has no readable manifest.
     */
    public synchronized AppInfo getAppInfo(boolean useCache) {
        if (useCache && appInfo != null) {
            return appInfo;
        }
        File manifest = new File(getResourceDir(), MANIFEST);
        if (!manifest.isFile()) {
            return null;
        }
        try {
            appInfo = AppInfo.fromString(context, TextReader.get().read(new FileSource(manifest)));
        } catch (Exception e) {
            HLog.err(TAG, "getAppInfo failed: " + packageName, e);
            appInfo = null;
        }
        return appInfo;
    }
}

/*
 * Opens a resource of the named package's engine as a stream. The engine's resource manager maps
 * the relative path to a content Uri, and the context's content resolver then opens that Uri.
 */
package org.brivirel.io;

import android.content.Context;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.brivirel.log.HLog;
import org.brivirel.runtime.HapEngine;

public class RpkSource implements Source {

    private static final String LOG_TAG = "RpkSource";

    private final Context context;
    private final String packageName;
    private final String path;

    public RpkSource(Context context, String packageName, String path) {
        this.context = context;
        this.packageName = packageName;
        this.path = path;
    }

    @Override
    public InputStream open() {
        Uri uri = HapEngine.getInstance(packageName).getResourceManager().getResource(path);
        // An unresolved path returns null instead of throwing. An unopenable Uri below does the
        // same, so every caller of open must check for null.
        if (uri == null) {
            HLog.err(LOG_TAG, "resource not found: " + " path=" + path);
            return null;
        }
        InputStream stream;
        try {
            stream = context.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            // Wrapping gives the logged text a suffix from IOException(cause), whose message is
            // the cause's class name and message.
            HLog.err(LOG_TAG, "resource not found " + " path=" + path, new IOException(e));
            stream = null;
        }
        return stream;
    }
}

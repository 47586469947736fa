/*
 * A Resource that reads a content uri through the runtime's ContentResolver. Writes always fail,
 * so it can only be the source of copyTo or compressAndCopy.
 */
package org.brivirel.bridge.storage.file;

import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.brivirel.runtime.Runtime;

/**
 * A file another app shares through a content uri, read-only.
 */
public class UriTmpResource extends Resource {
    private final Uri contentUri;

    public UriTmpResource(String uri, Uri contentUri) {
        super(uri);
        this.contentUri = contentUri;
    }

    @Override
    public InputStream openInputStream() throws IOException {
        InputStream in = Runtime.getInstance().getContext().getContentResolver()
                .openInputStream(contentUri);
        // openInputStream may return null. That case becomes a FileNotFoundException, so callers
        // only need to handle IOException.
        if (in == null) {
            throw new FileNotFoundException(contentUri.toString());
        }
        return in;
    }

    @Override
    public OutputStream openOutputStream() throws IOException {
        // In copyTo the source stream is opened first. A copy into this resource therefore fails
        // here before any byte moves, and the already-opened source is closed.
        throw new IOException("read-only: " + contentUri);
    }
}

/*
 * Source that opens a content or file URI through the context's ContentResolver. Each open call
 * returns a new stream, which the caller closes.
 */
package org.brivirel.io;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class UriSource implements Source {
    private final Context context;
    private final Uri uri;

    public UriSource(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    @Override
    public InputStream open() throws IOException {
        return context.getContentResolver().openInputStream(uri);
    }
}

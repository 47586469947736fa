package org.brivirel.bridge.storage.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file a game can address by its uri (such as rt-user://...), with the place its bytes lie.
 */
public abstract class Resource {
    private static final int COMPRESS_QUALITY = 80;

    private final String uri;

    protected Resource(String uri) {
        this.uri = uri;
    }

    public abstract InputStream openInputStream() throws IOException;

    public abstract OutputStream openOutputStream() throws IOException;

    /**
     * Copies the bytes of this resource into the target.
     */
    public void copyTo(Resource target) throws IOException {
        try (InputStream in = openInputStream(); OutputStream out = target.openOutputStream()) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    /**
     * Decodes this resource as an image and writes it into the target as a JPEG of lower quality.
     */
    public void compressAndCopy(Resource target) throws IOException {
        Bitmap bitmap;
        try (InputStream in = openInputStream()) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IOException("not an image: " + uri);
        }
        try (OutputStream out = target.openOutputStream()) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, out)) {
                throw new IOException("compress failed: " + uri);
            }
        } finally {
            bitmap.recycle();
        }
    }
}

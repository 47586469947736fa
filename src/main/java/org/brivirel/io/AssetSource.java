/*
 * Source that opens a named file from the app's packaged assets through the context's
 * AssetManager. Each open call returns a new stream that the caller must close.
 */
package org.brivirel.io;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class AssetSource implements Source {
    private final Context context;
    private final String assetName;

    public AssetSource(Context context, String assetName) {
        this.context = context;
        this.assetName = assetName;
    }

    @Override
    public InputStream open() throws IOException {
        return context.getAssets().open(assetName);
    }
}

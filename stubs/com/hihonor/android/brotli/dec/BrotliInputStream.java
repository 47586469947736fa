/*
 * Stand-in for the Honor ROM's Brotli decoder (com.hihonor.android.brotli.dec.BrotliInputStream),
 * which no registry serves: the served Brotli decoder (org.brotli:dec) under the ROM's name.
 */
package com.hihonor.android.brotli.dec;

import java.io.IOException;
import java.io.InputStream;

public class BrotliInputStream extends org.brotli.dec.BrotliInputStream {
    public BrotliInputStream(InputStream source) throws IOException {
        super(source);
    }
}

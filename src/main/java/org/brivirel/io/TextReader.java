/*
 * Copies a Source's stream into memory in 8 KB chunks and decodes the bytes as UTF-8. One shared
 * instance is handed out through get(), and it holds no per-call state.
 */
package org.brivirel.io;

import org.brivirel.log.HLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads a source as UTF-8 text; null when it cannot be read.
 */
public class TextReader implements Reader<String> {
    private static final String TAG = "TextReader";
    private static final TextReader INSTANCE = new TextReader();

    public static TextReader get() {
        return INSTANCE;
    }

    @Override
    public String read(Source source) {
        // try-with-resources closes the stream on both paths, and an IOException from open, read
        // or close ends in the catch and returns null.
        try (InputStream in = source.open()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            HLog.err(TAG, "read failed", e);
            return null;
        }
    }
}

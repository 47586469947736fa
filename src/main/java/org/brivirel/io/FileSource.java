/*
 * Hands out a new stream over the same file each time open is called; the caller owns and must
 * close each stream.
 */
package org.brivirel.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileSource implements Source {
    private final File file;

    public FileSource(File file) {
        this.file = file;
    }

    @Override
    public InputStream open() throws IOException {
        return new FileInputStream(file);
    }
}

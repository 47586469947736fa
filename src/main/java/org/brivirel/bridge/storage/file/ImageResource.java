/*
 * A Resource kept in one File. Reads open the file directly. Writes first create any missing
 * parent folders, so a copy into a new path succeeds.
 */
package org.brivirel.bridge.storage.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An image kept in a file of the game's storage.
 */
public class ImageResource extends Resource {
    private final File file;

    public ImageResource(String uri, File file) {
        super(uri);
        this.file = file;
    }

    @Override
    public InputStream openInputStream() throws IOException {
        return new FileInputStream(file);
    }

    @Override
    public OutputStream openOutputStream() throws IOException {
        File parent = file.getParentFile();
        // When the parent is already a directory, no folder is made. Otherwise a failed mkdirs
        // ends the write with an IOException.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        // If the file already exists, FileOutputStream truncates it, so earlier content is
        // replaced.
        return new FileOutputStream(file);
    }
}

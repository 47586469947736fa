package org.brivirel.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Something a reader can open as a stream (a file, an asset, a URI).
 */
public interface Source {
    InputStream open() throws IOException;
}

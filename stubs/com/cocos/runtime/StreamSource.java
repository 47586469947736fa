/*
 * Stand-in for the entry source of the Cocos runtime's partial zip4j copy (its core is not here):
 * reads an entry's raw bytes from a stream, keeps the last chunk as read in
 * `buffer` (for pushing back what lies past the entry) and decrypts it when a decrypter is given.
 */
package com.cocos.runtime;

import java.io.IOException;
import java.io.InputStream;

public class StreamSource {
    public final InputStream in;
    public final Decrypter decrypter;
    public byte[] buffer = new byte[0];

    public StreamSource(InputStream in, Decrypter decrypter) {
        this.in = in;
        this.decrypter = decrypter;
    }

    public int read(byte[] dst, int offset, int count) throws IOException {
        int read = in.read(dst, offset, count);
        if (read > 0) {
            if (buffer.length < read) {
                buffer = new byte[Math.max(read, count)];
            }
            System.arraycopy(dst, offset, buffer, 0, read);
            if (decrypter != null) {
                decrypter.decrypt(dst, offset, read);
            }
        }
        return read;
    }

    /** The end of the entry: a plain or ZipCrypto entry has no trailer to check. */
    public void resetStream(InputStream stream) throws IOException {
    }

    public void close() throws IOException {
        in.close();
    }
}

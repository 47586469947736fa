/*
 * Stand-in for the base of the entry streams of the Cocos runtime's partial zip4j copy (its core is
 * not here): reads the entry as its source gives it (stored data); a subclass that
 * transforms the data (InflatingInputStream) overrides the reads.
 */
package com.cocos.runtime;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

public class StreamWrapperBase extends InputStream {
    public final StreamSource source;
    public final byte[] oneByte = new byte[1];

    public StreamWrapperBase(StreamSource source) {
        this.source = source;
    }

    @Override
    public int read() throws IOException {
        return read(oneByte) == -1 ? -1 : oneByte[0] & 0xff;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        return source.read(buffer, offset, count);
    }

    public void resetStream(InputStream stream) throws IOException {
        source.resetStream(stream);
    }

    /** Stored data is read to its exact end, so nothing lies past it. */
    public void pushBackRemaining(PushbackInputStream stream) throws IOException {
    }

    @Override
    public void close() throws IOException {
        source.close();
    }
}

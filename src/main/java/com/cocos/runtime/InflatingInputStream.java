/*
 * Decompresses raw deflate data from a StreamSource, reading it in chunks of the buffer size given
 * at construction. Each read inflates into the caller's buffer and refills the inflater from the
 * source whenever it needs more input. If the source ends before the inflater finishes, the read
 * raises EOFException. pushBackRemaining returns unconsumed compressed bytes to a pushback stream,
 * so data that follows the deflate stream can be read next.
 */
package com.cocos.runtime;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class InflatingInputStream extends StreamWrapperBase {

    public byte[] inputBuffer;
    public Inflater inflater;
    public int lastRead;
    public byte[] singleByte = new byte[1];

    public InflatingInputStream(StreamSource source, int bufferSize) {
        super(source);
        // nowrap is true, meaning the data carries no zlib header or checksum.
        inflater = new Inflater(true);
        inputBuffer = new byte[bufferSize];
    }

    @Override
    public void resetStream(InputStream stream) throws IOException {
        // The native inflater is ended before the new stream is handed to the source.
        if (inflater != null) {
            inflater.end();
            inflater = null;
        }

        // Reset the input stream
        this.source.resetStream(stream);
    }

    @Override
    public int read() throws IOException {
        // Reuses a one-byte array; the mask maps the signed byte to the range 0..255.
        if (read(singleByte) == -1)
            return -1;
        else
            return singleByte[0] & 0xff;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        try {
            while (true) {
                int bytesRead = this.inflater.inflate(buffer, offset, count);
                // Zero output from a finished inflater, or from one asking for a dictionary, is
                // reported as end of stream.
                if (bytesRead == 0) {
                    if (this.inflater.finished() || this.inflater.needsDictionary()) {
                        return -1;
                    } else if (this.inflater.needsInput()) {
                        // lastRead records the chunk size so that pushBackRemaining can locate the
                        // bytes the inflater did not consume.
                        lastRead = source.read(inputBuffer, 0, inputBuffer.length);
                        if (lastRead == -1) {
                            throw new EOFException("Unexpected end of input stream");
                        }
                        inflater.setInput(inputBuffer, 0, lastRead);
                    }
                } else {
                    return bytesRead;
                }
            }
        } catch (DataFormatException ex) {
            throw new IOException(ex);
        }
    }

    @Override
    public void close() throws IOException {
        // Dispose the inflater.
        if (inflater != null)
            inflater.end();

        // Close the input stream
        source.close();
    }

    @Override
    public void pushBackRemaining(PushbackInputStream stream) throws IOException {
        // Example: with lastRead 4096 and remaining 100, the 100 bytes starting at offset 3996 are
        // pushed back.
        int remaining = inflater.getRemaining();
        if (remaining > 0) {
            stream.unread(source.buffer, lastRead - remaining, remaining);
        }
    }
}

/*
 * Decodes little-endian integers from byte arrays, where the first byte is least significant. It
 * also fills buffers from streams and throws ZipException2 on a short read.
 */
package com.cocos.runtime;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

// Helper class to read little endian data
public class LittleEndianReader {
    public final byte[] shortBuf = new byte[2];
    public final byte[] intBuf = new byte[4];
    public final byte[] longBuf = new byte[8];

    /**
     * Reads and interprets an array of 8 bytes as a little-endian long.
     */
    public long readLong(byte[] src, int offset) {
        // When fewer than 8 bytes remain, longBuf is zeroed and only those bytes are copied, so
        // the missing high bytes read as 0. Example: bytes 01 02 03 at the end give 0x030201,
        // which is 197121. Every call overwrites longBuf.
        int len = src.length - offset;
        if (len < 8) {
            Arrays.fill(longBuf, (byte) 0);
        }
        System.arraycopy(src, offset, longBuf, 0, len < 8 ? len : 8);

        return (
                (((long) longBuf[7] & 0xff) << 56) |
                        (((long) longBuf[6] & 0xff) << 48) |
                        (((long) longBuf[5] & 0xff) << 40) |
                        (((long) longBuf[4] & 0xff) << 32) |
                        (((long) longBuf[3] & 0xff) << 24) |
                        (((long) longBuf[2] & 0xff) << 16) |
                        (((long) longBuf[1] & 0xff) << 8) |
                        (((long) longBuf[0] & 0xff))
        );
    }

    /**
     * Reads an int.
     */
    public int readInt(byte[] src, int offset) {
        // Needs four bytes from offset. The fourth byte lands in the sign bit, so a value of 0x80
        // or more there gives a negative int.
        return (
                (src[offset] & 0xff) |
                        ((src[offset + 1] & 0xff) << 8) |
                        ((src[offset + 2] & 0xff) << 16) |
                        ((src[offset + 3] & 0xff) << 24)
        );
    }

    /**
     * Reads an unsigned short.
     */
    public int readShort(byte[] src, int offset) {
        // The result stays within 0 to 65535; bytes 34 12 give 0x1234, which is 4660.
        return (
                (src[offset] & 0xff) |
                        ((src[offset + 1] & 0xff) << 8)
        );
    }

    public final void readFully(InputStream in, byte[] dst, int len) throws IOException {
        if (IoUtils2.readAtMost(in, dst, 0, len) != len) {
            throw new ZipException2("Could not fill buffer");
        }
    }
}

/*
 * Stand-in for the attribution SDK's hex encoder (not here): writes each byte as two
 * lower-case hex digits.
 */
package com.hihonor.gamecenter.attributionsdk.core;

import java.io.IOException;
import java.io.OutputStream;

public class HexEncoder {
    private static final byte[] DIGITS = "0123456789abcdef".getBytes();

    public int encode(byte[] data, int off, int length, OutputStream out) throws IOException {
        for (int i = off; i < off + length; i++) {
            int v = data[i] & 0xff;
            out.write(DIGITS[v >>> 4]);
            out.write(DIGITS[v & 0xf]);
        }
        return length * 2;
    }
}

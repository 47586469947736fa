/*
 * Hex-encodes a byte range by having the shared HexEncoder write into an in-memory stream. The
 * resulting bytes are turned into a String by widening each byte to one char. Any failure during
 * encoding is rethrown as an unchecked HexException that carries the cause.
 */
package com.hihonor.gamecenter.attributionsdk.core;

import java.io.ByteArrayOutputStream;

import unnamed.LogHelper;

public class HexUtils {

    private static final HexEncoder ENCODER = new HexEncoder();

    public static byte[] encodeHex(byte[] data, int off, int length) {
        try {
            try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                ENCODER.encode(data, off, length, out);
                return out.toByteArray();
            }
        } catch (Exception e) {
            throw new HexException(
                    LogHelper.buildErrorMessage(e, LogHelper.startMessage("exception encoding Hex string: ")), e);
        }
    }

    public static char[] bytesToChars(byte[] data) {
        char[] chars = new char[data.length];

        for (int i = 0; i != chars.length; ++i) {
            // Masking with 255 maps signed bytes to 0..255, so byte -1 becomes char 255 rather
            // than a sign-extended value.
            chars[i] = (char) (data[i] & 255);
        }

        return chars;
    }

    public static String encodeHexString(byte[] data, int off, int length) {
        return bytesToString(encodeHex(data, off, length));
    }

    public static byte[] encodeHexBytes(byte[] data) {
        return encodeHex(data, 0, data.length);
    }

    public static String bytesToString(byte[] data) {
        return new String(bytesToChars(data));
    }

    public static String encodeHexText(byte[] data) {
        return encodeHexString(data, 0, data.length);
    }
}

/*
 * Turns digests into lower-case hex text. getSha256 hashes a byte array, and the package-visible
 * toHex is shared with FileUtils for its MD5 digest.
 */
package com.hihonor.gameengine.common.utils;

import org.brivirel.log.HLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hex digests.
 */
public final class DigestUtils {
    private static final String TAG = "DigestUtils";

    private DigestUtils() {
    }

    /**
     * Lower-case hex SHA-256; null when there is no input.
     */
    public static String getSha256(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            return toHex(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (NoSuchAlgorithmException e) {
            HLog.err(TAG, "getSha256 failed", e);
            return null;
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte gives two digits, high nibble first. Masking with 0xF drops the sign bits
            // of a negative byte, so byte 0xAB (-85) gives 'a' then 'b'.
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}

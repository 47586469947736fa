/*
 * Wraps the JCA AES cipher for strings: a key is generated once and passed around as Base64 text,
 * each encrypt or decrypt builds a fresh Cipher from it, and results travel as Base64 without line
 * breaks. The caller keeps the key and IV and must hand the same pair to decrypt that encrypt
 * used.
 */
package com.hihonor.hm.h5.container.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256-GCM over strings, keys and results in Base64; the seed is the 12-byte IV.
 */
public final class AESUtils {
    private static final String ALGORITHM = "AES";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * The 128-bit GCM tag is appended to the ciphertext by doFinal on encrypt and checked on
     * decrypt.
     */
    private static final int TAG_BITS = 128;

    private AESUtils() {
    }

    /**
     * Generates a random 256-bit key and returns its 32 bytes as Base64; any JCA failure is
     * rethrown unchecked.
     */
    public static String produceKey() {
        try {
            KeyGenerator generator = KeyGenerator.getInstance(ALGORITHM);
            generator.init(256);
            return Base64.encodeToString(generator.generateKey().getEncoded(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encrypt(String value, String key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, toKey(key), new GCMParameterSpec(TAG_BITS, iv));
        byte[] out = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /**
     * doFinal throws when the tag does not match, as with a wrong key, a wrong IV or changed text,
     * so no partial plaintext is returned.
     */
    public static String decrypt(String value, String key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, toKey(key), new GCMParameterSpec(TAG_BITS, iv));
        byte[] out = cipher.doFinal(Base64.decode(value, Base64.NO_WRAP));
        return new String(out, StandardCharsets.UTF_8);
    }

    /**
     * The Base64 text is decoded back to raw bytes; its length decides the AES key size.
     */
    private static SecretKeySpec toKey(String key) {
        return new SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), ALGORITHM);
    }
}

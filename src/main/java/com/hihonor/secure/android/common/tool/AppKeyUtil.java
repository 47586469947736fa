/*
 * Decrypts an app key in two stages: deriveKey turns a caller-supplied byte array into a 256-bit
 * AES key, and aesGcmDecrypt uses that key on an AES-GCM payload whose first 12 bytes are the IV.
 * The key comes from 24 bytes at each of two fixed offsets, masked with a constant hex table and
 * split into a 32-byte password and a 16-byte salt for PBKDF2 with HMAC-SHA256. decryptAppKey
 * chains the two stages.
 */
package com.hihonor.secure.android.common.tool;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import unnamed.LogHelper;

public class AppKeyUtil {
    private static final String LOG_TAG = "aku";


    /**
     * Expects data laid out as a 12-byte IV, then ciphertext, then the 16-byte tag; the spec reads
     * the IV directly from the first bytes of data, and aad must equal the one used at encryption
     * or doFinal rejects the tag.
     */
    private static byte[] aesGcmDecrypt(byte[] data, byte[] secret, byte[] aad) throws NoSuchPaddingException, NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        SecretKey key = new SecretKeySpec(secret, "AES");
        GCMParameterSpec spec = new GCMParameterSpec(GCM_TAG_LENGTH_BITS, data, 0, GCM_IV_LENGTH);
        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION, "AndroidOpenSSL");
        Log.e(LOG_TAG, LogHelper.prefix("provider: ").append(cipher.getProvider().getName()).toString());
        cipher.init(Cipher.DECRYPT_MODE, key, spec);
        cipher.updateAAD(aad);
        // Decrypts everything after the IV; data shorter than 12 bytes gives a negative length and
        // an exception, and a tag mismatch surfaces as AEADBadTagException, a BadPaddingException
        // subclass.
        return cipher.doFinal(data, GCM_IV_LENGTH, data.length - GCM_IV_LENGTH);
    }

    /**
     * Gives one char per byte for PBEKeySpec; Charset.decode maps bytes above 0x7F to the
     * replacement character rather than throwing.
     */
    private static char[] toAsciiChars(byte[] input) {
        Charset asciiCharset = StandardCharsets.US_ASCII;
        ByteBuffer byteBuffer = ByteBuffer.allocate(input.length);
        byteBuffer.put(input);
        byteBuffer.flip();
        CharBuffer charBuffer = asciiCharset.decode(byteBuffer);
        return charBuffer.array();
    }

    private static byte[] deriveKey(byte[] input) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // 合并字节数组
        byte[] temp = new byte[48];
        System.arraycopy(input, 0, temp, 0, 24);
        // Reads bytes 1000 to 1023, so input must be at least 1024 bytes long or arraycopy throws
        // IndexOutOfBoundsException; the bytes in between take no part in the key.
        System.arraycopy(input, 1000, temp, 24, 24);

        // 使用异或操作和指定的 key
        byte[] xorResult = xorWithKeyMask(temp);

        // 提取 passwordBytes 和 salt
        byte[] passwordBytes = new byte[32];
        byte[] salt = new byte[16];
        System.arraycopy(xorResult, 0, passwordBytes, 0, 32);
        System.arraycopy(xorResult, 32, salt, 0, 16);

        // 使用 PBKDF2WithHmacSHA256 算法生成密钥
        PBEKeySpec keySpec = new PBEKeySpec(toAsciiChars(passwordBytes), salt, ITERATION_COUNT, KEY_LENGTH_BYTES * 8);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(KDF_ALGORITHM);
        SecretKey secretKey = keyFactory.generateSecret(keySpec);

        return secretKey.getEncoded();
    }

    /**
     * XORs position by position with the decoded mask; output is fixed at 48 bytes, so input must
     * not exceed 48 bytes and the mask must be at least as long as input.
     */
    private static byte[] xorWithKeyMask(byte[] input) {
        String mask = "7777772e686967777772e6869686f6e6f722e636f6d20666f7220636c6f756420637573746f6d657220636c6f756486f6e6f722e636f6d";
        byte[] keyMaskBytes = hexStringToByteArray(mask);
        byte[] output = new byte[48];
        for (int i = 0; i < input.length; i++) {
            output[i] = (byte) (input[i] ^ keyMaskBytes[i]);
        }
        return output;
    }


    private static final String CIPHER_TRANSFORMATION = "AES/GCM/NoPadding"; // AES加密算法
    private static final int GCM_TAG_LENGTH_BITS = 128;
    private static final int GCM_IV_LENGTH = 12; // 12 bytes

    private static final int KEY_LENGTH_BYTES = 32; // AES-256使用32字节 = 256位
    private static final String KDF_ALGORITHM = "PBKDF2WithHmacSHA256";
    private static final int ITERATION_COUNT = 5000;
    private static final int SALT_LENGTH = 16;

    public static byte[] decryptAppKey(byte[] hardKey, byte[] data, byte[] aad) throws NoSuchAlgorithmException, InvalidKeySpecException, InvalidAlgorithmParameterException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, NoSuchProviderException, InvalidKeyException {
        byte[] derivedKey = deriveKey(hardKey);
        return aesGcmDecrypt(data, derivedKey, aad);

    }


    /**
     * Packs each pair of hex digits into one byte, high digit first: for "7f", 7 << 4 = 112 plus
     * 15 gives 127. An odd-length string throws at charAt(i + 1), and a non-hex character yields
     * -1 from Character.digit, which is added in without an exception.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }



}

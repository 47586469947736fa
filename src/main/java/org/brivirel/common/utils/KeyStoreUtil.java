/*
 * Encrypts and decrypts strings with AES-GCM, using a key stored in the Android keystore under an
 * alias from EncryptedKeyProvider; the key is generated on first use. encrypt writes a 4-byte
 * big-endian IV length, then the IV, then the ciphertext with its tag, all Base64-encoded. decrypt
 * reads the same layout back, so its input must come from encrypt. Both return null or empty input
 * unchanged, and both return null on any failure.
 */
package org.brivirel.common.utils;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import com.hihonor.gameengine.common.environment.EncryptedKeyProvider;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.brivirel.log.HLog;

public class KeyStoreUtil {
    private static final String LOG_TAG = "KeyStoreUtil";

    private static final String KEYSTORE_PROVIDER = "AndroidKeyStore";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";

    /**
     * Invalid Base64 yields an empty array. In decrypt, reading the length from it then throws, so
     * the call ends in null.
     */
    private static byte[] base64ToBytes(String base64Str) {
        byte[] bytes = new byte[0];
        try {
            bytes = Base64.decode(base64Str, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            HLog.debug(LOG_TAG, "base64ToBytes error : " + e.getMessage());
        }
        return bytes;
    }

    private static String bytesToBase64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    /**
     * The keystore must be loaded before getKey. When the alias holds no secret key, a new AES key
     * is generated for GCM with no padding, for both encryption and decryption.
     */
    private static SecretKey getSecretKey() {
        final String KEYSTORE_ALIAS_KEY = EncryptedKeyProvider.INSTANCE.getKEYSTORE_ALIAS_KEY();
        try {
            KeyStore keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER);
            keyStore.load(null);
            Key key = keyStore.getKey(KEYSTORE_ALIAS_KEY, null);
            if (key instanceof SecretKey) {
                return (SecretKey)key;
            } else {
                KeyGenParameterSpec keySpec = new KeyGenParameterSpec.Builder(
                        KEYSTORE_ALIAS_KEY,
                        KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_ENCRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .build();
                KeyGenerator keyGenerator =
                        KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE_PROVIDER);
                keyGenerator.init(keySpec);
                return keyGenerator.generateKey();
            }
        } catch (Exception e) {
            HLog.err(LOG_TAG, "getKey: occurs exception " + e.getMessage());
            return new SecretKeySpec(
                    KEYSTORE_ALIAS_KEY.getBytes(StandardCharsets.UTF_8), KeyProperties.KEY_ALGORITHM_AES);
        }
    }

    public static String decrypt(String sourceData) {
        if (TextUtils.isEmpty(sourceData)) {
            return sourceData;
        }
        try {
            SecretKey key = getSecretKey();
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // Buffer layout: a 4-byte IV length, that many IV bytes, and then everything left over
            // as ciphertext plus tag.
            ByteBuffer buffer = ByteBuffer.wrap(KeyStoreUtil.base64ToBytes(sourceData));
            int ivLength = buffer.getInt();
            byte[] iv = new byte[ivLength];
            buffer.get(iv);

            byte[] cipherTexts = new byte[buffer.remaining()];
            buffer.get(cipherTexts);

            cipher.init(Cipher.DECRYPT_MODE, key,
                    new GCMParameterSpec(128, iv));
            byte[] bytes = cipher.doFinal(cipherTexts);
            return new String(bytes);
        } catch (Exception e) {
            HLog.err(LOG_TAG, "decrypt: occurs exception " + e.getMessage());
            return null;
        }
    }

    public static String encrypt(String sourceData) {
        if (TextUtils.isEmpty(sourceData)) {
            return sourceData;
        }
        try {
            SecretKey key = getSecretKey();
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // No IV is supplied, so the cipher creates one and getIV reads it back for storage.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] iv = cipher.getIV();
            byte[] cipherTexts = cipher.doFinal(sourceData.getBytes());
            // For example, a 12-byte IV and a 5-byte plaintext give 4 + 12 + (5 + 16 tag) = 37
            // bytes before Base64.
            ByteBuffer byteBuffer = ByteBuffer.allocate(4 + iv.length + cipherTexts.length);
            byteBuffer.putInt(iv.length);
            byteBuffer.put(iv);
            byteBuffer.put(cipherTexts);
            return KeyStoreUtil.bytesToBase64(byteBuffer.array());
        } catch (Exception e) {
            HLog.err(LOG_TAG, "encrypt: occurs exception " + e.getMessage());
            return null;
        }
    }
}

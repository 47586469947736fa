/*
 * Wraps the JCA for RSA public keys passed as Base64 text of X.509-encoded bytes. getPublicKey
 * decodes and parses a key and throws on failure. encrypt and verify build on it and turn every
 * failure into null or false.
 */
package org.brivirel.common.utils;

import android.util.Base64;

import org.brivirel.log.HLog;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with X.509 public keys given as Base64: encrypting (OAEP with SHA-256) and checking
 * SHA256withRSA signatures.
 */
public final class RSAUtil {
    private static final String TAG = "RSAUtil";
    private static final String CIPHER = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";
    private static final String SIGNATURE = "SHA256withRSA";

    private RSAUtil() {
    }

    public static PublicKey getPublicKey(String base64Key) throws GeneralSecurityException {
        // Base64.decode throws IllegalArgumentException on bad input, which is why the callers
        // catch that alongside GeneralSecurityException.
        byte[] der = Base64.decode(base64Key, Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }

    /**
     * Base64 of the encrypted text; null when the key or the text is unusable.
     */
    public static String encrypt(String base64Key, String text) {
        if (base64Key == null || text == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, getPublicKey(base64Key));
            // With OAEP and SHA-256, a 2048-bit key fits at most 256 − 2×32 − 2 = 190 bytes of
            // UTF-8. Longer text makes doFinal throw, and encrypt then returns null.
            byte[] out = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP leaves out the line breaks that DEFAULT would insert.
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            HLog.err(TAG, "encrypt failed", e);
            return null;
        }
    }

    public static boolean verify(String content, PublicKey key, String base64Signature) {
        if (content == null || key == null || base64Signature == null) {
            return false;
        }
        try {
            Signature signature = Signature.getInstance(SIGNATURE);
            signature.initVerify(key);
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            // A well-formed signature that does not match returns false here, while a malformed
            // one ends in the catch.
            return signature.verify(Base64.decode(base64Signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            HLog.err(TAG, "verify failed", e);
            return false;
        }
    }
}

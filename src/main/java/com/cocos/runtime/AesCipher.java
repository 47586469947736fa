/*
 * Builds an AES cipher in CBC mode with PKCS5 padding from the static key and IV strings,
 * initialized for the mode the caller passes.
 */
package com.cocos.runtime;

import android.util.Log;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    public static final String TAG = "r1";

    /**
     * Must be set before getCipher is called, because a null value throws a NullPointerException
     * that no catch below handles. Its bytes come from the platform default charset, and for CBC
     * they must total 16, or init fails.
     */
    public static String iv;
    /**
     * Must be set before getCipher; its bytes in the default charset must number 16, 24 or 32 to
     * form a valid AES key.
     */
    public static String key;
    public static int status = 129;

    /**
     * Returns null when any of the four caught exceptions occurs, such as a key of the wrong
     * length, after logging it, so callers must check for null.
     */
    public static Cipher getCipher(int mode) {
        Cipher cipher = null;
        try {
            IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes());
            SecretKeySpec newKey = new SecretKeySpec(key.getBytes(), "AES");
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, newKey, ivspec);
        } catch (NoSuchPaddingException e) {
            Log.e(TAG, e.toString());
        } catch (InvalidKeyException e) {
            Log.e(TAG, e.toString());
        } catch (InvalidAlgorithmParameterException e) {
            Log.e(TAG, e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, e.toString());
        }

        return cipher;
    }
}

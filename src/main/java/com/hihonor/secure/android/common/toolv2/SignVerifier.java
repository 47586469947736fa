/*
 * Computes a signature fingerprint of the installed APK: getAppSign finds the APK path, passes it
 * to the native checkSign, and returns the lowercase hex SHA-256 of the bytes it gets back.
 */
package com.hihonor.secure.android.common.toolv2;

import android.content.Context;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignVerifier {
    private static native byte[] checkSign(String source_dir);

    static {
        // Runs at class initialization, so a missing library fails on the first use of this class.
        System.loadLibrary("encrypt_toolV2");
    }

    /**
     * Null when the application info lookup throws, which getAppSign turns into a null result.
     */
    private static String getSourceDir(Context ctx) {
        String sourceDir = null;
        try {
            sourceDir = ctx.getApplicationInfo().sourceDir;
        } catch (Exception ignored) {
        }
        return sourceDir;
    }

    private static String checkSignBase64(String source_dir) {
        byte[] bytes = checkSign(source_dir);
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    public static String getAppSign(Context ctx) {
        String source_dir = getSourceDir(ctx);
        if (source_dir == null) {
            return null;
        }
        byte[] bytes = checkSign(source_dir);
        // 计算SHA-256哈希值
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] digest = md.digest(bytes);
            StringBuilder hexString = new StringBuilder();
            for (byte b : digest) {
                String hex = Integer.toHexString(0xff & b);
                if (hex.length() == 1) {
                    hexString.append('0');
                }
                hexString.append(hex);
            }
            // Lowercase here, unlike the uppercase digests in NativeLib, so the two formats do not
            // compare equal as strings.
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            return null;
        }

    }


}

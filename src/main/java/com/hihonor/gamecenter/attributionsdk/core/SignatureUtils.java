/*
 * Computes HMAC-SHA256 signatures as lowercase hex and checks an expected signature against a
 * freshly computed one. hmacSha256 returns null on any failure, which verify treats as a mismatch.
 */
package com.hihonor.gamecenter.attributionsdk.core;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 签名工具
 *
 */
public class SignatureUtils {

    private final static String TAG = "SignatureUtils";

    private final static String algorithm = "HmacSHA256";

    /**
     * 使用 HMAC-SHA256 算法进行签名
     * @param message message
     * @param secret secret
     * @return 签名内容
     */
    public static String hmacSha256(String message, String secret) {
        try {
            Mac mac = Mac.getInstance(algorithm);
            SecretKeySpec spec = new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), algorithm);
            mac.init(spec);
            // The message bytes use the platform default charset, which on Android is UTF-8.
            byte[] result = mac.doFinal(message.getBytes());
            return toHex(result);
        } catch (Exception e) {
            AppLogger.error(TAG, "sign message error " + e);
            return null;
        }
    }

    /**
     * 验证签名
     * @param message message
     * @param secret secret
     * @param expectedSignature 期望的签名
     * @return true 验签成功，false 验签失败
     */
    public static boolean verify(String message, String secret, String expectedSignature) {
        if (expectedSignature == null) {
            return false;
        }
        String signature = hmacSha256(message, secret);
        // A null result from a failed hmacSha256 never equals the expected string, so failures
        // report false.
        return expectedSignature.equals(signature);
    }


    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; bytes != null && i < bytes.length; i++) {
            // Masking with 0xFF maps negative bytes to 0–255, and single-digit results get a
            // leading zero; for example, byte -1 gives ff and 10 gives 0a, so a 32-byte HMAC
            // becomes 64 hex characters.
            String s = Integer.toHexString(bytes[i] & 0xFF);
            if (s.length() == 1) {
                sb.append('0');
            }
            sb.append(s);
        }
        return sb.toString().toLowerCase();
    }


}

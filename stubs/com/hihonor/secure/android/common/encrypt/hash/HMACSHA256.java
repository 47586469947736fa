/*
 * Small working replacement of the secure SDK's HMAC-SHA256: hex of javax.crypto.Mac; an empty
 * key or any failure gives "".
 */
package com.hihonor.secure.android.common.encrypt.hash;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class HMACSHA256 {
    private static final String ALGORITHM = "HmacSHA256";

    private HMACSHA256() {
    }

    public static String hmacSHA256Encrypt(String content, byte[] key) {
        if (content == null || key == null || key.length == 0) {
            return "";
        }
        try {
            Mac mac = Mac.getInstance(ALGORITHM);
            mac.init(new SecretKeySpec(key, ALGORITHM));
            byte[] digest = mac.doFinal(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}

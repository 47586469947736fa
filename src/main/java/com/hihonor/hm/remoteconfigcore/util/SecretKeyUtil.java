/*
 * Produces request signatures and random tokens. calculateSignature joins the request parts into
 * one string and hands it to calculateHmacSha256, which returns the Base64 HMAC-SHA256 of that
 * string under a Base64-encoded key.
 */
package com.hihonor.hm.remoteconfigcore.util;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SecretKeyUtil {

    private static final String TAG = "RemoteConfigManager";

    public static String calculateHmacSha256(String data, String key) throws NoSuchAlgorithmException, InvalidKeyException {
        Mac mac = Mac.getInstance("HmacSHA256");
        // The key is expected in Base64, and a malformed or empty key throws here, which
        // calculateSignature catches.
        byte[] decodedKey = Base64.decode(key, Base64.DEFAULT);
        SecretKeySpec signingKey = new SecretKeySpec(decodedKey, "HmacSHA256");
        mac.init(signingKey);
        byte[] hmacBytes = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(hmacBytes, Base64.NO_WRAP);
    }

    public static String calculateSignature(String path, String getBody, String postBody, String appId, String secretKey, String headerTimeStamp) {
        // Concatenate the POST method, path, GET body, POST body, app id and timestamp header

        String isv = "POST&" + path + "&" + getBody + "&" + postBody + "&" + appId + "&" + headerTimeStamp;
        String signature = "";
        try {
            // For path "/a", an empty GET body, POST body "{}", app id "x" and timestamp "1", the
            // signed string is "POST&/a&&{}&x&1". Any failure is logged and leaves the empty
            // string as the result.
            signature = calculateHmacSha256(isv, secretKey);
        } catch (Exception e) {
            Log.e(TAG, "SecretKeyUtil: " + e);
        }

        return signature;
    }

    public static String generateRandomString() {
        final String allowedChars = "abcdefghijklmnopqrstuvwxyz0123456789";
        final int length = 32;
        SecureRandom random = new SecureRandom();
        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i < length; i++) {
            // Each of the 32 characters is drawn uniformly from the 36 allowed ones.
            char randomChar = allowedChars.charAt(random.nextInt(allowedChars.length()));
            stringBuilder.append(randomChar);
        }

        return stringBuilder.toString();
    }
}

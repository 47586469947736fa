/*
 * Builds HMAC-SHA256 signatures as lowercase hex and wraps them in "timestamp=...;sign=..." header
 * values. Both header builders sign the current epoch-millisecond time and put that same string in
 * the header, so the receiver can recompute the signature. authHeader keys the MAC with secret
 * plus userId and signs only the timestamp. authHeaderCreateFile keys with the secret alone and
 * signs the files' digests followed by the timestamp.
 */
package com.hihonor.android.support.utils;

import android.util.Log;

import com.hihonor.android.support.logservice.bean.CreateFileRequest;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignUtils {
    private static final String TAG = "SignUtils";

    /**
     * 请求鉴权信息
     * @param secret 签名密钥
     * @param userId 用户ID
     * @return 签名信息
     */
    public static String authHeader(String secret, String userId) {
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String sign = configSign(secret, userId, timeStamp);
        return "timestamp=" + timeStamp + ";sign=" + sign;
    }

    /**
     * 请求鉴权信息
     * @param secret 签名密钥
     * @param list 上传日志文件列表
     * @return 签名信息
     */
    public static String authHeaderCreateFile(String secret, List<CreateFileRequest.PatchUploadInfo> list) {
        String timeStamp = String.valueOf(System.currentTimeMillis());
        StringBuilder text = new StringBuilder();
        // Each item adds its MD5 and then its SHA-256 in list order, so reordering the list
        // changes the signature. An empty list leaves only the timestamp as the message.
        for (CreateFileRequest.PatchUploadInfo item : list) {
            text.append(item.getFileMd5() + item.getFileSha256());
        }
        text.append(timeStamp);
        String path = text.toString();

        String sign = hmacSha256(secret, path);
        return "timestamp=" + timeStamp + ";sign=" + sign;
    }

    public static String byteToHex(byte[] bytes) {
        StringBuilder strBuilder = new StringBuilder("");
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps a negative byte into 0..255, so -1 becomes 255 ("ff"). A
            // one-digit result such as 10 ("a") is padded to "0a", so each byte yields exactly two
            // characters.
            String temp = Integer.toHexString(bytes[i] & 0xFF);
            if (temp.length() == 1) {
                temp = "0" + temp;
            }
            strBuilder.append(temp);
        }
        return strBuilder.toString().trim();
    }

    public static String configSign(String accessKey, String userId, String timestamp) {
        String input = String.valueOf(timestamp);
        // The key is the two strings joined, so "k" and "u" give the key "ku". The message is the
        // timestamp text.
        return hmacSha256(accessKey + userId, input);
    }


    public static String hmacSha256(byte[] keyBytes, byte[] inputBytes) {
        final String algorithm = "HmacSHA256";
        Mac mac;
        try {
            mac = Mac.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "NoSuchAlgorithmException : " + e.getMessage());
            // Without HmacSHA256 on the platform, callers get an empty sign instead of an
            // exception.
            return "";
        }

        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, algorithm);
        try {
            mac.init(keySpec);
        } catch (InvalidKeyException e) {
            Log.e(TAG, "Algorithm init fail." + e.getMessage());
        }
        byte[] result = mac.doFinal(inputBytes);
        return byteToHex(result);
    }

    public static String hmacSha256(String accessKey, String input) {
        return hmacSha256(accessKey.getBytes(StandardCharsets.UTF_8), input.getBytes(StandardCharsets.UTF_8));
    }
}

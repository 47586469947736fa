/*
 * Computes SHA-256 digests of byte arrays or strings. Each string overload turns its text into
 * bytes and hands them to digest(byte[]), and a null input gives an empty array instead of null.
 */
package com.hihonor.appgallery.base.utils;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Objects;

/**
 *
 * 获取SHA_256摘要的工具
 */
public abstract class SHA256 {
    
    private static final String TAG = "SHA256";
    
    private static final String ALGORITHM = "SHA-256";
    
    /**
     * 获取摘要
     *
     * @param bytes 需要获取摘要的字节数组
     * @return 摘要，该入参为null时返回长度为0的字节数组
     */
    public static byte[] digest(byte[] bytes) {
        
        if (bytes == null) {
            return new byte[0];
        }
        
        // A new MessageDigest is created on each call, so no digest state is shared between
        // callers or threads.
        try {
            MessageDigest md5 = MessageDigest.getInstance(ALGORITHM);
            byte[] digest = md5.digest(bytes);
            if (digest != null) {
                return digest;
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "NoSuchAlgorithmException: '" + ALGORITHM + "'");
        }
        
        // Reached when the algorithm lookup fails, so callers get an empty array here as well, the
        // same result a null input gives.
        return new byte[0];
    }
    
    
    /**
     * 获取摘要
     *
     * @param str 需要获取摘要的字串
     * @return 摘要，该入参为null时返回长度为0的字节数组
     *
     * @see #digest(byte[])
     */
    public static byte[] digest(String str) {
        // Uses the platform default charset, so the same text can give different digests on
        // devices with different defaults; the two charset overloads fix the encoding.
        return str == null ? new byte[0] : digest(str.getBytes(Charset.defaultCharset()));
    }
    
    /**
     * 获取摘要
     *
     * @param str 需要获取摘要的字串
     * @return 摘要，该入参为null时返回长度为0的字节数组
     *
     * @see #digest(byte[])
     */
    public static byte[] digest(String str, String charsetName) throws UnsupportedEncodingException {
        // The null check on str comes before the charset check, so a null str with a null
        // charsetName still returns an empty array; an unknown charset name comes out as
        // UnsupportedEncodingException from getBytes.
        if (str == null) {
            return new byte[0];
        }
        Objects.requireNonNull(charsetName, "charsetName must not be null.");
        return digest(str.getBytes(charsetName));
    }
    
    /**
     * 获取摘要
     *
     * @param str 需要获取摘要的字串
     * @return 摘要，该入参为null时返回长度为0的字节数组
     *
     * @see #digest(byte[])
     */
    public static byte[] digest(String str, Charset charset) {
        if (str == null) {
            return new byte[0];
        }
        Objects.requireNonNull(charset, "charset must not be null.");
        return digest(str.getBytes(charset));
    }
}

/*
 * Two string helpers: lowercase hex encoding of a byte array, and a format check for an
 * 18-character identifier made of 17 digits followed by a digit, X or x.
 */
package com.hihonor.gameengine.common.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class StringUtils {
    private static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();
    private static final String ID_CARD_REGEX = "^\\d{17}(\\d|X|x)$";

    public static String byte2HexString(byte[] bytes) {
        char[] chars = new char[(bytes.length * 2)];
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 255 turns a negative byte into 0-255 first, so byte -1 gives 255 and
            // "ff". An empty array gives "".
            int value = bytes[i] & 255;
            int position = i * 2;
            char[] hexChars = HEX_CHARS;
            chars[position] = hexChars[value >>> 4];
            chars[position + 1] = hexChars[value & 15];
        }
        return new String(chars);
    }

    /**
     * Null or empty input returns false, and the pattern is compiled again on every call.
     */
    public static boolean isIDCardNumber(String idNumber) {
        if (TextUtils.isEmpty(idNumber)) {
            return false;
        }
        return Pattern.compile(ID_CARD_REGEX).matcher(idNumber).matches();
    }
}

/*
 * Decrypts hex-encoded strings using the bytes of a bundled asset. decrypt checks its inputs,
 * turns the hex text into bytes with decodeHex, and passes those bytes, the asset bytes and a
 * fixed label to AppKeyUtil.decryptAppKey. The result is returned as a String. The static block
 * fills the lookup tables once. Every failure in decrypt ends as "", so callers can't tell an
 * empty plaintext from an error.
 */
package com.hihonor.gameengine.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.secure.android.common.tool.AppKeyUtil;

import org.brivirel.log.HLog;

import unnamed.LogHelper;

public class SkitAppUtil {
    private static final String APP_KEY_LABEL = "quickgame";
    private static final String ASSET_FILE_NAME = "honordevs.png";
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    private static final byte[] HEX_DECODE_TABLE;
    /**
     * Hex character for the high and low nibble of each byte value; index 0xAB maps to 'A' and
     * 'B'.
     */
    private static final char[] HEX_HIGH_CHARS = new char[256];
    private static final char[] HEX_LOW_CHARS = new char[256];
    private static final String TAG = "SkitAppUtil";

    static {
        for (int i = 0; i < 256; i++) {
            char[] digits = HEX_DIGITS;
            HEX_HIGH_CHARS[i] = digits[(i >> 4) & 15];
            HEX_LOW_CHARS[i] = digits[i & 15];
        }
        // Maps '0'-'9', 'A'-'F' and 'a'-'f' to their values, -1 marks other characters
        HEX_DECODE_TABLE = new byte[103];
        for (int i = 0; i <= 70; i++) {
            HEX_DECODE_TABLE[i] = -1;
        }
        for (byte digit = 0; digit < 10; digit = (byte) (digit + 1)) {
            HEX_DECODE_TABLE[digit + 48] = digit;
        }
        for (byte offset = 0; offset < 6; offset = (byte) (offset + 1)) {
            byte[] table = HEX_DECODE_TABLE;
            byte value = (byte) (offset + 10);
            table[offset + 65] = value;
            table[offset + 97] = value;
        }
    }

    /**
     * Requires an even length, then decodes the text two characters at a time. "1f" gives the
     * single byte 31 (1 << 4 | 15), and "" gives an empty array.
     */
    public static byte[] decodeHex(String hexString) {
        int length = hexString.length();
        if ((length & 1) == 0) {
            byte[] bytes = new byte[(length >> 1)];
            int index = 0;
            int outIndex = 0;
            boolean invalid = false;
            while (index < length) {
                int next = index + 1;
                char highChar = hexString.charAt(index);
                // The <= 'f' check keeps the index inside HEX_DECODE_TABLE. Characters within that
                // range that are not hex digits read -1 and are rejected.
                if (highChar <= 'f') {
                    byte[] table = HEX_DECODE_TABLE;
                    byte high = table[highChar];
                    if (high != -1) {
                        // index moves past both characters of the pair before the low character is
                        // checked.
                        index = next + 1;
                        char lowChar = hexString.charAt(next);
                        if (lowChar <= 'f') {
                            byte low = table[lowChar];
                            if (low != -1) {
                                bytes[outIndex] = (byte) ((high << 4) | low);
                                outIndex++;
                                continue;
                            }
                        }
                    }
                }
                invalid = true;
                break;
            }
            if (!invalid) {
                return bytes;
            }
            throw new IllegalArgumentException(LogHelper.concat("Invalid hexadecimal digit: ", hexString));
        }
        throw new IllegalArgumentException("Odd number of characters.");
    }

    /**
     * A null context or empty data is logged and returns "" without reading the asset. Odd-length
     * or non-hex data throws inside the try and also returns "".
     */
    public static String decrypt(Context context, String data) {
        if (context == null) {
            HLog.err(TAG, "decrypt: context is null");
            return "";
        }
        else if (TextUtils.isEmpty(data)) {
            HLog.err(TAG, "decrypt: data is empty");
            return "";
        } else {
            try {
                // Both new String(byte[]) and getBytes() use the platform default charset.
                return new String(AppKeyUtil.decryptAppKey(FileUtils.readAssetFileAsBytes(context, ASSET_FILE_NAME), decodeHex(data), APP_KEY_LABEL.getBytes()));
            } catch (Exception e) {
                LogHelper.logError(e, LogHelper.newBuilder("decrypt: "), TAG);
                return "";
            }
        }
    }
}

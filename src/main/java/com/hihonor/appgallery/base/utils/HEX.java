package com.hihonor.appgallery.base.utils;

/**
 * 用于字节码十六进制的相互转换
 *
 */
public abstract class HEX {
    
    private static final char[] LOWER_DIGITS = {
            // array index
            // 0 1 2 3 4 5 6 7 8 9 a b c d e f
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };
    
    private static final char[] UPPER_DIGITS = {
            // array index
            // 0 1 2 3 4 5 6 7 8 9 A B C D E F
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };
    
    /**
     * Each byte becomes two characters, high nibble first; e.g. 0x3C gives "3c". Null input gives
     * an empty array.
     */
    private static char[] encodeWithDigits(byte[] data, char[] digits) {
        if (data == null) {
            return new char[0];
        }
        
        final int l = data.length;
        // The output is always twice the input length, since every byte takes exactly two
        // characters.
        char[] out = new char[l << 1];
        
        for (int i = 0, j = 0; i < l; i++) {
            // The byte is promoted to int before masking, so a negative byte still yields an index
            // from 0 to 15; e.g. (byte) 0xAB gives 10, which is 'a'.
            out[j++] = digits[(0xF0 & data[i]) >>> 4];
            out[j++] = digits[0x0F & data[i]];
        }
        
        return out;
    }
    
    /**
     * 将16进制字符数组转换为字节数组
     *
     * @param hex 十六进制字符数组
     * @return 字节数组，该入参为null或者空时返回长度为0的字节数组
     * @throws IllegalArgumentException 当入参的长度为奇数时，
     * @throws IllegalArgumentException 当入参中的字符不是十六进制的字符时，
     */
    public static byte[] decode(char[] hex) {
        if (hex == null) {
            return new byte[0];
        }
        
        final int l = hex.length;
        // Rejected before allocating, so the loop can always read hex[j] and the next character
        // without running past the end.
        if ((l & 0x01) != 0) {
            throw new IllegalArgumentException("Odd number of characters.");
        }
        
        final byte[] out = new byte[l >> 1];
        
        for (int i = 0, j = 0; j < l; i++) {
            // Character.digit accepts both cases, so "AB" and "ab" both decode to 0xAB.
            int f = Character.digit(hex[j], 16);
            if (f == -1) {
                throw new IllegalArgumentException("Illegal hexadecimal character at index " + j);
            }
            j++;
            
            int f2 = Character.digit(hex[j], 16);
            if (f2 == -1) {
                throw new IllegalArgumentException("Illegal hexadecimal character at index " + j);
            }
            j++;
            
            // e.g. f = 0xA and f2 = 0xB give 0xAB; values above 0x7F become negative bytes after
            // the cast, so 0xAB is stored as -85.
            out[i] = (byte) ((f << 4 | f2) & 0xFF);
        }
        
        return out;
    }
    
    /**
     * 将16进制字符数组转换为字节数组
     *
     * @param hex 十六进制字符串
     * @return 字节数组，该入参为null或者空时返回长度为0的字节数组
     * @throws IllegalArgumentException 当入参的长度为奇数时，
     * @throws IllegalArgumentException 当入参中的字符不是十六进制的字符时，
     * @see #decode(char[])
     */
    public static byte[] decodeString(String hex) {
        return hex == null ? new byte[0] : decode(hex.toCharArray());
    }
    
    /**
     * 将字节数组 转换为 小写的16进制字符数组。
     *
     * @param data 目标字节数组
     * @return 小写的16进制字符数组，该入参为null或者空时返回长度为0的字符数据
     */
    public static char[] encode(byte[] data) {
        return encode(data, false);
    }
    
    /**
     * 将字节数组 转换为 小写的16进制字符串。
     *
     * @param data 目标字节数组
     * @return 小写的16进制字符串，该入参为null或者空时返回""
     */
    public static String encodeString(byte[] data) {
        return encodeString(data, false);
    }
    
    /**
     * 将字节数组 转换为 16进制的字符数组。
     *
     * @param data 目标字节数组
     * @param upperCase 是否转换为大写
     * @return 16进制字符数组，该入参为null或者空时返回长度为0的字符数据
     */
    public static char[] encode(byte[] data, boolean upperCase) {
        return encodeWithDigits(data, upperCase ? UPPER_DIGITS : LOWER_DIGITS);
    }
    
    /**
     * 将字节数组 转换为 16进制字符串。
     *
     * @param data 目标字节数组
     * @param upperCase 是否转换为大写
     * @return 16进制字符串，该入参为null或者空时返回""
     */
    public static String encodeString(byte[] data, boolean upperCase) {
        return data == null ? "" : new String(encode(data, upperCase));
    }
}

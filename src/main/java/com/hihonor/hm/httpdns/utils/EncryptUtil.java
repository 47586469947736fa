package com.hihonor.hm.httpdns.utils;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.SecureRandom;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Hex;

/**
 * Encrypt util for communicate to HttpDns server
 */
public class EncryptUtil {
    private static final String DES_ALGORITHM = "DES";
    private static final String AES_ALGORITHM = "AES";
    private static final String DES_TRANSFORMATION = "DES/ECB/PKCS5Padding";
    private static final String AES_TRANSFORMATION = "AES/CBC/PKCS7Padding";
    private static final SecureRandom secureRandom;

    static {
        Security.addProvider(new BouncyCastleProvider());
        secureRandom = new SecureRandom();
    }

    private EncryptUtil() {

    }

    /**
     * Decrypt by AES algorithm according to password
     *
     * @param encryptText   the encrypt text
     * @param encryptPasswd the encrypt passwd
     * @return the decrypted text
     */
    public static String decryptAES(String encryptText, String encryptPasswd) throws Exception {
        byte[] encryptedBytesTemp = Hex.decode(encryptText);
        byte[] iv = new byte[16];
        byte[] encryptedBytes = new byte[encryptedBytesTemp.length - 16];
        System.arraycopy(encryptedBytesTemp, 0, iv, 0, 16);
        System.arraycopy(encryptedBytesTemp, 16, encryptedBytes, 0, encryptedBytes.length);
        byte[] passwordBytes = encryptPasswd.getBytes(StandardCharsets.UTF_8);

        Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION, "BC");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.DECRYPT_MODE,
                new SecretKeySpec(passwordBytes, AES_ALGORITHM), ivParameterSpec);
        byte[] byteRet = cipher.doFinal(encryptedBytes);
        return new String(byteRet, StandardCharsets.UTF_8);
    }

    /**
     * Decrypt by des algorithm.
     *
     * @param encryptText   the encrypt text
     * @param encryptPasswd the encrypt passwd
     * @return the decrypted text
     * @throws Exception the exception
     */
    public static String decryptDES(String encryptText, String encryptPasswd) throws Exception {
        byte[] byteArray = Hex.decode(encryptText);
        Cipher cipher = Cipher.getInstance(DES_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(getKey(encryptPasswd), DES_ALGORITHM));
        byte[] byteRet = cipher.doFinal(byteArray);
        return new String(byteRet, StandardCharsets.UTF_8);
    }

    /**
     * encrypt by aes
     *
     * @param val           target encrypt string
     * @param encryptPasswd the encrypt passwd
     * @return encrypted result string
     * @throws Exception the exception
     */
    public static String encryptAES(String val, String encryptPasswd) throws Exception {
        byte[] byteRet = val.getBytes(StandardCharsets.UTF_8);
        byte[] passwordBytes = encryptPasswd.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION, "BC");
        byte[] iv = new byte[16];
        secureRandom.nextBytes(iv);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.ENCRYPT_MODE,
                new SecretKeySpec(passwordBytes, AES_ALGORITHM), ivParameterSpec);
        byteRet = cipher.doFinal(byteRet);
        byte[] newtext = new byte[byteRet.length + 16];
        System.arraycopy(iv, 0, newtext, 0, 16);
        System.arraycopy(byteRet, 0, newtext, 16, byteRet.length);
        return new String(Hex.encode(newtext), StandardCharsets.UTF_8);
    }

    /**
     * Encrypt.
     *
     * @param val           the value
     * @param encryptPasswd the encrypt passwd
     * @return the DES encrypt result string
     * @throws Exception the exception
     */
    public static String encryptDES(String val, String encryptPasswd) throws Exception {
        Cipher cipher = Cipher.getInstance(DES_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(getKey(encryptPasswd), DES_ALGORITHM));
        byte[] byteRet = cipher.doFinal(val.getBytes(StandardCharsets.UTF_8));
        return new String(Hex.encode(byteRet), StandardCharsets.UTF_8);
    }

    /**
     * Get the first 8 bytes of the encrypt passwd as DES key
     *
     * @param passwd encrypt passwd
     * @return first 8 bytes, zero-padded
     */
    public static byte[] getKey(String passwd) {
        byte[] passwdByte = passwd.getBytes();
        byte[] keyByte = new byte[8];
        for (int i = 0; i < 8 && i < passwdByte.length; i++) {
            keyByte[i] = passwdByte[i];
        }
        Key key = new SecretKeySpec(keyByte, DES_ALGORITHM);
        return key.getEncoded();
    }

}

/*
 * Computes MD5 digests of files or strings and renders them as lower-case hexadecimal, returning
 * null instead of throwing when hashing fails.
 */
package com.cocos.runtime;

import android.util.Log;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util
{
    public static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    /**
     * Emits two characters per byte, high nibble first; the & 0x0F masks away sign extension, so
     * byte 0xA5 (-91) gives 0xA then 0x5, i.e. "a5", and a 16-byte digest yields 32 characters.
     */
    public static String toHexString(byte[] bytes)
    {
        char[] result = new char[bytes.length * 2];
        int pos = 0;
        for (byte b : bytes)
        {
            int i = (b >>> 4) & 0x0F;
            result[pos++] = HEX_DIGITS[i];
            i = b & 0x0F;
            result[pos++] = HEX_DIGITS[i];
        }
        return new String(result);
    }

    /**
     * Streams the file through the digest in 4096-byte chunks, so memory does not grow with file
     * size; a missing file or any read error gives null, and an opened stream is closed in every
     * case.
     */
    public static String md5File(@NonNull File file)
    {
        if (file.exists())
        {
            FileInputStream fileInputStream = null;
            try
            {
                byte[] buffer = new byte[4096];
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                fileInputStream = new FileInputStream(file);
                int len;
                while ((len = fileInputStream.read(buffer)) != -1)
                {
                    md5.update(buffer, 0, len);
                }
                return toHexString(md5.digest());
            }
            catch (NoSuchAlgorithmException | IOException e)
            {
                Log.e("rt_md5_util", e.toString());
            }
            finally
            {
                if (null != fileInputStream)
                {
                    try
                    {
                        fileInputStream.close();
                    }
                    catch (IOException e)
                    {
                        Log.e("rt_md5_util", e.toString());
                    }
                }
            }
        }
        return null;
    }

    public static String md5FilePath(String path)
    {
        return md5File(new File(path));
    }

    /**
     * Hashes the UTF-8 bytes of source, so the digest does not depend on the platform charset.
     */
    public static String md5String(@NonNull String source)
    {
        try
        {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(source.getBytes("UTF-8"));
            return Md5Util.toHexString(md5.digest());
        }
        catch (UnsupportedEncodingException | NoSuchAlgorithmException e)
        {
            Log.e("rt_md5_util", e.getMessage());
            return null;
        }
    }
}

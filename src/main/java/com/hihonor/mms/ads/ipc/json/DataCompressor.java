/*
 * Gzips strings into strings and back, and estimates a string's size in kilobytes. compress
 * deflates the default-charset bytes and turns each compressed byte into one char via ISO-8859-1,
 * and decompress maps the chars back to those bytes before inflating, so decompress expects output
 * of compress.
 */
package com.hihonor.mms.ads.ipc.json;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class DataCompressor {
    private static final Float BYTES_PER_KB = 1024.0F;
    /**
     * ISO-8859-1 maps each byte value from 0 to 255 to one char and back, so compressed bytes
     * survive being held in a String.
     */
    private static final String CHARSET_NAME = "ISO-8859-1";
    private static final int BUFFER_SIZE = 256;
    private static final int ZERO_LENGTH = 0;

    public static boolean exceedsSize(String input, int kb) {
        return sizeInKB(input) > kb;
    }

    /**
     * Doubles the default-charset byte count, then divides by 1024: 512 bytes gives 512 * 2 / 1024
     * = 1.0, so exceedsSize(input, 1) is false because its test is strictly greater. Null counts
     * as zero bytes.
     */
    public static float sizeInKB(String input) {
        int length = input != null ? input.getBytes().length : ZERO_LENGTH;
        Log.i("DataCompressor", "dataSizeToKB: " + length + "/" + length * 2 / BYTES_PER_KB);
        return length * 2 / BYTES_PER_KB;
    }


    /**
     * 解压缩：将字符串转为字节数组，然后进行解压缩，转回为字符串
     *
     * @param input String
     * @return String
     * @throws IOException IOException
     */
    public static String decompress(String input) throws IOException {
        if (input == null || input.isEmpty()) {
            return input;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        ByteArrayInputStream stringOutputStream = new ByteArrayInputStream(
                input.getBytes(Charset.forName(CHARSET_NAME)));
        // The GZIPInputStream constructor reads the GZIP header at once, so input that is not GZIP
        // data throws IOException here.
        GZIPInputStream gzipInputStream = new GZIPInputStream(stringOutputStream);
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int index;
            while ((index = gzipInputStream.read(buffer)) >= 0) {
                output.write(buffer, 0, index);
            }
        } catch (IOException e) {
            Log.e("ZipUtil", "uncompress Exception");
            throw e;
        } finally {
            gzipInputStream.close();
            stringOutputStream.close();
            output.close();
        }
        return output.toString();
    }


    /**
     * 压缩：将字符串转为字节数组，然后进行压缩，转回为字符串
     *
     * @param input String
     * @return String
     * @throws Exception Exception
     */
    public static String compress(String input) throws Exception {
        if ((input == null) || (input.isEmpty())) {
            return input;
        }
        ByteArrayOutputStream compressOutputStream = new ByteArrayOutputStream();
        GZIPOutputStream gOut = new GZIPOutputStream(compressOutputStream);
        try {
            gOut.write(input.getBytes());
        } catch (IOException e) {
            Log.e("ZipUtil", "uncompress Exception");
        } finally {
            // Closing gOut writes the last deflated bytes and the GZIP trailer, and this must
            // happen before the buffer is turned into a string below.
            gOut.close();
            compressOutputStream.close();
        }
        return compressOutputStream.toString(CHARSET_NAME);
    }

}

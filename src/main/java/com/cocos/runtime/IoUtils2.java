package com.cocos.runtime;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.AESExtraDataRecord;
import net.lingala.zip4j.model.AbstractFileHeader;
import net.lingala.zip4j.model.enums.CompressionMethod;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LogHelper;

public class IoUtils2
{
    public static boolean deleteRecursive(File file)
    {
        boolean z = true;
        if (file.isDirectory())
        {
            File[] listFiles = file.listFiles();
            if (listFiles != null)
            {
                for (File file2 : listFiles)
                {
                    if (!deleteRecursive(file2))
                    {
                        z = false;
                    }
                }
            }
        }
        if (!z)
        {
            return false;
        }
        boolean delete = file.delete();
        if (!delete)
        {
            Log.e("rt_file_util", LogHelper.startBuilder("deleteRecursive (").append(file.getPath()).append(") failed").toString());
        }
        return z;
    }

    public static boolean deletePath(String path)
    {
        boolean delete;
        File file = new File(path);
        if (file.isDirectory())
        {
            delete = deleteRecursive(file);
        }
        else
        {
            delete = file.delete();
        }
        return delete;
    }

    public static boolean copyFileOrDirectory(String str, String str2)
    {
        boolean z;
        boolean z2;
        FileChannel fileChannel = null;
        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str2))
        {
            while (str.endsWith(File.separator))
            {
                str = str.substring(0, str.length() - 1);
            }
            while (str2.endsWith(File.separator))
            {
                str2 = str2.substring(0, str2.length() - 1);
            }
            File file = new File(str);
            if (!file.exists())
            {
                return false;
            }
            File file2 = new File(str2);
            if (file.isDirectory())
            {
                File file3 = new File(str2);
                if (!file3.exists() && !file3.mkdirs())
                {
                    Log.e("rt_file_util", "Create (" + str2 + ") failed!");
                }
                String[] names = file.list();
                if (names != null)
                {
                    for (String str3 : names)
                    {
                        if (!copyFileOrDirectory(LogHelper.appendToString(LogHelper.startBuilder(str), File.separator, str3), str2 + File.separator + str3))
                        {
                            return false;
                        }
                    }
                }
                z = true;
            }
            else
            {
                FileInputStream fileInputStream = null;
                FileOutputStream fileOutputStream = null;
                FileChannel fileChannel2 = null;
                try
                {
                    FileInputStream fileInputStream2 = new FileInputStream(file);
                    fileInputStream = fileInputStream2;
                    FileOutputStream fileOutputStream2 = new FileOutputStream(file2);
                    fileOutputStream = fileOutputStream2;
                    FileChannel channel = fileInputStream2.getChannel();
                    fileChannel2 = channel;
                    FileChannel channel2 = fileOutputStream2.getChannel();
                    fileChannel = channel2;
                    channel.transferTo(0L, channel.size(), channel2);
                    z2 = true;
                }
                catch (IOException e)
                {
                    Log.e("rt_file_util", e.toString());
                    z2 = false;
                }
                finally
                {
                    closeQuietly((InputStream)fileInputStream);
                    closeQuietly(fileChannel2);
                    closeQuietly((OutputStream)fileOutputStream);
                    closeQuietly(fileChannel);
                }
                z = z2;
            }
        }
        else
        {
            z = false;
        }
        return z;
    }

    public static boolean writeString(File file, String str)
    {
        FileWriter fileWriter = null;
        try
        {
            FileWriter fileWriter2 = new FileWriter(file);
            fileWriter = fileWriter2;
            fileWriter.write(str);
            fileWriter.flush();
            fileWriter.close();
            fileWriter = null;
            return true;
        }
        catch (IOException e)
        {
            Log.e("rt_file_util", e.toString());
            return false;
        }
        finally
        {
            if (fileWriter != null)
            {
                try
                {
                    fileWriter.close();
                }
                catch (IOException e)
                {
                    Log.e("rt_file_util", e.toString());
                }
            }
        }
    }

    public static String readFileToString(File file)
    {
        String str;
        if (!file.exists())
        {
            return null;
        }
        FileInputStream fileInputStream = null;
        try
        {
            FileInputStream fileInputStream2 = new FileInputStream(file);
            fileInputStream = fileInputStream2;
            byte[] bArr = new byte[fileInputStream2.available()];
            if (fileInputStream2.read(bArr) != -1)
            {
                str = new String(bArr, "UTF-8");
            }
            else
            {
                str = null;
                fileInputStream2.close();
                fileInputStream = null;
            }
        }
        catch (IOException e)
        {
            Log.e("rt_file_util", e.toString());
            str = null;
        }
        finally
        {
            if (fileInputStream != null)
            {
                try
                {
                    fileInputStream.close();
                }
                catch (IOException e)
                {
                    Log.e("rt_file_util", e.toString());
                }
            }
        }
        return str;
    }

    public static JSONArray readJsonArray(String str)
    {
        File file = new File(str);
        JSONArray jSONArray = null;
        if (file.exists())
        {
            try
            {
                jSONArray = new JSONArray(readFileToString(file));
            }
            catch (JSONException e)
            {
                Log.e("rt_file_util", "readJsonArrayFromFile error:", e);
                jSONArray = null;
            }
        }
        return jSONArray;
    }

    public static JSONObject readJsonObjectFromPath(String str)
    {
        return readJsonObject(new File(str));
    }

    public static JSONObject readJsonObject(File file)
    {
        JSONObject jSONObject;
        String readFileToString = readFileToString(file);
        if (TextUtils.isEmpty(readFileToString)) {
            return null;
        }
        try
        {
            jSONObject = new JSONObject(readFileToString);
        }
        catch (JSONException e)
        {
            Log.e("rt_file_util", e.toString());
            jSONObject = null;
        }
        catch (OutOfMemoryError e2)
        {
            System.gc();
            Log.e("rt_file_util", e2.getMessage());
            jSONObject = null;
        }
        return jSONObject;
    }

    public static void collectFiles(String str, ArrayList<String> arrayList, boolean recursive)
    {
        if (TextUtils.isEmpty(str))
        {
            return;
        }
        File[] listFiles = new File(str).listFiles();
        if (listFiles == null)
        {
            return;
        }
        for (File file : listFiles) {
            if (file.isFile()) {
                arrayList.add(file.getPath());
            }
            if (recursive && file.isDirectory()) {
                collectFiles(file.getPath(), arrayList, true);
            }
        }
    }

    public static void listDirectories(String str, ArrayList<String> arrayList)
    {
        if (TextUtils.isEmpty(str))
        {
            return;
        }
        File[] listFiles = new File(str).listFiles();
        if (listFiles == null)
        {
            return;
        }
        for (File file : listFiles) {
            if (file.isDirectory()) {
                arrayList.add(file.getPath());
            }
        }
    }

    public static void deleteChildren(String str, ArrayList<String> arrayList)
    {
        File file = new File(str);
        if (file.exists())
        {
            File[] listFiles = file.listFiles();
            if (listFiles == null)
            {
                return;
            }
            for (File file2 : listFiles)
            {
                file2.getName();
                deletePath(file2.getAbsolutePath());
            }
        }
    }

    public static boolean checkFileMd5(String str, String str2)
    {
        String md5FilePath = Md5Util.md5FilePath(str);
        if (md5FilePath == null)
        {
            return false;
        }
        boolean equalsIgnoreCase = str2.equalsIgnoreCase(md5FilePath);
        return equalsIgnoreCase;
    }

    public static boolean isEmptyDirectory(String str)
    {
        File file = new File(str);
        if (!file.exists())
        {
            throw new IllegalStateException(LogHelper.concat(str, " is not exist"));
        }
        if (!file.isDirectory())
        {
            throw new IllegalStateException(LogHelper.concat(str, " is not directory"));
        }
        File[] listFiles = file.listFiles();
        return listFiles == null || listFiles.length <= 0;
    }

    public static boolean renameFile(String str, String str2)
    {
        File file = new File(str);
        File file2 = new File(str2);
        boolean renameTo;
        if (file.exists())
        {
            renameTo = file.renameTo(file2);
        }
        else
        {
            Log.w("rt_file_util", "renameFile, file " + str + " doesn't exist!");
            renameTo = false;
        }
        if (!renameTo)
        {
            Log.w("rt_file_util", LogHelper.concatAll("renameFile, ", str, " to ", str2, " failed!"));
        }
        return renameTo;
    }

    public static void ensureWritable(File file)
            throws java.io.FileNotFoundException, IllegalAccessException
    {
        if (!file.exists() && !file.mkdirs())
        {
            throw new IllegalAccessException(LogHelper.startBuilder("make dir failed ").append(file.getPath()).toString());
        }
        if (!file.exists() || !file.isDirectory())
        {
            throw new FileNotFoundException(file.getPath());
        }
        File file2 = new File(file, "_checkPermission");
        if (!file2.exists())
        {
            try
            {
                file2.createNewFile();
            }
            catch (IOException e)
            {
                throw new IllegalAccessException(LogHelper.startBuilder("no permission to create file ").append(file.getPath()).toString());
            }
        }
        if (!file2.canRead())
        {
            throw new IllegalAccessException(LogHelper.startBuilder("no permission to read ").append(file.getPath()).toString());
        }
        if (!file2.canWrite())
        {
            throw new IllegalAccessException(LogHelper.startBuilder("no permission to write ").append(file.getPath()).toString());
        }
    }

    public static byte[] toBytes(char[] cArr)
    {
        try
        {
            ByteBuffer byteBufferEncode = CharsetConstants.UTF_8.encode(CharBuffer.wrap(cArr));
            byte[] bArr = new byte[byteBufferEncode.limit()];
            byteBufferEncode.get(bArr);
            return bArr;
        }
        catch (Exception e)
        {
            byte[] bArr2 = new byte[cArr.length];
            for (int i = 0; i < cArr.length; i++)
            {
                bArr2[i] = (byte)cArr[i];
            }
            return bArr2;
        }
    }

    public static String decodeString(byte[] bArr, boolean z, Charset charset)
    {
        String str;
        if (charset != null)
        {
            str = new String(bArr, charset);
        }
        else
        {
            if (z)
            {
                str = new String(bArr, CharsetConstants.UTF_8);
            }
            else
            {
                try
                {
                    str = new String(bArr, "Cp437");
                }
                catch (UnsupportedEncodingException e)
                {
                    str = new String(bArr);
                }
            }
        }
        return str;
    }

    public static <T> T requireNonNull(T t, String str)
    {
        if (t == null)
        {
            throw new IllegalArgumentException(LogHelper.concat(str, " may not be null"));
        }
        return t;
    }

    public static int readFully(InputStream inputStream, byte[] buffer) throws IOException
    {
        int read = inputStream.read(buffer);
        if (read != buffer.length)
        {
            int remaining = buffer.length - read;
            int count = 0;
            // Retry a limited number of times until the buffer is full or the stream ends
            for (int attempt = 1; read < buffer.length && count != -1 && attempt < 15; attempt++)
            {
                count = inputStream.read(buffer, read, remaining);
                if (count > 0)
                {
                    read += count;
                    remaining -= count;
                }
            }
            if (read != buffer.length)
            {
                throw new IOException("Cannot read fully into byte buffer");
            }
        }
        return read;
    }

    public static int readAtMost(InputStream inputStream, byte[] buffer, int i, int i2) throws IOException
    {
        if (i < 0)
        {
            throw new IllegalArgumentException("Negative offset");
        }
        if (i2 < 0)
        {
            throw new IllegalArgumentException("Negative length");
        }
        int i3 = 0;
        if (i2 == 0)
        {
            return 0;
        }
        if (i + i2 > buffer.length)
        {
            throw new IllegalArgumentException("Length greater than buffer size");
        }
        while (i3 != i2)
        {
            int read = inputStream.read(buffer, i + i3, i2 - i3);
            if (read != -1)
            {
                i3 += read;
            }
            else
            {
                if (i3 == 0)
                {
                    return -1;
                }
                return i3;
            }
        }
        return i3;
    }

    public static boolean isBitSet(byte b, int i)
    {
        return ((1L << i) & b) != 0L;
    }

    public static CompressionMethod resolveEncryptionMethod(AbstractFileHeader zipEntry)
    {
        CompressionMethod compressionMethod;
        if (zipEntry.getCompressionMethod() == CompressionMethod.AES_INTERNAL_ONLY)
        {
            AESExtraDataRecord aesZipParameters = zipEntry.getAesExtraDataRecord();
            if (aesZipParameters == null)
            {
                throw new RuntimeException("AesExtraDataRecord not present in local header for aes encrypted data");
            }
            compressionMethod = aesZipParameters.getCompressionMethod();
        }
        else
        {
            compressionMethod = zipEntry.getCompressionMethod();
        }
        return compressionMethod;
    }

    public static void closeQuietly(ZipFile resource)
    {
        if (resource != null)
        {
            try
            {
                resource.close();
            }
            catch (Exception e)
            {
                Log.e("TryCloseUtils", e.toString());
            }
        }
    }

    public static void closeQuietly(InputStream resource)
    {
        if (resource != null)
        {
            try
            {
                resource.close();
            }
            catch (Exception e)
            {
                Log.e("TryCloseUtils", e.toString());
            }
        }
    }

    public static void closeQuietly(OutputStream resource)
    {
        if (resource != null)
        {
            try
            {
                resource.close();
            }
            catch (Exception e)
            {
                Log.e("TryCloseUtils", e.toString());
            }
        }
    }

    public static void closeQuietly(FileChannel resource)
    {
        if (resource != null)
        {
            try
            {
                resource.close();
            }
            catch (Exception e)
            {
                Log.e("TryCloseUtils", e.toString());
            }
        }
    }
}

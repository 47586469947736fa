/*
 * Static file and stream helpers: recursive delete, copy and listing over java.io.File, whole-file
 * reads into strings or org.json values, an MD5 check through Md5Util, a directory write probe,
 * exact-length stream reads, charset helpers and a zip4j header lookup. Most file methods log
 * under rt_file_util and return false or null on failure; isEmptyDirectory, ensureWritable,
 * requireNonNull, readFully, readAtMost and resolveEncryptionMethod throw instead.
 * copyFileOrDirectory uses the closeQuietly overloads to release its streams and channels whatever
 * happens.
 */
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
    /**
     * Children are removed before the entry itself, since a directory must be empty to delete.
     * Every child is attempted even after one fails, but if any failed the directory itself is
     * left in place and false is returned. A null listing, as for an unreadable directory, is
     * treated as having no children.
     */
    public static boolean deleteRecursive(File file)
    {
        boolean allDeleted = true;
        if (file.isDirectory())
        {
            File[] listFiles = file.listFiles();
            if (listFiles != null)
            {
                for (File child : listFiles)
                {
                    if (!deleteRecursive(child))
                    {
                        allDeleted = false;
                    }
                }
            }
        }
        if (!allDeleted)
        {
            return false;
        }
        boolean delete = file.delete();
        if (!delete)
        {
            Log.e("rt_file_util", LogHelper.startBuilder("deleteRecursive (").append(file.getPath()).append(") failed").toString());
        }
        return allDeleted;
    }

    /**
     * Directories go through deleteRecursive; anything else, including a missing path, goes to
     * File.delete, which returns false when nothing exists.
     */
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

    /**
     * Copies one file, or a directory tree by recursing per entry with both paths extended by the
     * same child name. Null or empty paths and a missing source give false. In a tree the first
     * failing child stops the copy and returns false, leaving entries already copied in place.
     */
    public static boolean copyFileOrDirectory(String sourcePath, String targetPath)
    {
        boolean copied;
        boolean fileCopied;
        FileChannel fileChannel = null;
        if (!TextUtils.isEmpty(sourcePath) && !TextUtils.isEmpty(targetPath))
        {
            // Trailing separators are stripped so child paths join with one separator, e.g.
            // "/a/b//" becomes "/a/b" and child "c" gives "/a/b/c".
            while (sourcePath.endsWith(File.separator))
            {
                sourcePath = sourcePath.substring(0, sourcePath.length() - 1);
            }
            while (targetPath.endsWith(File.separator))
            {
                targetPath = targetPath.substring(0, targetPath.length() - 1);
            }
            File source = new File(sourcePath);
            if (!source.exists())
            {
                return false;
            }
            File target = new File(targetPath);
            if (source.isDirectory())
            {
                File targetDir = new File(targetPath);
                // A failed mkdirs is only logged, not returned; the copy carries on and relies on
                // the children's own copies to fail.
                if (!targetDir.exists() && !targetDir.mkdirs())
                {
                    Log.e("rt_file_util", "Create (" + targetPath + ") failed!");
                }
                String[] names = source.list();
                if (names != null)
                {
                    for (String name : names)
                    {
                        if (!copyFileOrDirectory(LogHelper.appendToString(LogHelper.startBuilder(sourcePath), File.separator, name), targetPath + File.separator + name))
                        {
                            return false;
                        }
                    }
                }
                copied = true;
            }
            else
            {
                FileInputStream fileInputStream = null;
                FileOutputStream fileOutputStream = null;
                FileChannel fileChannel2 = null;
                try
                {
                    FileInputStream fileInputStream2 = new FileInputStream(source);
                    fileInputStream = fileInputStream2;
                    FileOutputStream fileOutputStream2 = new FileOutputStream(target);
                    fileOutputStream = fileOutputStream2;
                    FileChannel channel = fileInputStream2.getChannel();
                    fileChannel2 = channel;
                    FileChannel channel2 = fileOutputStream2.getChannel();
                    fileChannel = channel2;
                    // Transfers the whole file in one channel call from position 0 for the
                    // source's current size; FileOutputStream has already created or truncated the
                    // target.
                    channel.transferTo(0L, channel.size(), channel2);
                    fileCopied = true;
                }
                catch (IOException e)
                {
                    Log.e("rt_file_util", e.toString());
                    fileCopied = false;
                }
                finally
                {
                    // Each handle is null-checked and closed on its own, so failing to open the
                    // output still releases the input stream.
                    closeQuietly(fileInputStream);
                    closeQuietly(fileChannel2);
                    closeQuietly(fileOutputStream);
                    closeQuietly(fileChannel);
                }
                copied = fileCopied;
            }
        }
        else
        {
            copied = false;
        }
        return copied;
    }

    /**
     * Replaces any existing content, encoding with the platform default charset. After a
     * successful close the writer is nulled so the finally block does not close it again; that
     * close only runs when writing failed.
     */
    public static boolean writeString(File file, String content)
    {
        FileWriter fileWriter = null;
        try
        {
            fileWriter = new FileWriter(file);
            fileWriter.write(content);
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

    /**
     * Reads the whole file into one buffer sized by available(), which for a FileInputStream is
     * the bytes remaining, and decodes it as UTF-8. A missing file or an I/O error gives null; an
     * empty file gives a zero-length buffer, read returns 0 rather than -1, and the result is an
     * empty string.
     */
    public static String readFileToString(File file)
    {
        String content;
        if (!file.exists())
        {
            return null;
        }
        FileInputStream fileInputStream = null;
        try
        {
            FileInputStream fileInputStream2 = new FileInputStream(file);
            fileInputStream = fileInputStream2;
            byte[] bytes = new byte[fileInputStream2.available()];
            if (fileInputStream2.read(bytes) != -1)
            {
                content = new String(bytes, "UTF-8");
            }
            else
            {
                content = null;
                fileInputStream2.close();
                fileInputStream = null;
            }
        }
        catch (IOException e)
        {
            Log.e("rt_file_util", e.toString());
            content = null;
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
        return content;
    }

    /**
     * A missing file or malformed JSON gives null, with parse errors logged.
     */
    public static JSONArray readJsonArray(String path)
    {
        File file = new File(path);
        JSONArray jsonArray = null;
        if (file.exists())
        {
            try
            {
                jsonArray = new JSONArray(readFileToString(file));
            }
            catch (JSONException e)
            {
                Log.e("rt_file_util", "readJsonArrayFromFile error:", e);
                jsonArray = null;
            }
        }
        return jsonArray;
    }

    public static JSONObject readJsonObjectFromPath(String path)
    {
        return readJsonObject(new File(path));
    }

    /**
     * Returns null when the file is missing, empty or unreadable, or when its text is not a valid
     * JSON object.
     */
    public static JSONObject readJsonObject(File file)
    {
        JSONObject jsonObject;
        String content = readFileToString(file);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try
        {
            jsonObject = new JSONObject(content);
        }
        catch (JSONException e)
        {
            Log.e("rt_file_util", e.toString());
            jsonObject = null;
        }
        catch (OutOfMemoryError e2)
        {
            // An OutOfMemoryError from a very large document is caught here: a collection is
            // requested and null returned instead of letting the error propagate.
            System.gc();
            Log.e("rt_file_util", e2.getMessage());
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * Appends the path of every regular file under dirPath, descending depth-first into
     * subdirectories when recursive is true; directory paths are never added. The list is not
     * cleared first, and an empty path or unlistable directory adds nothing.
     */
    public static void collectFiles(String dirPath, ArrayList<String> paths, boolean recursive)
    {
        if (TextUtils.isEmpty(dirPath))
        {
            return;
        }
        File[] listFiles = new File(dirPath).listFiles();
        if (listFiles == null)
        {
            return;
        }
        for (File file : listFiles) {
            if (file.isFile()) {
                paths.add(file.getPath());
            }
            if (recursive && file.isDirectory()) {
                collectFiles(file.getPath(), paths, true);
            }
        }
    }

    /**
     * Appends only the immediate subdirectories of dirPath, in listFiles order, without recursing;
     * plain files are skipped.
     */
    public static void listDirectories(String dirPath, ArrayList<String> paths)
    {
        if (TextUtils.isEmpty(dirPath))
        {
            return;
        }
        File[] listFiles = new File(dirPath).listFiles();
        if (listFiles == null)
        {
            return;
        }
        for (File file : listFiles) {
            if (file.isDirectory()) {
                paths.add(file.getPath());
            }
        }
    }

    /**
     * Deletes every direct child of dirPath through deletePath while keeping the directory itself;
     * a missing or unlistable directory is left alone, and per-child failures are not reported.
     */
    public static void deleteChildren(String dirPath, ArrayList<String> arrayList)
    {
        File file = new File(dirPath);
        if (file.exists())
        {
            File[] listFiles = file.listFiles();
            if (listFiles == null)
            {
                return;
            }
            for (File child : listFiles)
            {
                child.getName();
                deletePath(child.getAbsolutePath());
            }
        }
    }

    /**
     * The comparison ignores case, so an expected value written in upper case matches the
     * lower-case hex that Md5Util produces; a missing or unreadable file hashes to null and gives
     * false.
     */
    public static boolean checkFileMd5(String filePath, String expectedMd5)
    {
        String md5FilePath = Md5Util.md5FilePath(filePath);
        if (md5FilePath == null)
        {
            return false;
        }
        return expectedMd5.equalsIgnoreCase(md5FilePath);
    }

    /**
     * Throws IllegalStateException unless path names an existing directory; a null listing, as for
     * an unreadable directory, counts as empty.
     */
    public static boolean isEmptyDirectory(String path)
    {
        File file = new File(path);
        if (!file.exists())
        {
            throw new IllegalStateException(LogHelper.concat(path, " is not exist"));
        }
        if (!file.isDirectory())
        {
            throw new IllegalStateException(LogHelper.concat(path, " is not directory"));
        }
        File[] listFiles = file.listFiles();
        return listFiles == null || listFiles.length <= 0;
    }

    /**
     * A missing source logs twice, once for its absence and once for the failed rename, and
     * returns false.
     */
    public static boolean renameFile(String fromPath, String toPath)
    {
        File source = new File(fromPath);
        File target = new File(toPath);
        boolean renameTo;
        if (source.exists())
        {
            renameTo = source.renameTo(target);
        }
        else
        {
            Log.w("rt_file_util", "renameFile, file " + fromPath + " doesn't exist!");
            renameTo = false;
        }
        if (!renameTo)
        {
            Log.w("rt_file_util", LogHelper.concatAll("renameFile, ", fromPath, " to ", toPath, " failed!"));
        }
        return renameTo;
    }

    /**
     * Makes sure file is a directory in which files can be created, read and written. Missing
     * directories are created, a non-directory path raises FileNotFoundException, and permissions
     * are probed through a marker file named _checkPermission inside it, which is created if
     * absent and left in place. Each failed check raises IllegalAccessException naming the
     * directory.
     */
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
        File checkFile = new File(file, "_checkPermission");
        if (!checkFile.exists())
        {
            try
            {
                checkFile.createNewFile();
            }
            catch (IOException e)
            {
                throw new IllegalAccessException(LogHelper.startBuilder("no permission to create file ").append(file.getPath()).toString());
            }
        }
        if (!checkFile.canRead())
        {
            throw new IllegalAccessException(LogHelper.startBuilder("no permission to read ").append(file.getPath()).toString());
        }
        if (!checkFile.canWrite())
        {
            throw new IllegalAccessException(LogHelper.startBuilder("no permission to write ").append(file.getPath()).toString());
        }
    }

    /**
     * Encodes as UTF-8, copying exactly limit() bytes out of the encoder's buffer so no spare
     * capacity is included. If encoding throws, each char is cut to its low eight bits, e.g. char
     * 0x20AC becomes byte 0xAC, giving one byte per char.
     */
    public static byte[] toBytes(char[] chars)
    {
        try
        {
            ByteBuffer byteBufferEncode = CharsetConstants.UTF_8.encode(CharBuffer.wrap(chars));
            byte[] bytes = new byte[byteBufferEncode.limit()];
            byteBufferEncode.get(bytes);
            return bytes;
        }
        catch (Exception e)
        {
            byte[] bytes = new byte[chars.length];
            for (int i = 0; i < chars.length; i++)
            {
                bytes[i] = (byte)chars[i];
            }
            return bytes;
        }
    }

    /**
     * The charset is chosen in priority order: an explicit charset, then UTF-8 when utf8 is true,
     * then code page 437, and the platform default only if the runtime lacks Cp437.
     */
    public static String decodeString(byte[] bytes, boolean utf8, Charset charset)
    {
        String text;
        if (charset != null)
        {
            text = new String(bytes, charset);
        }
        else
        {
            if (utf8)
            {
                text = new String(bytes, CharsetConstants.UTF_8);
            }
            else
            {
                try
                {
                    text = new String(bytes, "Cp437");
                }
                catch (UnsupportedEncodingException e)
                {
                    text = new String(bytes);
                }
            }
        }
        return text;
    }

    /**
     * Returns value unchanged when non-null; otherwise throws IllegalArgumentException with a
     * message such as "file may not be null" built from name.
     */
    public static <T> T requireNonNull(T value, String name)
    {
        if (value == null)
        {
            throw new IllegalArgumentException(LogHelper.concat(name, " may not be null"));
        }
        return value;
    }

    /**
     * The stream must fill buffer completely. After the first read, up to 14 more reads top it up,
     * each starting where the last ended, and a read returning 0 still uses up an attempt; a
     * buffer still short raises IOException. Example: a 10-byte buffer with a first read of 4
     * leaves 6 remaining, a second read of 6 fills it, and 10 is returned.
     */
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

    /**
     * Reads until length bytes are stored from buffer[offset] or the stream ends, returning the
     * count; -1 means the stream ended before any byte was read. Example: asking for 8 bytes with
     * 5 left returns 5, and the next call returns -1. A zero length returns 0 before the
     * buffer-size check and without touching the stream.
     */
    public static int readAtMost(InputStream inputStream, byte[] buffer, int offset, int length) throws IOException
    {
        if (offset < 0)
        {
            throw new IllegalArgumentException("Negative offset");
        }
        if (length < 0)
        {
            throw new IllegalArgumentException("Negative length");
        }
        int total = 0;
        if (length == 0)
        {
            return 0;
        }
        if (offset + length > buffer.length)
        {
            throw new IllegalArgumentException("Length greater than buffer size");
        }
        while (total != length)
        {
            int read = inputStream.read(buffer, offset + total, length - total);
            if (read != -1)
            {
                total += read;
            }
            else
            {
                if (total == 0)
                {
                    return -1;
                }
                return total;
            }
        }
        return total;
    }

    /**
     * Bit 0 is the least significant: b = 0x05 with bit 2 gives 0x04 & 0x05, non-zero, so true. b
     * is sign-extended to long, so only bits 0 to 7 describe the byte itself.
     */
    public static boolean isBitSet(byte b, int bit)
    {
        return ((1L << bit) & b) != 0L;
    }

    /**
     * Entries marked AES_INTERNAL_ONLY keep their real compression method in the AES extra data
     * record, and a missing record raises RuntimeException; other entries report the method in
     * their own header.
     */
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

    /**
     * Closes a non-null resource and logs, rather than rethrows, anything close throws; the
     * InputStream, OutputStream and FileChannel overloads below follow the same rule, so they suit
     * finally blocks whose handles may never have been opened.
     */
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

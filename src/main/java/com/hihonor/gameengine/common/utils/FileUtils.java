/*
 * File helpers built on two private stream loops: readAll collects a stream into memory and copy
 * pipes it to an output, both in 8 KB chunks. The readers of files, assets and zip entries decode
 * the bytes as UTF-8. saveToFile and copyFile write through copy after making the parent folder,
 * and rmRF and getFileSize walk folders recursively. Most helpers log an IOException and return
 * null or false; readFileAsString instead passes the exception to its caller.
 */
package com.hihonor.gameengine.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import org.brivirel.log.HLog;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * File helpers: reading, copying, saving, deleting, sizes and digests.
 */
public final class FileUtils {
    private static final String TAG = "FileUtils";
    private static final int BUFFER_SIZE = 8192;

    private FileUtils() {
    }

    /**
     * getFileNameNoSuffix relies on a null argument being ignored, since its query may return no
     * cursor.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            HLog.err(TAG, "close failed", e);
        }
    }

    /**
     * Unlike the other readers, this lets IOException reach the caller, including a missing file.
     * The whole file is held in memory before decoding.
     */
    public static String readFileAsString(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    /**
     * Null when the asset cannot be read.
     */
    public static byte[] readAssetFileAsBytes(Context context, String name) {
        // try-with-resources closes the asset stream even when reading fails midway.
        try (InputStream in = context.getAssets().open(name)) {
            return readAll(in);
        } catch (IOException e) {
            HLog.err(TAG, "readAssetFileAsBytes failed: " + name, e);
            return null;
        }
    }

    public static String readAssetFileAsString(Context context, String name) {
        byte[] bytes = readAssetFileAsBytes(context, name);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * The text of one entry of a zip file; null when the zip or the entry cannot be read.
     */
    public static String getFileInfoFromZip(String zipPath, String entryName) {
        // The inner try closes the entry stream before the outer one closes the zip, so a stream
        // is never read from a closed zip.
        try (ZipFile zip = new ZipFile(zipPath)) {
            ZipEntry entry = zip.getEntry(entryName);
            // A missing entry gives null without a log line, unlike a read error.
            if (entry == null) {
                return null;
            }
            try (InputStream in = zip.getInputStream(entry)) {
                return new String(readAll(in), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            HLog.err(TAG, "getFileInfoFromZip failed: " + entryName, e);
            return null;
        }
    }

    /**
     * Null when the path cannot be resolved.
     */
    public static String getCanonicalPath(File file) {
        if (file == null) {
            return null;
        }
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            HLog.err(TAG, "getCanonicalPath failed", e);
            return null;
        }
    }

    /**
     * True when the folder exists afterwards.
     */
    public static boolean mkdirs(File dir) {
        if (dir == null) {
            return false;
        }
        // File.mkdirs returns false when the folder already exists, so isDirectory is checked
        // first. A path held by a plain file fails both checks.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean isFileExist(String path) {
        // Folders count as existing too, not only files.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Whether the folder holds a file named as the last path segment of the URL.
     */
    public static boolean isUrlFileNameExistsInFolder(String url, String folder) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(folder)) {
            return false;
        }
        // getLastPathSegment ignores the query part, so a URL path ending in /b.png?x=1 looks for
        // b.png. Only a regular file counts, not a folder of that name.
        String name = Uri.parse(url).getLastPathSegment();
        return !TextUtils.isEmpty(name) && new File(folder, name).isFile();
    }

    /**
     * The display name of a content URI without its extension; null when it has none.
     */
    public static String getFileNameNoSuffix(ContentResolver resolver, Uri uri) {
        String name = null;
        Cursor cursor = null;
        try {
            // Asks the provider for the display name only. A RuntimeException from a provider that
            // rejects the URI is logged, so the fallback below still runs.
            cursor = resolver.query(uri, new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            HLog.err(TAG, "getFileNameNoSuffix failed", e);
        } finally {
            closeQuietly(cursor);
        }
        if (name == null) {
            // Fallback when the provider gave no row or no name.
            name = uri.getLastPathSegment();
        }
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name with only a leading dot, such as ".nomedia", whole. "a.tar.gz"
        // loses only ".gz".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * Writes the stream to the file (making its folder); the caller closes the stream.
     */
    public static boolean saveToFile(InputStream in, File file) {
        // A bare relative name has no parent, and mkdirs rejects null, so such a file is not
        // written.
        if (in == null || file == null || !mkdirs(file.getParentFile())) {
            return false;
        }
        // FileOutputStream replaces the contents of an existing file.
        try (OutputStream out = new FileOutputStream(file)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            HLog.err(TAG, "saveToFile failed: " + file, e);
            return false;
        }
    }

    public static boolean copyFile(File from, File to) {
        // This method opens and closes the source, because saveToFile leaves closing the stream to
        // its caller.
        try (InputStream in = new FileInputStream(from)) {
            return saveToFile(in, to);
        } catch (IOException e) {
            HLog.err(TAG, "copyFile failed: " + from, e);
            return false;
        }
    }

    /**
     * Deletes a file or a folder with all it holds; true when nothing is left.
     */
    public static boolean rmRF(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        boolean ok = true;
        // listFiles returns null for a plain file or an unreadable folder, so such entries go
        // straight to delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // &= keeps visiting every child after a failure, so as much as possible is
                // removed. Any single failure still makes the result false.
                ok &= rmRF(child);
            }
        }
        // delete is evaluated before ok, so it is tried even when a child failed. A folder that
        // still holds a child then fails to delete as well.
        return file.delete() && ok;
    }

    /**
     * Size of a file, or of all files in a folder.
     */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0L;
        }
        if (file.isFile()) {
            // Only files contribute bytes; the folders themselves add nothing.
            return file.length();
        }
        long size = 0L;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    public static String getAutoFileOrFilesSize(File file) {
        return getFormatSize(getFileSize(file));
    }

    public static long getAvailableSpace(File dir) {
        // Counts the bytes usable by this app on dir's volume, which can be fewer than the free
        // bytes.
        return dir == null ? 0L : dir.getUsableSpace();
    }

    /**
     * Bytes as B, KB, MB or GB with two decimals, e.g. 1536 gives "1.50KB".
     */
    public static String getFormatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        // From 1024 up, the size is divided once into KB and then again while it stays at least
        // 1024. It stops at TB: 5242880 gives 5120 KB and then "5.00MB", and anything beyond 1024
        // TB stays in TB.
        double value = size / 1024.0;
        String[] units = {"KB", "MB", "GB", "TB"};
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.ROOT keeps the decimal separator a dot, whatever the device language.
        return String.format(Locale.ROOT, "%.2f%s", value, units[unit]);
    }

    /**
     * Bytes as megabytes with one decimal, e.g. 1572864 gives "1.5MB".
     */
    public static String getFormatSize2(long size) {
        // Always megabytes, so small sizes round to zero: 1000 bytes is about 0.00095 MB and
        // prints "0.0MB".
        return String.format(Locale.ROOT, "%.1fMB", size / (1024.0 * 1024.0));
    }

    /**
     * Lower-case hex MD5 of the file; null when it cannot be read.
     */
    public static String getFileMD5(File file) {
        // The file is streamed through the digest in chunks, so a large file is never held in
        // memory whole.
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[BUFFER_SIZE];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            // MD5 yields 16 bytes, which toHex turns into 32 lower-case digits.
            return DigestUtils.toHex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            HLog.err(TAG, "getFileMD5 failed", e);
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int n;
        // read returns -1 only at end of stream, and n can be smaller than the buffer, so only n
        // bytes are written.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}

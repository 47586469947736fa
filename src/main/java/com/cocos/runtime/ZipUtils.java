/*
 * Extracts a zip archive with zip4j into a target directory, reporting progress and the outcome
 * through an UnzipListener. The method first sums every entry's uncompressed size. It then streams
 * each entry into a canonicalized path under the target directory, applying optional path
 * stripping and substring exclusions along the way. The listener is polled for cancellation before
 * each entry and before each buffer write. When the loop finishes or throws, the listener receives
 * onCancel, onSuccess or onError.
 */
package com.cocos.runtime;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.inputstream.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;

public class ZipUtils {

    /**
     * 解压zip文件
     */
    public static boolean unzip(String zipFile, String targetDir, String stripRoot, String[] exclude, boolean cover, String password, UnzipListener listener) {
        if (listener != null) {
            // 初始进度为 0
            listener.onProgress(0f);
        }
        // An empty target resolves entries against the working directory. Otherwise a trailing
        // separator is added so the cover step below can append a subdirectory name directly.
        if (TextUtils.isEmpty(targetDir)) {
            targetDir = "";
        } else if (!targetDir.endsWith(File.separator)) {
            targetDir += File.separator;
        }
        // 初始进度时间
        long lastProgressTime = System.currentTimeMillis();
        boolean result;
        boolean success = true;
        boolean cancelled = false;
        float lastProgress = 0f;
        ZipFile zip = null;
        ZipInputStream inputStream = null;
        String errorMessage = "UNKNOWN";
        Exception error = null;
        // For example, zipFile "/sdcard/game.zip" with target "/data/" extracts into
        // "/data/game/". Only '/' is treated as the path separator when finding the file name.
        if (cover) {
            // 以 zip 文件名（去掉扩展名）作为子目录
            String zipName = zipFile;
            int slashIndex = zipFile.lastIndexOf('/');
            if (slashIndex >= 0) {
                zipName = zipFile.substring(slashIndex + 1);
            }
            int dotIndex = zipName.lastIndexOf('.');
            targetDir += (dotIndex >= 0 ? zipName.substring(0, dotIndex) : zipName) + '/';
        }
        try {
            zip = new ZipFile(new File(zipFile));
            if (!zip.isValidZipFile()) {
                throw new ZipException("zip file is not valid, maybe it is broken. path: " + zipFile);
            }
            // An empty password means the archive is opened without one. A null password throws
            // here, and the catch reports it as a failure.
            if (!password.isEmpty()) {
                zip.setPassword(password.toCharArray());
            }
            byte[] buffer = new byte[1024 * 100];
            List<FileHeader> queue = zip.getFileHeaders();
            // The total covers all entries, including ones later skipped by stripRoot or exclude.
            // Because of that, intermediate progress may stop short of 100 before the final
            // onProgress(100).
            long sum = 0;
            for (FileHeader header : queue) {
                sum += header.getUncompressedSize();
            }
            long offset = 0;
            String canonicalizedTargetDir = new File(targetDir).getCanonicalPath();
            for (FileHeader header : queue) {
                if (listener != null && listener.isCancelled()) {
                    cancelled = true;
                    break;
                }
                // Closes the previous entry's stream before opening the next one. The finally
                // block closes the last stream opened.
                IoUtils2.closeQuietly(inputStream);
                inputStream = zip.getInputStream(header);
                String targetFilePath = header.getFileName();
                if (!TextUtils.isEmpty(stripRoot)) {
                    // 不包含 stripRoot 的条目直接跳过
                    if (!targetFilePath.contains(stripRoot)) {
                        continue;
                    }
                    // replace removes every occurrence, not only a leading one. For example,
                    // stripRoot "root/" turns "root/a/root/b" into "a/b".
                    targetFilePath = targetFilePath.replace(stripRoot, "");
                }
                boolean shouldSkip = false;
                if (exclude != null) {
                    for (String skip : exclude) {
                        if (targetFilePath.contains(skip)) {
                            shouldSkip = true;
                            break;
                        }
                    }
                }
                if (shouldSkip) {
                    continue;
                }
                // Rejects entries whose canonical path escapes the target directory. With target
                // "/t", an entry "../x" resolves to "/x" and aborts the whole extraction. The
                // target path itself is accepted.
                String canonicalizedDestinationPath = new File(targetDir, targetFilePath).getCanonicalPath();
                if (!canonicalizedDestinationPath.equals(canonicalizedTargetDir)
                        && !canonicalizedDestinationPath.startsWith(canonicalizedTargetDir.endsWith(File.separator)
                        ? canonicalizedTargetDir : canonicalizedTargetDir + File.separator)) {
                    Log.e("ZipUtils", "ZipFile contains illegal path:" + zipFile);
                    return false;
                }
                File destinationFile = new File(canonicalizedDestinationPath);
                // Dir
                if (header.isDirectory()) {
                    if (destinationFile.exists() || destinationFile.mkdirs()) {
                        continue;
                    } else {
                        Log.w("ZipUtils", "directory create failed:" + destinationFile.getAbsolutePath());
                        return false;
                    }
                }
                // File
                File destinationParentDir = destinationFile.getParentFile();
                // A file entry needs its parent directory to exist or be creatable. Otherwise
                // extraction stops with false.
                if (destinationParentDir != null && (destinationParentDir.exists() || destinationParentDir.mkdirs())) {
                    FileOutputStream fileOutputStream = new FileOutputStream(canonicalizedDestinationPath);
                    for (int len; (len = inputStream.read(buffer)) != -1; ) {
                        if (listener != null && listener.isCancelled()) {
                            cancelled = true;
                            break;
                        }
                        offset += len;
                        // Progress is a percentage of the total uncompressed bytes. For example,
                        // 150 of 1000 bytes gives 15.0.
                        float progress = offset * 100f / sum;
                        // A callback needs a gain of more than one point and more than 100 ms
                        // since the last call. lastProgress advances even when the time gate
                        // suppresses the call, so the skipped points are not reported later.
                        if (listener != null && progress < 100f && progress - lastProgress > 1f) {
                            long currentTime = System.currentTimeMillis();
                            // 100 毫秒最多触发一次
                            if (currentTime - lastProgressTime > 100) {
                                listener.onProgress(progress);
                                lastProgressTime = currentTime;
                            }
                            lastProgress = progress;
                        }
                        fileOutputStream.write(buffer, 0, len);
                    }
                    // A cancel breaks out mid-file and leaves a partial file on disk. The outer
                    // loop then sees the cancel on its next check and stops.
                    IoUtils2.closeQuietly(fileOutputStream);
                } else {
                    Log.w("ZipUtils", "parent directory create failed:" + destinationFile.getAbsolutePath());
                    return false;
                }
            }
        } catch (Exception e) {
            error = e;
            if (e.getMessage() != null) {
                errorMessage = e.getMessage();
            }
            Log.e("ZipUtils", e.toString());
            success = false;
        } finally {
            // 关闭 stream 和文件
            IoUtils2.closeQuietly(inputStream);
            IoUtils2.closeQuietly(zip);
        }
        result = success;

        // Rechecks cancellation so that a cancel arriving after the last entry, or during an
        // exception, is still reported as a cancel rather than a success or an error.
        if (listener != null && listener.isCancelled()) {
            cancelled = true;
        }
        if (listener != null) {
            if (cancelled) {
                listener.onCancel();
            } else if (result) {
                listener.onProgress(100);
                listener.onSuccess();
            } else {
                listener.onError(errorMessage, error);
            }
        }

        return result;
    }

    /**
     * unzip polls isCancelled repeatedly during extraction and calls the terminal callbacks on the
     * thread that runs unzip.
     */
    public interface UnzipListener {
        void onProgress(float percent);

        void onError(String errorCode, Throwable error);

        boolean isCancelled();

        void onSuccess();

        void onCancel();
    }
}

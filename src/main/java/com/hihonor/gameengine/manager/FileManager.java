/*
 * Removes stale temporary files from each game package's data directory at most once every 24
 * hours. deleteExpiredTempFiles() reads the last check time from MMKV and returns if less than a
 * day has passed. Otherwise it saves the new time first, then getTempFileDirs() lists every
 * package's "data" folder under the user data directory. deleteExpiredFiles() deletes the regular
 * files there whose names start with "temp_sensitive_" and that were last modified at least 24
 * hours ago. Errors are logged, not thrown, and subdirectories are not searched.
 */
package com.hihonor.gameengine.manager;

import com.hihonor.gameengine.common.provider.ProviderManager;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.brivirel.bridge.ApplicationProvider;
import org.brivirel.common.utils.MMKVUtils;
import org.brivirel.log.HLog;

public class FileManager {
    private static final String TIMESTAMP_KEY =
            "FileManager_checkTempFilesTimestamp";
    /**
     * Serves both as the minimum gap between checks and as the file age limit: 86,400,000 ms.
     */
    private static final long EXPIRE_MILLIS = 24 * 60 * 60 * 1000L;
    private static final String LOG_TAG = "QuickGameFileManager";

    private static void deleteExpiredFiles(File tempDir) {
        try {
            // The filter applies the name, type and age tests, so only files already due for
            // deletion are returned.
            File[] tempFiles = tempDir.listFiles((dir, name) -> {
                if (!name.startsWith("temp_sensitive_")) {
                    return false;
                }

                File file = new File(dir, name);
                if (!file.isFile()) {
                    return false;
                }

                // File.lastModified returns 0 when the time cannot be read, which makes such a
                // file count as expired.
                return System.currentTimeMillis() - file.lastModified() >= EXPIRE_MILLIS;
            });

            // listFiles returns null when tempDir is not a readable directory, and then nothing is
            // done.
            if (tempFiles == null || tempFiles.length == 0) {
                return;
            }

            for (File file : tempFiles) {
                if (!file.delete()) {
                    HLog.err(LOG_TAG, "deleteExpiredTempFiles: delete file failed");
                }
            }
        } catch (Exception e) {
            HLog.err(LOG_TAG, "deleteExpiredTempFiles: occur exception", e);
        }
    }

    private static List<File> getTempFileDirs() {
        List<File> fileList = new ArrayList<>();
        try {
            // Any exception here, for example a missing provider, ends the scan early, and the
            // directories collected so far are returned.
            ApplicationProvider appProvider = (ApplicationProvider) ProviderManager.getDefault()
                    .getProvider("ApplicationProvider");
            File gameEngineDir = appProvider.getUserDataDir(
                    org.brivirel.runtime.Runtime.getInstance().getContext());
            if (!gameEngineDir.exists() || !gameEngineDir.isDirectory()) {
                return fileList;
            }

            File[] packageDirList = gameEngineDir.listFiles();
            if (packageDirList == null || packageDirList.length == 0) {
                return fileList;
            }

            for (File packageDir : packageDirList) {
                File tempDataDir = new File(packageDir, "data");
                if (!tempDataDir.exists() || !tempDataDir.isDirectory()) {
                    continue;
                }
                fileList.add(tempDataDir);
            }
        } catch (Exception e) {
            HLog.err(LOG_TAG, "getTempFileDirList: occur exception", e);
        }

        return fileList;
    }

    private static long getLatestCheckTimestamp() {
        MMKV mmkvUtils = MMKVUtils.getDefault();
        // -1 is returned when no time was ever saved, so the first call always runs the cleanup.
        return mmkvUtils.decodeLong(TIMESTAMP_KEY, -1L);
    }

    /**
     * 删除过期的临时文件
     */
    public static void deleteExpiredTempFiles() {
        long nowTimestamp = System.currentTimeMillis();
        long latestCheckTempFilesTimestamp = getLatestCheckTimestamp();
        HLog.info(LOG_TAG, "deleteExpiredTempFiles: nowTimestamp=" + nowTimestamp
                + ", latestCheckTempFilesTimestamp=" + latestCheckTempFilesTimestamp);

        // If the stored time is ahead of the clock, the difference is negative and cleanup is
        // skipped.
        if (nowTimestamp - latestCheckTempFilesTimestamp < EXPIRE_MILLIS) {
            HLog.info(LOG_TAG, "deleteExpiredTempFiles: don't need to check");
            return;
        }

        // Saved before scanning, so even a scan that finds nothing or logs an error waits another
        // 24 hours.
        saveCheckTimestamp(nowTimestamp);
        List<File> tempFileDirs = getTempFileDirs();

        for (File tempFileDir : tempFileDirs) {
            deleteExpiredFiles(tempFileDir);
        }
    }

    private static void saveCheckTimestamp(long nowTimestamp) {
        MMKV mmkvUtils = MMKVUtils.getDefault();
        mmkvUtils.encode(TIMESTAMP_KEY, nowTimestamp);
    }
}

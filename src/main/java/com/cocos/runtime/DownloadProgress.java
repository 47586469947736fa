/*
 * Holds file and byte counts, total and done so far, for a download.
 */
package com.cocos.runtime;

public class DownloadProgress extends BaseRecord {
    public int totalFiles;
    public long totalBytes;
    public int downloadedFiles;
    public long downloadedBytes;
}

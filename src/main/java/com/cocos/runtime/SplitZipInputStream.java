/*
 * Reads bytes in order from a file that may continue into further split files; subclasses supply
 * the File for each split index through getSplitFile. Single-byte and whole-array reads both go
 * through read(dst, offset, count). That method reads from the current RandomAccessFile. When
 * splitting is on and fewer than count bytes came back, it opens the next split and tops up the
 * request from it. The constructor takes the given splitIndex only when splitting is on; otherwise
 * the index stays 0.
 */
package com.cocos.runtime;

import net.lingala.zip4j.model.enums.RandomAccessFileMode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public abstract class SplitZipInputStream extends InputStream {
    public boolean splitEnabled; // The current status of using split(block) files
    public int splitIndex = 0;
    public File baseFile;
    public RandomAccessFile currentFile;
    public byte[] singleByte = new byte[1];

    public SplitZipInputStream(File file, boolean splitEnabled, int splitIndex)
            throws FileNotFoundException {
        currentFile = new RandomAccessFile(file, RandomAccessFileMode.READ.getValue());
        this.baseFile = file;
        this.splitEnabled = splitEnabled;

        if (splitEnabled) this.splitIndex = splitIndex;
    }

    public void openSplit(int index) throws IOException {
        File file = getSplitFile(index);
        // The existence check comes before close, so a missing split throws while the current file
        // stays open.
        if (!file.exists()) {
            throw new FileNotFoundException("zip split file does not exist: " + file);
        }
        currentFile.close();
        currentFile = new RandomAccessFile(file, "r");
    }

    public abstract File getSplitFile(int index) throws IOException;

    @Override
    public void close() throws IOException {
        if (currentFile != null) currentFile.close();
    }

    public int read() throws IOException {
        int result = -1;
        if (read(singleByte) != -1) {
            result = singleByte[0] & 0xff;
        }
        return result;
    }

    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    /**
     * Example: count 100 with 30 bytes left gives 30, then 70 more from the next split into dst at
     * offset plus 30. Only one more split is read per call.
     */
    public int read(byte[] dst, int offset, int count) throws IOException {
        int read = currentFile.read(dst, offset, count);
        // Read next chunk if we don't have all bytes
        if (( read != count || read == -1 ) && splitEnabled) {
            openSplit(splitIndex + 1);
            splitIndex++;
            // -1 from the finished split counts as zero bytes, so the remainder is written from
            // dst[offset].
            if (read < 0) {
                read = 0;
            }
            int extraRead = currentFile.read(dst, offset + read, count - read);
            if (extraRead > 0) {
                read += extraRead;
            }
        }
        return read;
    }

}

/*
 * Holds the fields of one zip entry: sizes, offset, name, compression, encryption and timestamp
 * data. A new entry starts with zero sizes and offset and encryption NONE, and two entries are
 * equal when their file names match.
 */
package com.cocos.runtime;

import net.lingala.zip4j.model.enums.CompressionMethod;

import java.util.List;

public abstract class ZipEntry2 extends BaseRecord {
    public byte[] rawData;
    public CompressionMethod compression;
    public long compressedSize;
    public long uncompressedSize;
    public long offset;
    public int nameLength;
    public boolean split;
    public CompressionMode encryptionMethod;
    public boolean valid;
    public boolean encrypted;
    public AesZipParameters aesParams;
    public String fileName;
    public boolean directory;
    public long lastModifiedTime;
    public ExtendedTimestamp extraHeader;
    public List<ChunkRecord> extraFields;

    public ZipEntry2() {
        this.compressedSize = 0L;
        this.uncompressedSize = 0L;
        this.offset = 0L;
        this.encryptionMethod = CompressionMode.NONE;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;

        if (!(obj instanceof ZipEntry2))
            return false;

        ZipEntry2 other = (ZipEntry2) obj;
        // Offsets, sizes and flags play no part, so two records for the same name compare equal.
        return (this.fileName.equals(other.fileName));
    }
}

/*
 * Holds a file's timestamp, size and count, with deadline starting at -1.
 */
package com.cocos.runtime;

public class FileRecord extends BaseRecord {
    public long timestamp;
    public long size;
    public int count;
    public long deadline = -1;
}

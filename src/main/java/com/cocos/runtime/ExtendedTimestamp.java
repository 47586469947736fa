/*
 * Record of three long time values and an int flag set, all -1 until set.
 */
package com.cocos.runtime;

public class ExtendedTimestamp extends BaseRecord {
    public long createTime = -1;
    public long lastAccessTime = -1;
    public long lastModifiedTime = -1;
    public int flags = -1;
}

/*
 * Adds a long size field to BaseRecord, zero until set.
 */
package com.cocos.runtime;

public class SizedEntry extends BaseRecord {
    public long size;
}

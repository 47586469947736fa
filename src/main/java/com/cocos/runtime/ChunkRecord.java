/*
 * A record holding a timestamp, an integer flag set and a raw byte payload.
 */
package com.cocos.runtime;

public class ChunkRecord extends BaseRecord {
  public long timestamp;
  public int flags;
  public byte[] data;
}

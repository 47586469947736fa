/*
 * Holds the AES settings for a zip entry; a new instance defaults to AES version two, a 256-bit
 * key and DEFLATE compression.
 */
package com.cocos.runtime;

import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.model.enums.AesVersion;
import net.lingala.zip4j.model.enums.CompressionMethod;

public class AesZipParameters extends BaseRecord {
    public AesVersion aesVersion;
    public AesKeyStrength keyStrength;
    public CompressionMethod compressionMethod;

    public AesZipParameters() {
        this.aesVersion = AesVersion.TWO;
        this.keyStrength = AesKeyStrength.KEY_STRENGTH_256;
        this.compressionMethod = CompressionMethod.DEFLATE;
    }
}

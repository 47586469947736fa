package com.cocos.runtime;

public class ZipCryptoEngine
{
    public static final int[] CRC_TABLE;

    static
    {
        int[] iArr = new int[256];
        for (int i = 0; i < 256; i++)
        {
            int i2 = i;
            for (int i3 = 0; i3 < 8; i3++)
            {
                int i4 = i2 & 1;
                i2 >>>= 1;
                if (i4 == 1)
                {
                    i2 ^= -306674912;
                }
            }
            iArr[i] = i2;
        }
        CRC_TABLE = iArr;
    }

    public final int[] keys = new int[3];

    public void updateKeys(byte b)
    {
        this.keys[0] = CRC_TABLE[(this.keys[0] ^ b) & 255] ^ (this.keys[0] >>> 8);
        this.keys[1] = this.keys[1] + (this.keys[0] & 255);
        this.keys[1] = (this.keys[1] * 134775813) + 1;
        this.keys[2] = (CRC_TABLE[(((byte)(this.keys[1] >> 24)) ^ this.keys[2]) & 255]) ^ (this.keys[2] >>> 8);
    }

    public byte decryptByte()
    {
        int i = this.keys[2] | 2;
        return (byte)((i * (i ^ 1)) >>> 8);
    }
}

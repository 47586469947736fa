/*
 * Keeps three int keys, initially zero, that updateKeys advances one byte at a time through a
 * 256-entry lookup table; decryptByte derives a byte from keys[2] without changing any key.
 */
package com.cocos.runtime;

public class ZipCryptoEngine
{
    public static final int[] CRC_TABLE;

    static
    {
        int[] table = new int[256];
        // Each entry starts from its index and is shifted right eight times, xoring in a fixed
        // constant whenever the bit shifted out was 1.
        for (int i = 0; i < 256; i++)
        {
            int crc = i;
            for (int bit = 0; bit < 8; bit++)
            {
                int lowBit = crc & 1;
                crc >>>= 1;
                if (lowBit == 1)
                {
                    crc ^= -306674912;
                }
            }
            table[i] = crc;
        }
        CRC_TABLE = table;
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
        int key = this.keys[2] | 2;
        return (byte)((key * (key ^ 1)) >>> 8);
    }
}

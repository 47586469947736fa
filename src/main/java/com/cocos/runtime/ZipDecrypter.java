/*
 * Decrypts password-protected ZIP entry data with the key state held in a ZipCryptoEngine. The
 * constructor seeds that state from the password and checks it against the 12-byte encryption
 * header. decrypt then turns ciphertext into plaintext in place, advancing the same state one byte
 * at a time.
 */
package com.cocos.runtime;

public class ZipDecrypter implements Decrypter {
    public ZipCryptoEngine keys = new ZipCryptoEngine();

    public ZipDecrypter(char[] password, long lastModifiedTime, long crc32, byte[] buff) throws DecryptException {
        this.initKeys(buff, password, crc32, lastModifiedTime);
    }

    public final void initKeys(byte[] headerBytes, char[] password, long crc32, long lastModifiedTime) throws DecryptException {
        // A null or empty password is rejected with WRONG_PASSWORD before the header is read.
        if (password != null && password.length > 0) {
            // Fixed starting key values; each password byte then updates them in order.
            this.keys.keys[0] = 305419896;
            this.keys.keys[1] = 591751049;
            this.keys.keys[2] = 878082192;
            byte[] passwordBytes = IoUtils2.toBytes(password);

            for(byte passwordByte : passwordBytes) {
                this.keys.updateKeys((byte)(passwordByte & 255));
            }

            byte byte1 = headerBytes[0];

            // the last of the 12 header bytes verifies the password
            int count = 0;
            // headerBytes must hold at least 12 bytes: the loop reads indexes 0 to 11, and each
            // decrypted byte feeds updateKeys just as in decrypt.
            while(count < 12) {
                if (++count == 12) {
                    byte keyByte = (byte)(this.keys.decryptByte() ^ byte1);
                    // Accepts a match with either byte of the two values. For example, crc32
                    // 0x12345678 gives 0x12 for the crc side.
                    if (keyByte != (byte)(crc32 >> 24) && keyByte != (byte)(lastModifiedTime >> 8)) {
                        throw new DecryptException("Wrong password!", DecryptException.Reason.WRONG_PASSWORD);
                    }
                }

                this.keys.updateKeys((byte)(this.keys.decryptByte() ^ byte1));
                // After the twelfth byte there is no further header byte to load, so the index
                // stops at 11.
                if (count != 12) {
                    byte1 = headerBytes[count];
                }
            }

        } else {
            throw new DecryptException("Wrong password!", DecryptException.Reason.WRONG_PASSWORD);
        }
    }

    @Override
    public int decrypt(byte[] data, int start, int len) throws DecryptException {
        // Decrypts data from start to start+len in place and returns len. Each plaintext byte
        // updates the keys, so calls must follow the stream in order, with no byte skipped or
        // repeated.
        if (start >= 0 && len >= 0) {
            for(int i = start; i < start + len; ++i) {
                byte val = (byte)(data[i] & 255 ^ this.keys.decryptByte() & 255);
                this.keys.updateKeys(val);
                data[i] = val;
            }

            return len;
        } else {
            throw new DecryptException("one of the input parameters were null in standard decrypt data");
        }
    }
}

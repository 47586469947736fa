/*
 * Stand-in for the decrypter interface of the Cocos runtime's partial zip4j copy (its core is not
 * here): decrypts a chunk in place, in stream order.
 */
package com.cocos.runtime;

public interface Decrypter {
    int decrypt(byte[] data, int start, int len) throws DecryptException;
}

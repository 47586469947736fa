/*
 * Looks up a Mac for the given algorithm name and caches its output length; an unknown algorithm
 * escapes the constructor as an unchecked RuntimeException.
 */
package com.cocos.runtime;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;

public class HmacState {
    public String algorithm;
    public Mac mac;
    public int macLength;

    public HmacState(String algorithm) {
        this.algorithm = algorithm;
        try {
            this.mac = Mac.getInstance(algorithm);
            this.macLength = this.mac.getMacLength();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}

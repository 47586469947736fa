/*
 * Stand-in for the decryption error of the Cocos runtime's partial zip4j copy (its core is not
 * here): an IOException that may name its reason.
 */
package com.cocos.runtime;

import java.io.IOException;

public class DecryptException extends IOException {
    public enum Reason {
        WRONG_PASSWORD
    }

    public final Reason reason;

    public DecryptException(String message) {
        this(message, null);
    }

    public DecryptException(String message, Reason reason) {
        super(message);
        this.reason = reason;
    }
}

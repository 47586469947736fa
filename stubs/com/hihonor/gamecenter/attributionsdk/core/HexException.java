/*
 * Stand-in for the attribution SDK's hex encoding failure (not in the first commit).
 */
package com.hihonor.gamecenter.attributionsdk.core;

public class HexException extends IllegalStateException {
    public HexException(String message, Throwable cause) {
        super(message, cause);
    }
}

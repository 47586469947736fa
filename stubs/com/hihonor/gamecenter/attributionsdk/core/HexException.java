/*
 * Stand-in for the attribution SDK's hex encoding failure (not here).
 */
package com.hihonor.gamecenter.attributionsdk.core;

public class HexException extends IllegalStateException {
    public HexException(String message, Throwable cause) {
        super(message, cause);
    }
}

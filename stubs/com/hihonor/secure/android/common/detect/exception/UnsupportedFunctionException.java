/*
 * Stand-in for the secure SDK's exception thrown when a device check cannot run.
 */
package com.hihonor.secure.android.common.detect.exception;

public class UnsupportedFunctionException extends Exception {
    public UnsupportedFunctionException(String message) {
        super(message);
    }
}

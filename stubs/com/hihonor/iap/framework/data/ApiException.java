/*
 * Stand-in for the Honor in-app purchase SDK (com.hihonor.iap.framework.data.ApiException), which no registry serves. An SDK error: a code and a message.
 */
package com.hihonor.iap.framework.data;

public class ApiException extends Exception {
    private final int errorCode;

    public ApiException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}

// Stand-in for the HONOR ID SDK's ErrorStatus (the sign-in SDK is not served): an error code and
// its reason, as the SDK hands them to its callbacks.
package com.hihonor.honorid.core.helper.handler;

public class ErrorStatus {
    private final int errorCode;
    private final String errorReason;

    public ErrorStatus(int errorCode, String errorReason) {
        this.errorCode = errorCode;
        this.errorReason = errorReason;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorReason() {
        return errorReason;
    }

    @Override
    public String toString() {
        return "ErrorStatus{" + errorCode + ", " + errorReason + "}";
    }
}

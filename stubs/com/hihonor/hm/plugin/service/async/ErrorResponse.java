// Stand-in for the Honor H5 plugin service's error answer (not served).
package com.hihonor.hm.plugin.service.async;

public class ErrorResponse {
    private final int errCode;
    private final String errMsg;

    public ErrorResponse(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public String getErrMsg() {
        return errMsg;
    }

    @Override
    public String toString() {
        return "ErrorResponse{errCode=" + errCode + ", errMsg=" + errMsg + "}";
    }
}

package com.hihonor.pkiauth.pki.response;

import android.text.TextUtils;

import androidx.annotation.Keep;

/**
 * Envelope of every engine server reply: {"code":"0","message":"","traceId":"","data":...,
 * "commonInfo":{...}}. Code "0" is success; any other code is a server error whose message the
 * callers show or log.
 */
@Keep
public class HttpResponse<T> {
    public static final String SUCCESS_CODE = "0";

    /**
     * Returned by getIntCode when the code is missing or not a number.
     */
    public static final int INVALID_CODE = -1;

    private String code;
    private String message;
    private String traceId;
    private T data;
    private CommonInfo commonInfo;

    public String getCode() {
        return code;
    }

    /**
     * The code as a number, or INVALID_CODE when it is missing or not a number.
     */
    public int getIntCode() {
        if (TextUtils.isEmpty(code)) {
            return INVALID_CODE;
        }
        try {
            return Integer.parseInt(code.trim());
        } catch (NumberFormatException e) {
            return INVALID_CODE;
        }
    }

    public String getMessage() {
        return message;
    }

    public String getTraceId() {
        return traceId;
    }

    public T getData() {
        return data;
    }

    public CommonInfo getCommonInfo() {
        return commonInfo;
    }

    public boolean isSuccessful() {
        return SUCCESS_CODE.equals(code);
    }

    @Override
    public String toString() {
        return "HttpResponse{code='" + code + "', message='" + message + "', traceId='" + traceId + "'}";
    }
}

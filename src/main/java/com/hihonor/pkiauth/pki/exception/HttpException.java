package com.hihonor.pkiauth.pki.exception;

/**
 * A failed request with its code: an HTTP status, or one of the client codes of
 * ExceptionUtils (1001 HTTP error, 1002 parse error, 1003 connection error, 1004 other).
 */
public class HttpException extends Exception {
    private final int code;

    public HttpException(Throwable cause, int code) {
        super(cause == null ? null : cause.getMessage(), cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

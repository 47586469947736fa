/*
 * Base IOException for network errors whose code is shifted by CODE_OFFSET at construction, so
 * getCode and toString expose the shifted value.
 */
package com.hihonor.hm.networkkit.exception;

import androidx.annotation.NonNull;

import com.hihonor.hm.common.exception.IException;

import java.io.IOException;

/**
 * 网络库异常基类
 */
public abstract class AbsNetworkException extends IOException implements IException {
    private static final int CODE_OFFSET = 10000000;
    private final int code;

    public AbsNetworkException(int code, String message) {
        this(code, message, null);
    }

    public AbsNetworkException(int code, Throwable throwable) {
        this(code, null, throwable);
    }

    public AbsNetworkException(int code, String message, Throwable throwable) {
        super(message, throwable);
        // For example, code 404 gives getCode 10000404 and toString "[10000404] message"; an
        // instance without a message prints "null" after the brackets.
        this.code = code + CODE_OFFSET;
    }

    @Override
    public int getCode() {
        return code;
    }

    @NonNull
    @Override
    public String toString() {
        return "[" + getCode() + "] " + getMessage();
    }
}

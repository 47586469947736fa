package com.hihonor.hm.common.exception;

/**
 * An exception that carries a numeric error code.
 */
public interface IException {
    int getCode();
}

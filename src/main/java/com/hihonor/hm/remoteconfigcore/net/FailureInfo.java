/*
 * Carries the details of a failed request: an HTTP status, a service-level code, a message and an
 * optional exception. Only the HTTP code can change after construction, through setHttpCode, and
 * equals, hashCode and toString all read every field.
 */
package com.hihonor.hm.remoteconfigcore.net;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * Failure information
 */
@Keep
public class FailureInfo {

    private int httpCode;

    private final int serviceCode;

    private final String message;

    private final Exception exception;

    public FailureInfo(int httpCode, int serviceCode, String message, Exception exception) {
        this.httpCode = httpCode;
        this.serviceCode = serviceCode;
        this.message = message;
        this.exception = exception;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FailureInfo that = (FailureInfo) o;
        if (httpCode != that.httpCode) return false;
        if (serviceCode != that.serviceCode) return false;
        // The message is dereferenced directly here and in hashCode, so it must not be null, while
        // a null exception is handled by Objects.equals.
        if (!message.equals(that.message)) return false;
        return Objects.equals(exception, that.exception);
    }

    public Exception getException() {
        return exception;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public String getMessage() {
        return message;
    }

    public int getServiceCode() {
        return serviceCode;
    }

    @Override
    public int hashCode() {
        int result = httpCode;
        result = 31 * result + serviceCode;
        result = 31 * result + message.hashCode();
        result = 31 * result + (exception != null ? exception.hashCode() : 0);
        return result;
    }


    /**
     * Changing the HTTP code changes hashCode, so an instance kept in a hash-based set or used as
     * a map key must not be updated while stored there.
     */
    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    @NonNull
    @Override
    public String toString() {
        return "FailureInfo{" +
                "httpCode=" + httpCode +
                ", serviceCode=" + serviceCode +
                ", message='" + message + '\'' +
                ", exception=" + exception +
                '}';
    }
}

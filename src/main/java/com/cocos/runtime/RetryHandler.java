/*
 * Decides whether a failed I/O call should be retried by checking the exception against two static
 * sets of exception types, and waits the configured delay before allowing a retry.
 */
package com.cocos.runtime;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;

import javax.net.ssl.SSLException;

public class RetryHandler implements RetryPolicy {
    public static final HashSet<Class<?>> retryableExceptions = new HashSet<Class<?>>();
    public static final HashSet<Class<?>> nonRetryableExceptions = new HashSet<Class<?>>();

    static {
        retryableExceptions.add(UnknownHostException.class);
        retryableExceptions.add(SocketException.class);
        nonRetryableExceptions.add(InterruptedIOException.class);
        nonRetryableExceptions.add(SSLException.class);
    }

    public final int maxRetries;
    public final int retryDelayMs;

    public RetryHandler(int maxRetries, int retryDelayMs) {
        this.maxRetries = maxRetries;
        this.retryDelayMs = retryDelayMs;
    }

    public boolean shouldRetry(IOException exception, int retries) {
        // A retry needs retries at most maxRetries; a retryable type then always wins, and any
        // other type not in the non-retryable set also retries, so a plain IOException with
        // retries 0 and maxRetries 2 yields true.
        boolean shouldRetry = retries <= maxRetries && (containsInstanceOf(retryableExceptions, exception) || !containsInstanceOf(nonRetryableExceptions, exception));
        if (shouldRetry) {
            // Blocks the calling thread for the delay before returning true.
            SystemClock.sleep(retryDelayMs);
        } else {
            exception.printStackTrace();
        }
        return shouldRetry;
    }

    public boolean containsInstanceOf(HashSet<Class<?>> collection, Throwable exception) {
        for (final Class<?> c : collection) {
            // isInstance matches subclasses, so SocketTimeoutException counts as an
            // InterruptedIOException and is not retried.
            if (c.isInstance(exception)) {
                return true;
            }
        }

        return false;
    }
}

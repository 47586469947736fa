/*
 * Stand-in for the retry rule of the Cocos runtime's partial async HTTP client copy (loopj; its
 * core is not here).
 */
package com.cocos.runtime;

import java.io.IOException;

public interface RetryPolicy {
    boolean shouldRetry(IOException exception, int retries);
}

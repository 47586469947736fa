/*
 * Implements Lazy with double-checked locking, but the wait for the ReentrantLock is bounded. A
 * reader that cannot take the lock within waitMilliSeconds gets the cached value if one has
 * appeared, else defaultValue, which is never cached. The volatile _value holds
 * UNINITIALIZED_VALUE until it is set.
 */
package com.hihonor.gameengine.common.executors

import java.io.Serializable
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

class LockWaitMilliSecondsLazyImpl<T>(
    private val waitMilliSeconds: Long,
    private val defaultValue: T,
    initializer: () -> T
) : Lazy<T>, Serializable {
    /**
     * Set to null after success so the lambda can be collected. If invoke throws, it stays, and
     * the next read retries.
     */
    private var initializer: (() -> T)? = initializer

    @Volatile
    private var _value: Any? = UNINITIALIZED_VALUE

    private val lock: ReentrantLock = ReentrantLock()

    override val value: T
        get() {
            val _v1 = _value
            if (_v1 !== com.hihonor.gameengine.common.executors.UNINITIALIZED_VALUE) {
                @Suppress("UNCHECKED_CAST")
                return _v1 as T
            }
            // Wait at most waitMilliSeconds for the lock; fall back to defaultValue on timeout
            if (lock.tryLock(waitMilliSeconds, TimeUnit.MILLISECONDS)) {
                try {
                    // Check again under the lock, since another thread may have finished
                    // initializing while this one waited.
                    val _v2 = _value
                    if (_v2 !== com.hihonor.gameengine.common.executors.UNINITIALIZED_VALUE) {
                        @Suppress("UNCHECKED_CAST") (return _v2 as T)
                    }

                    val typedValue =
                        initializer!!.invoke()
                    _value = typedValue
                    initializer = null
                    return typedValue
                } finally {
                    lock.unlock()
                }
            } else {
                // Example: with waitMilliSeconds 50 while another thread initializes for 200 ms,
                // this read returns defaultValue, and later reads get the real value.
                val _v2 = _value
                if (_v2 !== com.hihonor.gameengine.common.executors.UNINITIALIZED_VALUE) {
                    @Suppress("UNCHECKED_CAST")
                    return _v2 as T
                } else {
                    return defaultValue
                }
            }
        }

    override fun isInitialized(): Boolean = _value !== com.hihonor.gameengine.common.executors.UNINITIALIZED_VALUE

    override fun toString(): String =
        if (isInitialized()) value.toString() else "Lazy value not initialized yet."

}

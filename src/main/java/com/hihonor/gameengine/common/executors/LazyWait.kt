/*
 * Makes a Lazy that returns defaultValue if initialization outlasts waitMilliSeconds.
 */
package com.hihonor.gameengine.common.executors

fun <T> lazyWait(waitMilliSeconds: Long, defaultValue: T, initializer: () -> T): Lazy<T> =
    LockWaitMilliSecondsLazyImpl(waitMilliSeconds, defaultValue, initializer)

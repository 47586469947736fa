/*
 * Helpers that post work to TaskExecutor queues, mostly wrapping each task so any Throwable
 * becomes a reported ErrorEvent, plus small Bundle, cast and null-pair utilities.
 */
package com.hihonor.mms.ads.ppskit.base.utils

import android.os.Bundle
import com.hihonor.adsdk.common.task.TaskExecutor
import com.hihonor.mms.ads.ipc.BaseRemoteContract
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.ErrorEvent

fun Bundle.putContent(content: String) {
    putString("key_content", content)
}

private fun runSafelyOnCaller(task: () -> Unit) {
    try {
        task.invoke()
    } catch (th: Throwable) {
        ErrorEvent(msg = "async error: ${th.message}", throable = th).report()
    }
}

fun runOnMain(task: () -> Unit) {
    TaskExecutor.postToMain {
        runOnMainSafely(task)
    }
}

private fun runOnMainSafely(task: () -> Unit) {
    try {
        task.invoke()
    } catch (th: Throwable) {
        ErrorEvent(msg = "runOnMain error: ${th.message}", throable = th).report()
    }
}

fun runOnReportThread(task: () -> Unit) {
    TaskExecutor.postToReport {
        runOnReportThreadSafely(task)
    }
}

private fun runOnReportThreadSafely(task: () -> Unit) {
    try {
        task.invoke()
    } catch (th: Throwable) {
        ErrorEvent(msg = "runOnReportThread error: ${th.message}", throable = th).report()
    }
}

/**
 * Unlike runOnReportThread, a throw from task is not caught here.
 */
fun runOnReportThreadDeferred(task: () -> Unit) {
    TaskExecutor.postToReport { runTask(task) }
}

private fun runTask(block: () -> Unit) {
    block.invoke()
}

/**
 * Does nothing when sdkContext or its mediaLocation is null.
 */
fun BaseRemoteContract.saveMediaLocation() {
    sdkContext?.mediaLocation?.let {
        MediaSettings.instance.saveLocation(it)
    }
}

inline fun <reified T> Any?.castOrNull(): T? {
    return this as? T
}

/**
 * block runs only when both are non-null: letBoth(2, 3) { a, b -> a + b } gives 5, while
 * letBoth(2, null) gives null.
 */
fun <T> letBoth(v1: T?, v2: T?, block: (v1: T, v2: T) -> T?): T? {
    return v1?.let { r1 ->
        v2?.let { r2 -> block.invoke(r1, r2) }
    }
}

/**
 * Posts through postAsync, not postToMain, and reports failures with the "async error" message.
 */
fun runOnMainDeferred(task: () -> Unit) {
    TaskExecutor.postAsync {
        runSafelyOnCaller(task = task)
    }
}

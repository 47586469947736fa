/*
 * Describes a resource to download: its URL, how long it stays valid (30 days unless given) and
 * its size, which is -1 until set; the helpers build entries from bare URLs with these defaults.
 */
package com.hihonor.hm.h5.container.preload

import java.util.concurrent.TimeUnit

data class DownloadResInfo constructor(
    val url: String,
    val expireTime: Long = DEFAULT_EXPIRE_TIME_DAY.toLong(),
    val timeUnit: TimeUnit = TimeUnit.DAYS,
    var size: Long = -1
) {
    constructor(url: String) : this(url, DEFAULT_EXPIRE_TIME_DAY.toLong(), TimeUnit.DAYS)

    constructor(url: String, expireTime: Long, timeUnit: TimeUnit) : this(url, expireTime, timeUnit, -1L)
}

const val DEFAULT_EXPIRE_TIME_DAY = 30

fun DownloadResInfo.getExpireTimeMillis(): Long {
    val now = System.currentTimeMillis()
    // Adds the period to the current clock, so the 30-day default gives now plus 2,592,000,000 ms.
    return now + timeUnit.toMillis(expireTime)
}

fun toDownloadResInfoList(vararg urls: String): List<DownloadResInfo> {
    return urls.map {
        DownloadResInfo(it)
    }
}

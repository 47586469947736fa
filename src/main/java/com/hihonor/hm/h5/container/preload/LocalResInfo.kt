/*
 * Holds a stored resource's URL, file path and expiry in epoch milliseconds; the default -1 always
 * reads as expired.
 */
package com.hihonor.hm.h5.container.preload

data class LocalResInfo(
    val url: String = "",
    val absolutePath: String = "",
    val expires: Long = -1L
)

fun LocalResInfo.isExpired(): Boolean {
    val now = System.currentTimeMillis()
    return this.expires < now
}

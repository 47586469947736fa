/*
 * In-progress download state with current size, total size and speed for one package.
 */
package com.hihonor.dlinstall.state

data class DIDownloadingState(
    val pkgName: String,
    val currSize: Long,
    val totalSize: Long,
    val speed: Float
) : DIState()

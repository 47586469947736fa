/*
 * Paused-download state for one package, with its current and total sizes.
 */
package com.hihonor.dlinstall.state

data class DIDownloadPausedState(
    val pkgName: String,
    val currSize: Long,
    val totalSize: Long
) : DIState()

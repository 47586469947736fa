/*
 * Finished-download state for one package, carrying only its total size.
 */
package com.hihonor.dlinstall.state

data class DIDownloadSuccessState(
    val pkgName: String,
    val totalSize: Long
) : DIState()

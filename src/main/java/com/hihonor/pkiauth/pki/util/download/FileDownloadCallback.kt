/*
 * Reports download progress, a finished file with optional type and extension, or a failure.
 */
package com.hihonor.pkiauth.pki.util.download

import java.io.File

interface FileDownloadCallback {
    fun onSuccess(file: File, fileType: String? = null, ext: String? = null)
    fun onFailure(e: Throwable)
    fun onProgress(progress: Int)
}

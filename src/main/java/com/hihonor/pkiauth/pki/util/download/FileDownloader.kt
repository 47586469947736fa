/*
 * Downloads a file from a URL through the shared request interface into a given folder, reporting
 * progress, success or failure through the task's optional callback. downloadFile checks the task,
 * deletes any earlier copies and enqueues the request. The transfer itself happens later, inside
 * the Retrofit callback. The body is streamed into a sibling file carrying the temporary suffix
 * and is only renamed to the final name once the written length checks out. download runs the same
 * work as a fire-and-forget IO coroutine.
 */
package com.hihonor.pkiauth.pki.util.download

import com.hihonor.pkiauth.pki.manager.RequestManager
import java.io.File
import kotlin.io.use
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import org.brivirel.log.HLog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object FileDownloader {
    /**
     * Class simple name used as the log tag in every message below.
     */
    val tag = this::class.simpleName
    private const val tempSuffix = ".tmp"
    private const val renameFailMessage = "renameTo fail"
    private const val incompleteFileMessage = "file is incomplete"

    /**
     * Returns at once without a handle, so results reach the caller only through the task
     * callback.
     */
    fun download(downloadTask: FileDownloadTask) {
        CoroutineScope(Dispatchers.IO).launch {
            downloadFile(downloadTask)
        }
    }

    /**
     * Suspends only until the request is enqueued, not until bytes are written. Setup exceptions
     * are caught and forwarded to the callback instead of being rethrown.
     */
    suspend fun downloadFile(downloadTask: FileDownloadTask) = coroutineScope {
        val resultDeferred: Deferred<Result<Unit>> = async(Dispatchers.IO) {
            val result = runCatching {

                val filepath = File(downloadTask.filePath)//文件存放的文件夹
                if (!filepath.exists()) {
                    filepath.mkdirs()
                }
                // The folder has already been created by this point, so an empty file name leaves
                // it in place and sends no request.
                if (downloadTask.fileName.isEmpty()) {
                    downloadTask.callback?.onFailure(Throwable("fileName isEmpty"))
                    return@runCatching
                }
                //最终下载文件名
                val finalFile = File(filepath.canonicalPath, downloadTask.fileName)
                //删除原有文件
                if (finalFile.exists()) {
                    // Removing the earlier copy means a failed download does not leave old data
                    // under the final name; the boolean returned by delete is not checked.
                    finalFile.delete()
                }
                //临时文件
                val tempFile = File(filepath.canonicalPath, downloadTask.fileName + tempSuffix)
                //删除临时文件
                if (tempFile.exists()) {
                    // Leftover partial data from an earlier attempt is cleared before writing
                    // starts.
                    tempFile.delete()
                }
                // enqueue returns immediately, and exactly one of onFailure or onResponse runs
                // later for this call.
                RequestManager.getInstance().requestInterface.downloadFile(downloadTask.url)
                    .enqueue(object : Callback<ResponseBody> {
                        // Transport failures such as timeouts or no connection arrive here, while
                        // HTTP error statuses go to onResponse.
                        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                            HLog.err(tag, "download onFailure: $t ")

                            downloadTask.callback?.onFailure(Throwable("download onFailure: $t"))
                        }

                        override fun onResponse(
                            call: Call<ResponseBody>,
                            response: Response<ResponseBody>
                        ) {
                            // isSuccessful holds for status codes 200 to 299 only.
                            if (response.isSuccessful) {
                                val body = response.body()
                                // This runs outside the outer runCatching, so stream and file
                                // exceptions need their own catch, handled by the onFailure below.
                                val result = runCatching {
                                    if (body == null) {
                                        HLog.err(tag, "download onResponse fail: body is null")
                                        downloadTask.callback?.onFailure(Throwable(" download onResponse fail: body is null "))
                                        return@runCatching
                                    }
                                    // Is -1 when the server declares no length.
                                    val contentLength = body.contentLength()//文件总长度
                                    body.byteStream().use { inputStream ->
                                        tempFile.outputStream().use { outputStream ->
                                            val buffer = ByteArray(1024)
                                            // This running total drives the progress percentage,
                                            // while the completeness check below compares
                                            // tempFile.length() against contentLength.
                                            var contentCurrentLength = 0L//当前写入文件长度
                                            var lastProgress = 0
                                            while (true) {
                                                // A read may return fewer than 1024 bytes, so only
                                                // byteCount bytes are written each time.
                                                val byteCount = inputStream.read(buffer)
                                                if (byteCount == -1) break
                                                outputStream.write(buffer, 0, byteCount)
                                                contentCurrentLength += byteCount
                                                // Whole percentage of the declared length. For
                                                // example, 1024 of 2048 bytes gives 1024*100/2048 =
                                                // 50, with the Long product taken before the
                                                // division.
                                                val progress = (contentCurrentLength * 100 / contentLength).toInt()
                                                // Fires only when the whole percentage rises, not
                                                // once per chunk.
                                                if (progress > lastProgress) {
                                                    downloadTask.callback?.onProgress(progress)
                                                    lastProgress = progress
                                                }
                                            }
                                            outputStream.flush()
                                        }
                                    }
                                    // The file is renamed only when the bytes written match the
                                    // declared length, or when no length was declared. Otherwise
                                    // the data stays under the temporary name and an
                                    // incomplete-file failure is reported.
                                    if (contentLength < 0 || contentLength == tempFile.length()) {
                                        val filePath = tempFile.canonicalPath
                                        // Strips the suffix from the path, for example "a.apk.tmp"
                                        // becomes "a.apk".
                                        val downFile = File(filePath.replace(tempSuffix, ""))
                                        // renameTo signals failure by returning false rather than
                                        // throwing, which is why there is an explicit else branch.
                                        if (tempFile.renameTo(downFile)) {
                                            downloadTask.callback?.onSuccess(
                                                    downFile,
                                                    downloadTask.fileType
                                            )
                                            HLog.info(tag, "download onSuccess filepath")
                                        } else {
                                            val throwable = Throwable(renameFailMessage)
                                            downloadTask.callback?.onFailure(
                                                    throwable
                                            )
                                            HLog.err(
                                                    tag,
                                                    "download  onResponse fail ${throwable.message}"
                                            )

                                        }
                                    } else {
                                        val throwable = Throwable(incompleteFileMessage)
                                        downloadTask.callback?.onFailure(
                                                throwable
                                        )
                                        HLog.err(tag, "download onResponse fail ${throwable.message}")
                                    }

                                }
                                // Reached only for thrown exceptions, because the failures
                                // reported inside the block have already called the callback and
                                // then return normally.
                                result.onFailure {
                                    HLog.err(tag, "download onResponse fail:$it")
                                    downloadTask.callback?.onFailure(it)
                                }

                            } else {
                                HLog.err(tag, "download onResponse fail:response not successful ")
                                downloadTask.callback?.onFailure(
                                        Throwable(
                                                "download onResponse fail:response not successful"
                                        )
                                )
                            }
                        }

                    })
            }
            // Covers exceptions from creating the folder, checking files or building the request,
            // all of which happen before anything is enqueued.
            result.onFailure {
                HLog.err(tag, "download onFailure:$it")
                downloadTask.callback?.onFailure(it)
            }
        }
        // The Result already holds any setup exception, so awaiting it does not rethrow that
        // error.
        resultDeferred.await()
    }
}

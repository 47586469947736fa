/*
 * Downloads web resources ahead of time into app storage and serves the saved files back by URL.
 * `init` must run before `getInstance`; it keeps the application context in a single shared
 * instance. `preDownLoadUrl` checks each URL against the cache and against
 * `ResourceInterceptHelper`, then runs `downloadResource` in parallel coroutines. Each saved file
 * is stored under a generated name, and a JSON `LocalResInfo` record is kept in preferences keyed
 * by its URL. `getLocalResourceFile`, `cleanExpiredResource` and `cleanResource` read those
 * records and delete expired or all files together with their entries.
 */
package com.hihonor.hm.h5.container.preload

import android.annotation.SuppressLint
import android.content.Context
import android.os.Environment
import com.google.gson.Gson
import com.hihonor.hm.h5.container.H5Exception
import com.hihonor.hm.h5.container.H5Logger
import com.hihonor.hm.h5.container.utils.FileUtil
import com.hihonor.hm.h5.container.utils.H5SharedPreferences
import com.hihonor.hm.h5.container.utils.formatTimestamp
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

/**
 * The PreDownloadManager class is a singleton that is responsible for downloading resources from the server
 * and saving them to the local storage of the device.
 */
@NBSInstrumented
class PreDownloadManager private constructor(private val context: Context) {

    /**
     * Holds the fixed settings and the one shared instance that every caller reaches through
     * `getInstance`.
     */
    companion object {
        private const val TAG = "PreDownloadHelper"

        private const val RESOURCE_DIR_NAME = "resource"

        private const val PREF_FILE_NAME = "PreDownLoadUrlFile"

        private const val HTTP_METHOD_GET  = "GET"

        // 连接和读取超时时间（毫秒）
        private const val CONNECT_TIMEOUT_MS = 15000
        /**
         * Both timeouts apply to each attempt separately, so one attempt can wait about 15 s to
         * connect and then up to 15 s between reads.
         */
        private const val READ_TIMEOUT_MS = 15000

        // 最大下载尝试次数
        private const val MAX_DOWNLOAD_ATTEMPTS = 2


        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: PreDownloadManager? = null

        @JvmStatic
        fun getInstance(): PreDownloadManager {
            // Fails fast with `IllegalArgumentException` when `init` has not run yet, rather than
            // returning null.
            return (instance ?: throw IllegalArgumentException(
                "PreDownloadManager has not been initialized. Call init() first!"
            ))
        }

        @JvmStatic
        fun init(context: Context) {
            // Double-checked locking: the outer check skips the lock once the instance exists, and
            // the inner check stops two racing callers from both creating one. Any later `init`
            // call is ignored, whatever context it passes.
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = PreDownloadManager(context.applicationContext)
                    }
                }
            }
        }
    }

    /** Shared preferences for storing metadata about downloaded resources. */
    private val preferences: H5SharedPreferences by lazy {
        // The preferences file is opened on first use, not when the manager is constructed.
        H5SharedPreferences(context, PREF_FILE_NAME)
    }

    /**
     * 删除本地资源
     * @param localInfo
     */
    private fun deleteLocalResource(localInfo: LocalResInfo) {
        // The preference entry is removed only when the file deletion succeeds, so a failed delete
        // keeps the record and a later cleanup can retry it.
        if (FileUtil.deleteRecursively(File(localInfo.absolutePath))) {
            preferences.remove(localInfo.url)
            H5Logger.d(TAG, "delete resource ${localInfo.absolutePath} success")
        }
        else {
            H5Logger.e(TAG, "delete resource ${localInfo.absolutePath} failed")
        }
    }

    /**
     * Downloads the resource described by the given info and records it in the preferences.
     *
     * @param downloadResInfo The resource to download.
     */
    internal fun downloadResource(downloadResInfo: DownloadResInfo, listener: DownloadResListener) {
        // With `MAX_DOWNLOAD_ATTEMPTS` at 2, a failed first attempt gets exactly one retry.
        var retryCount = 0
        var inputStream: InputStream? = null
        var outputStream: FileOutputStream? = null

        while (retryCount < MAX_DOWNLOAD_ATTEMPTS) {
            try {
                val url = downloadResInfo.url

                // Connects explicitly with a GET so that `responseCode` below reflects a live
                // request.
                val connection = (NBSInstrumentation.openConnection(URL(url).openConnection()) as HttpURLConnection).apply {
                    requestMethod = HTTP_METHOD_GET
                    connectTimeout = CONNECT_TIMEOUT_MS
                    readTimeout = READ_TIMEOUT_MS
                    connect()
                }

                // Any status other than 200 becomes an `IOException`, so it counts as a failed
                // attempt like a network error does.
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    throw IOException("Unexpected code ${connection.responseCode}")
                }

                inputStream = connection.inputStream
                // This is -1 when the server sends no length, and then the size check below is
                // skipped.
                val expectedLength = connection.contentLengthLong
                // The suffix comes from the same interceptor rule that `preDownLoadUrl` checked;
                // "unknown" is used only when that lookup gives null.
                val fileSuffix = resolveFileSuffix(downloadResInfo.url) ?: "unknown"

                // The name is built from a nanosecond timestamp, for example "5312098765432.js",
                // not from the URL. The URL-to-file link exists only in the preference record.
                val fileName = System.nanoTime().toString() + "." + fileSuffix
                val filePath = getResourceDir()
                val localFile = File(filePath, fileName)

                // 防止路径遍历
                val baseDirCanonical = File(getResourceDir()).canonicalPath
                val fileCanonical = localFile.canonicalPath
                // Rejects a target whose canonical path falls outside the resource directory. The
                // `SecurityException` is caught below and treated as a failed attempt.
                if (!fileCanonical.startsWith(baseDirCanonical)) {
                    throw SecurityException("非法的文件路径尝试：$fileCanonical")
                }

                outputStream = FileOutputStream(localFile)
                val buffer = ByteArray(8 * 1024)
                var bytesRead: Int
                var totalBytes = 0L

                // Copies the body in 8 KB chunks and counts the bytes so the total can be compared
                // with the declared length.
                while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                    outputStream.write(buffer, 0, bytesRead)
                    totalBytes += bytesRead
                }
                outputStream.flush()

                // 校验文件大小
                if (expectedLength != -1L && totalBytes != expectedLength) {
                    // A short body, such as 4096 bytes received against 5000 expected, deletes the
                    // partial file before the attempt is failed.
                    localFile.delete()
                    throw IOException("File size mismatch: expected $expectedLength but got $totalBytes")
                }

                H5Logger.d(
                    TAG,
                    "download success:${localFile.absolutePath}" +
                            " will expire in at ${downloadResInfo.getExpireTimeMillis().formatTimestamp()}\n" +
                            "$url\nFile size expected $expectedLength got $totalBytes"
                )
                // 存入 SharedPreferences
                preferences.putString(
                    url, Gson().toJson(
                        LocalResInfo(
                            url, localFile.absolutePath,
                            downloadResInfo.getExpireTimeMillis()
                        )
                    )
                )
                // The measured size is written into the caller's object before `onSuccess`
                // receives it.
                downloadResInfo.size = totalBytes
                listener.onSuccess(downloadResInfo)
                // Returning here leaves the retry loop; the `finally` block still closes both
                // streams.
                return
            } catch (e: Exception) {
                e.printStackTrace()
                // Any exception, including timeouts and size mismatches, uses up one attempt.
                // `onFail` is reported only after the last attempt, so a first failure is silent.
                retryCount++
                if (retryCount >= MAX_DOWNLOAD_ATTEMPTS) {
                    H5Logger.d(TAG, "download error: $downloadResInfo ${e.message}")
                    listener.onFail(
                        downloadResInfo,
                        H5Exception(H5Exception.DOWNLOAD_RESOURCE_ERROR, e.toString())
                    )
                }
            } finally {
                // Runs after every attempt, whether it succeeded, returned or failed.
                inputStream?.close()
                outputStream?.close()
            }
        }

    }

    private fun resolveFileSuffix(url: String): String? {
        // Returns null when the URL is not a type the interceptor handles.
        return ResourceInterceptHelper.interceptResource(url)?.suffix
    }

    /**
     * Returns the directory path for storing downloaded resources.
     * If the application's external files directory is available, it uses that;
     * otherwise, it falls back to a path in the external storage.
     *
     * @return The path to the directory for downloaded resources.
     */
    private  fun getResourceDir(): String {
        // `getExternalFilesDir` can return null when external storage is unavailable, and then a
        // shared-storage path is used instead. Both results end with "/", so `File(dir, name)` and
        // the prefix check line up.
        val externalFilesDir: String? = context.getExternalFilesDir(RESOURCE_DIR_NAME)?.absolutePath
        return externalFilesDir?.let { "$it/" }
            ?: (Environment.getExternalStorageDirectory().absolutePath + "/resource/")
    }

    /**
     * 清理已过期的缓存资源
     */
    fun cleanExpiredResource() {
        // Returns at once; the scan and deletions run later on the IO dispatcher.
        CoroutineScope(Dispatchers.IO).launch {
            val allEntries = preferences.getAll()
            for ((_, json) in allEntries) {
                val localInfo = try {
                    // Records that fail to parse become null and are skipped below, so they stay
                    // in preferences.
                    Gson().fromJson(json.toString(), LocalResInfo::class.java)
                } catch (e: Exception) {
                    null
                }
                // Only records that parse and report `isExpired()` are deleted, file and entry
                // together.
                if (localInfo == null || !localInfo.isExpired()) {
                    continue
                }
                H5Logger.d(TAG,"cleanExpiredResource: ${localInfo.url} is expired")
                deleteLocalResource(localInfo)
            }
        }
    }


    /**
     * 清理资源目录下的所有文件
     */
    fun cleanResource() {
        // Runs asynchronously; preferences are cleared even when the directory does not exist.
        CoroutineScope(Dispatchers.IO).launch {
            // 删除文件
            val resourceDir = File(getResourceDir())
            if (resourceDir.exists()) {
                try {
                    // Only an `IOException` is caught here, and the success message is logged
                    // without checking the returned flag.
                    FileUtil.deleteRecursively(resourceDir)
                    H5Logger.e(TAG, "clean resource success")
                } catch (e: IOException) {
                    H5Logger.e(TAG, "clean resource error", e)
                }
            }
            // 删除 SharedPreferences 数据
            preferences.clear()
        }
    }

    /**
     * Retrieves the local file of the downloaded resource for the given URL.
     *
     * @param url The original URL of the resource.
     * @return The local file of the downloaded resource, or null if the file does not exist, has expired
     * or the URL is not in the preferences.
     */
    fun getLocalResourceFile(url: String) :File? {
        // Reads the JSON record written by `downloadResource`; any parse error falls through to
        // the catch below and yields null.
        val localInfoJson = preferences.getString(url, "")
        try {
            val localInfo = Gson().fromJson(localInfoJson, LocalResInfo::class.java)
            // The `return` statements inside `run` return from `getLocalResourceFile` itself.
            localInfo?.run {
                var localFile: File? = File(absolutePath)
                if (!localFile!!.exists()) {
                    H5Logger.d(TAG, "getLocalResourcePath: $absolutePath is not exist")
                    return null
                }
                // An expired file is never returned; its deletion is started in the background so
                // the caller is not blocked.
                if (isExpired()) {
                    H5Logger.d(TAG,"getLocalResourcePath: $url is expired")
                    localFile = null
                    CoroutineScope(Dispatchers.IO).launch {
                        deleteLocalResource(localInfo)
                    }
                } else {
                    H5Logger.d(TAG, "getLocalResourceFile: $url get success: $localInfo")
                }
                return localFile
            }
        } catch (e: Exception) {
            H5Logger.e(TAG, "getLocalResourcePath: $url", e)
        }
        return null
    }

    /**
     * Pre-download resources from different URLs.
     *
     * @param resInfos The resources to download.
     * @param listener Callback to handle download results.
     */
    fun preDownLoadUrl(resInfos: List<DownloadResInfo>, listener: DownloadResListener) {
        CoroutineScope(Dispatchers.IO).launch {
            // Each resource gets its own `async` job, so checks and downloads for all URLs run at
            // the same time. Listener callbacks can therefore arrive on several threads at once.
            resInfos.map { resInfo ->
                async(Dispatchers.IO) {
                    val localFile = getLocalResourceFile(resInfo.url)

                    // A valid cached copy is reported through `onFail` with
                    // `RESOURCE_EXIST_ERROR`, not as a success, and nothing is downloaded.
                    if (localFile != null && localFile.exists()) {
                        listener.onFail(
                            resInfo, H5Exception(
                                H5Exception.RESOURCE_EXIST_ERROR, "${resInfo.url} already exists"
                            )
                        )
                        return@async
                    }

                    // 拦截资源以确定是否需要下载
                    ResourceInterceptHelper.interceptResource(resInfo.url) ?: run {
                        // URLs the interceptor does not cover are reported and skipped, so
                        // `downloadResource` is only called with a resolvable suffix.
                        listener.onFail(
                            resInfo, H5Exception(
                                H5Exception.NOT_IN_RANGE_OF_TYPE_ERROR, "not range of intercept resource"
                            )
                        )
                        return@async
                    }
                    // Blocks this job until the download finishes; `downloadResource` itself calls
                    // `onSuccess` or `onFail`.
                    downloadResource(resInfo, listener)
                }
            }.awaitAll()
            // Called once, after `awaitAll` has seen every per-URL job complete.
            listener.onFinish()
        }
    }



}

package com.hihonor.pkiauth.pki.util.download

import java.io.Serializable

/**
 * 文件下载任务信息类
 *
 * @property url 下载链接
 * @property fileType 文件类型
 * @property fileName 文件名
 * @property filePath 文件路径
 * @property callback 下载回调
 */
data class FileDownloadTask(
    val url: String,
    val fileType: String,
    val fileName: String,
    val filePath: String,
    val callback: FileDownloadCallback? = null
) : Serializable

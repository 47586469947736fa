package com.hihonor.hm.h5.container.preload

import android.webkit.WebResourceResponse
import com.hihonor.hm.h5.container.H5Logger
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileNotFoundException
import java.net.URI

/**
 * 资源拦截工具类
 *
 * 1、对webresourcerequest请求判断是否需要预下载资源,改请求是否拦截请求
 * 2、若拦截请求查看是否有预下载资源，返回缓存数据
 * */
object ResourceInterceptHelper {
    private const val TAG = "ResourceInterceptHelper"

    /**
     * 需要拦截预下载的资源类型,默认为非 [ResourceType.HTML], [ResourceType.CSS] 及字体
     * ([ResourceType.WOFF], [ResourceType.WOFF2], [ResourceType.TTF], [ResourceType.OTF]) 的资源类型
     * */
    @JvmStatic
    var preDownloadResourceTypes: Array<ResourceType> = ResourceType.values().excludeResourceTypes(
        arrayOf(
            ResourceType.HTML,
            ResourceType.CSS,
            ResourceType.WOFF,
            ResourceType.WOFF2,
            ResourceType.TTF,
            ResourceType.OTF
        )
    )
        /**
         * Java callers see this setter as setPreDownLoadResourceTypes, which is the name the
         * deprecated setResourceTypes points them to.
         */
        @JvmName("setPreDownLoadResourceTypes")
        set(preloadResourceTypes) {
            field = preloadResourceTypes
        }

    /**
     * 是否支持预加载的资源类型,默认为非 MP4
     * */
    @JvmStatic
    var preloadResourceTypes: Array<ResourceType> = ResourceType.values().excludeResourceTypes(
        arrayOf(ResourceType.MP4)
    )
        set(preloadResourceTypes) {
            field = preloadResourceTypes
        }

    /**
     * URI.getPath drops the query and fragment, so a query such as ?v=.png never affects matching.
     * A malformed URL throws and yields null, and an opaque URI yields a null path; either way the
     * callers report no match.
     */
    private fun parsePath(url: String): String? = try {
        val uri = URI(url)
        val path = uri.path // 获取路径部分（已自动解码）

        path
    } catch (e: Exception) {
        H5Logger.e(TAG, "parse url failed:$url")
        null
    }

    /**
     * 获取本地资源的拦截响应数据
     * */
    @JvmStatic
    fun getLocalWebResourceResponse(localResFile: File, resourceType: ResourceType): WebResourceResponse? =
        if (!localResFile.exists()) null
        else try {
            // The whole file is read into memory and the stream is closed by use before returning,
            // so the response no longer depends on the file. The charset is always reported as
            // UTF-8, and any read failure yields null.
            localResFile.inputStream().use { input ->
                val response = WebResourceResponse(
                    resourceType.mimeType,
                    "UTF-8", // 编码格式
                    ByteArrayInputStream(input.readBytes())
                )

                response
            }
      }  catch (e: FileNotFoundException) {
           e.printStackTrace()
           null
       }catch (e: Exception) {
            e.printStackTrace()
           null
       }

    /**
     * @see preDownloadResourceTypes
     */
    @Deprecated("Use 'getPreDownloadResourceTypes()' instead.")
    @JvmStatic
    fun getResourceTypes(): Array<ResourceType> = preDownloadResourceTypes

    /**
     * @see preDownloadResourceTypes
     */
    @Deprecated("Use 'setPreDownLoadResourceTypes()' instead.")
    @JvmStatic
    fun setResourceTypes(resourceTypes: Array<ResourceType>) {
        preDownloadResourceTypes = resourceTypes
    }


    /**
     *  是否是需要拦截的资源，并且拦截请求
     *
     *  @return 拦截响应数据,如果不需要拦截返回null
     */
    @JvmStatic
    fun interceptRequestByLocalResource(url: String): WebResourceResponse? {
        val resourceType = interceptResource(url)
        if (resourceType != null) {
            val file = PreDownloadManager.getInstance().getLocalResourceFile(url)
            if (file != null) {
                H5Logger.d(TAG, "local resource path:${file.absolutePath}\n${file.length()}")
                return getLocalWebResourceResponse(file, resourceType)
            }
            if (url.startsWith("file://")) {
                return getLocalWebResourceResponse(File(url.replace("file://", "")), resourceType)
            }
        }
        return null
    }

    /**
     *  是否是需要拦截的资源
     *
     *  @return 资源类型,如果不需要拦截返回null
     */
    @JvmStatic
    fun interceptResource(url: String): ResourceType? =
        parsePath(url)?.let { path ->
                preDownloadResourceTypes.find {
                    val typeStr = ".${it.suffix}"
                    // Matching ignores case and accepts the dot-prefixed suffix anywhere in the
                    // path, so both /a/B.PNG/page and /a/b.png match a type whose suffix is png.
                    // find returns the first match in array order.
                    path.endsWith(typeStr, true) || path.contains(typeStr, true)
                }
            }


    /**
     * 是否支持预加载
     * */
    @JvmStatic
    fun isResourceUrl(url: String): Boolean =
        parsePath(url)?.let { path ->
            preloadResourceTypes.find {
                val typeStr = ".${it.suffix}"
                // Uses the same rule as interceptResource but against preloadResourceTypes,
                // reduced to whether any type matched.
                path.endsWith(typeStr, true)
                        || path.contains(
                    typeStr,
                    true
                )
            }
        } != null

}

/*
 * Detects screenshots by watching the external images MediaStore for changes and passes details of
 * the newest matching image to registered consumers. The first registerObserver installs one
 * ContentObserver, and every third change notification triggers a background query for the most
 * recently inserted image row. That row counts as a screenshot only if its lowercased path
 * contains a keyword and it was added under two seconds ago. A match is delivered on the main
 * thread to each consumer whose weak reference is still alive, and unRegisterObserver tears the
 * ContentObserver down once the list is empty.
 */
package com.hihonor.hm.h5.container.utils

import android.content.Context
import android.database.ContentObserver
import android.database.Cursor
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.provider.MediaStore
import androidx.core.util.Consumer
import com.hihonor.hm.h5.container.H5Logger
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 截屏监听工具类。仅当目标手机有对应的截屏监听权限时有效
 *
 * 使用流程【使用单例】：
 *
 * 1、创建截屏监听工具类
 *
 * val screenShotUtil = ScreenShotUtil(context)
 *
 * 2、注册监听观察者
 *
 * screenShotUtil.registerObserver(consumer)
 *
 * 3、当不需要监听时需要取消监听
 *
 * screenShotUtil.unRegisterObserver(consumer)
 *
 *
 */
class ScreenShotUtil(appContext: Context) {
    private val context: Context = appContext
    private var contentObserver: ContentObserver? = null

    /**
     * Consumers are held only weakly, so a consumer must be strongly referenced elsewhere to keep
     * receiving events. Null means nothing is registered.
     */
    private var observers: MutableList<WeakReference<Consumer<ScreenShotInfo>>>? = null

    class ScreenShotInfo(var path: String? = null, var addTime: Long = 0) : Parcelable {
        /**
         * Reads fields in the same order that writeToParcel writes them, path then addTime.
         * Changing one order without the other corrupts the data.
         */
        constructor(parcel: Parcel) : this(parcel.readString(), parcel.readLong())

        override fun writeToParcel(dest: Parcel, flags: Int) {
            with(dest) {
                writeString(path)
                writeLong(addTime)
            }
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<ScreenShotInfo> {
            override fun createFromParcel(parcel: Parcel): ScreenShotInfo = ScreenShotInfo(parcel)
            override fun newArray(size: Int): Array<ScreenShotInfo?> = arrayOfNulls(size)
        }

    }

    companion object {
        private const val TAG = "ScreenShotManager"
    }

    /**
     * 根据监听者t弱引用，找到对应的监听者
     * */
    private fun findObserverReference(
        consumer: Consumer<ScreenShotInfo>
    ): WeakReference<Consumer<ScreenShotInfo>>? =
        observers?.find {
            // Compares the referent with equals, so a cleared reference never matches any
            // consumer.
            it.get() == consumer
        }

    private fun findLatestScreenshot(): ScreenShotInfo? = try {
        queryLatestScreenshot()?.takeIf {
            // Lowercasing makes the keyword check case-insensitive, and a null or empty path
            // rejects the row.
            val filepath = it.path?.lowercase()
            if (filepath.isNullOrEmpty()) {
                return@takeIf false
            }
            // 判断图片路径是否含有指定的关键字之一, 如果有, 则认为当前截屏了
            val paths = arrayOf(
                "screenshot",
                "screen_shot",
                "screen-sh",
                "screen shot",
                "screencapture",
                "screen_capture ",
                "screen-capture",
                "screen capture",
                "screencap",
                "screen_cap",
                "screen-cap",
                "screen cap",
                "截屏"
            )

            // 匹配关键字
            for (key in paths) {
                if (filepath.contains(key)) {
                    // 如果图片是在最近2秒内添加的, 则认为是刚刚截屏的截图。
                    if ((System.currentTimeMillis() / 1000 - it.addTime) < 2) {
                        return@takeIf true
                    }
                }
            }
            return@takeIf false
        }
    } catch (e: Exception) {
        H5Logger.e(TAG, "getLatestImage", e)
        null
    }


    private fun queryLatestScreenshot(): ScreenShotInfo? {
        var cursor: Cursor? = null
        try {
            val projection = arrayOf(MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DATE_ADDED)
            val mimeTypes = arrayOf("image/png", "image/jpeg")
            val selection =
                MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + " AND " + MediaStore.Files.FileColumns.MIME_TYPE + "=?" + " or " + MediaStore.Files.FileColumns.MIME_TYPE + "=?"

            cursor = context.contentResolver
                .query(MediaStore.Files.getContentUri("external"), projection, selection, mimeTypes, MediaStore.Files.FileColumns._ID + " DESC")
            return if (cursor?.moveToFirst() == true) {
                val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA))
                val addTime = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED))
                ScreenShotInfo(path, addTime)
            } else {
                null
            }

        } catch (e: Exception) {
            H5Logger.e(TAG, "queryImages", e)
        } finally {
            cursor?.close()
        }
        // This is reached only after an exception, which is logged; the finally block closes the
        // cursor on every path.
        return null
    }


    /**
     * 注册contentObserver观察者
     *
     * @param onCapture 截屏回调
     */
    private fun registerContentObserver2(onCapture: () -> Unit) {
        val handler = Handler(Looper.getMainLooper())
        val observer = object : ContentObserver(handler) {
            private var changeCount = 0


            // onChange runs on the main looper through the Handler. The counter belongs to this
            // observer instance, so onCapture fires on every third notification and then the count
            // restarts.
            override fun onChange(selfChange: Boolean) {
                changeCount++
                if (changeCount == 3) {
                    onCapture()
                    changeCount = 0
                    H5Logger.d("TAG", "receive capture event")
                }
            }
        }

        // Passing true also delivers changes for URIs below the external images URI.
        context.contentResolver.registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer
        )
        contentObserver = observer
    }

    private fun unregisterContentObserver2() {
        contentObserver?.let {
            context.contentResolver.unregisterContentObserver(it)
            // Clearing the field lets the next registerObserver install a fresh observer.
            contentObserver = null
        }
    }

    /**
     * 监听截屏事件
     */
    fun registerObserver(consumer: Consumer<ScreenShotInfo>) {
        if (observers == null) {
            observers = mutableListOf()
        }

        if (contentObserver == null) {
            registerContentObserver2 {
                // The MediaStore query runs on the IO dispatcher and delivery switches to Main.
                // toList copies the list so that a consumer unregistering during delivery cannot
                // disturb the iteration, and cleared references are skipped.
                CoroutineScope(Dispatchers.IO).launch {
                    val latestInfo = findLatestScreenshot()
                    if (latestInfo != null) {
                        withContext(Dispatchers.Main) {
                            observers?.toList()?.forEach {
                                it.get()?.accept(latestInfo)
                            }
                        }
                    }
                }

            }
        }

        val observe = findObserverReference(consumer)
        // 已经注册的,不在注册
        if (observe?.get() == null) {
            observers?.add(WeakReference(consumer))
        }
    }

    /**
     * 移除监听
     *
     * @param consumer 观察者
     */
    fun unRegisterObserver(consumer: Consumer<ScreenShotInfo>) {
        val consumerWeakReference = findObserverReference(consumer)
        if (observers != null && consumerWeakReference != null) {
            observers?.remove(consumerWeakReference)
        }
        // 所有监听者都已移除
        if (observers?.isEmpty() == true) {
            unregisterContentObserver2()
            observers = null
        }
    }

}

package org.brivirel.installapp

import android.app.Dialog
import android.content.Context

/**
 * 召回app服务
 */
interface IRecallService {
    /**
     * 是否需要召回app
     */
    suspend fun isUninstalledPrivApp(endPath:String?): Boolean?

    /**
     * 传端路，召回app
     */
    fun recallApp(endPath:String?, callback: (Boolean) -> Unit)

    /**
     * 判断是否需要召回app
     */
    fun isUninstalledPrivApp(endPath:String?, callback: (Boolean) -> Unit)

    /**
     * 展示是否召回app的弹窗
     *
     * @param context   上下文，负责显示dialog
     * @param endPath   传端路，指定到召回具体app
     * @param appName   用于dialog内容提示
     * @param callListener 对话框回调 返回true 为确认召回 返回false 为取消
     * @return 展示的对话框
     */
    fun showRecallAppDialog(
            context: Context,
            endPath:String?,
            appName: String?,
            callListener: ((Boolean) -> Unit)? = null): Dialog
}

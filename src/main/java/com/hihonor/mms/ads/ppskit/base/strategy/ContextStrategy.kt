/*
 * Declares the operations that differ between running as host and as plugin: context lookup,
 * content-provider queries, resource identifier lookup, download refresh and ad-activity checks.
 * StrategyRouter selects one implementation and forwards each call to it.
 */
package com.hihonor.mms.ads.ppskit.base.strategy

import android.app.Activity
import android.content.Context
import android.database.Cursor
import android.net.Uri
import java.lang.reflect.InvocationTargetException

/**
 * 通过策略模式来区分以下场景
 * ppskit 作为宿主 根据传入的宿主信息来获取
 * ppskit 作为插件时 通过RePlugin获取PluginContext 和 HostContext
 */
interface ContextStrategy {

    fun refreshDownloads()

    fun isAdActivity(activity: Activity?): Boolean

    fun queryCursor(uri: Uri, projection: Array<String>): Cursor?

    @Throws(IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
    fun getIdentifier(name: String?, defType: String?, pkg: String?): Int

    fun getPluginContext(): Context

    fun getHostContext(): Context
}

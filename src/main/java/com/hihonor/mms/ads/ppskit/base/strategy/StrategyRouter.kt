/*
 * Holds one lazily created instance of each strategy and forwards calls to whichever one the flag
 * selects. init sets the flag from the context's package name and always gives that context to the
 * host strategy. The host strategy is the fallback when the selected strategy throws in
 * getHostContext or getPluginContext. The flag starts true, so before init every call goes to the
 * plugin strategy. queryCursor turns any failure into null, while getIdentifier lets exceptions
 * through.
 */
package com.hihonor.mms.ads.ppskit.base.strategy

import android.app.Activity
import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.hihonor.adsdk.common.log.AdLog
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 根据宿主包名判断 ppskit 是作为插件还是宿主运行，并分发到对应的策略
 */
object StrategyRouter {
    private val TAG = "StrategyControl"
    private val pluginLazy = lazy {
        PluginContextStrategy()
    }
    private val hostLazy = lazy {
        HostContextStrategy()
    }
    /**
     * True makes currentStrategy pick the plugin strategy, false the host strategy.
     */
    private val hostAppFlag = AtomicBoolean(true)

    private fun hostStrategy() = hostLazy.value
    private fun pluginStrategy() = pluginLazy.value
    private fun currentStrategy() = if (hostAppFlag.get()) {
        pluginStrategy()
    } else {
        hostStrategy()
    }

    fun init(context: Context) {
        AdLog.i(TAG, "init: context.packageName:" + context.packageName)
        // For example, a context package of "com.hihonor.id" sets true and selects the plugin
        // strategy; any other package selects the host strategy, which uses this same context.
        hostAppFlag.set(context.packageName == "com.hihonor.id")
        hostStrategy().setContext(context)
    }

    fun getHostContext(): Context {
        val context = try {
            currentStrategy().getHostContext()
        } catch (e: Throwable) {
            AdLog.e(TAG, "getHostContext exception " + e.message)
            // This fallback only works after init has set the context; otherwise the !! in
            // HostContextStrategy throws out of this method.
            hostStrategy().getHostContext()
        }
        return context
    }

    fun refreshDownloads() {
        currentStrategy().refreshDownloads()
    }

    fun isHostApp() = hostAppFlag.get()

    fun queryCursor(uri: Uri, projection: Array<String>): Cursor? {
        val cursor = try {
            currentStrategy().queryCursor(uri, projection)
        } catch (e: Throwable) {
            AdLog.e(TAG, "getMMSCursor exception " + e.message)
            // Any Throwable yields null, the same result as a query that returns no cursor.
            null
        }
        return cursor
    }

    fun getPluginContext(): Context {
        val context = try {
            currentStrategy().getPluginContext()
        } catch (e: Throwable) {
            AdLog.e(TAG, "getContext exception " + e.message)
            hostStrategy().getPluginContext()
        }
        return context
    }

    @Throws(IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
    fun getIdentifier(name: String?, defType: String?, pkg: String?): Int {
        val currentStrategy = currentStrategy()
        val identifier = currentStrategy.getIdentifier(name, defType, pkg)
        AdLog.i(TAG, "getIdentifier result: $identifier")
        return identifier
    }

    fun isAdActivity(activity: Activity?): Boolean {
        // The choice here depends on the activity's package, not on the flag. Activities of
        // "com.hihonor.id" get the plugin class-name check. Other activities, and null, go to the
        // host strategy, which returns true.
        val ifAdActivity = if (activity?.packageName == "com.hihonor.id") {
            pluginStrategy().isAdActivity(activity)
        } else {
            hostStrategy().isAdActivity(activity)
        }
        AdLog.d(TAG, "ifAdActivity = $ifAdActivity packageName = ${activity?.packageName}")
        return ifAdActivity
    }

}

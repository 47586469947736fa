/*
 * Implements ContextStrategy on top of RePlugin. The plugin and host contexts come from RePlugin's
 * static getters, and provider queries go through PluginProviderClient with the plugin context.
 * Resource identifiers are looked up against the host context's Resources. No state is held, so
 * calls need no particular order.
 */
package com.hihonor.mms.ads.ppskit.base.strategy

import android.app.Activity
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.text.TextUtils
import com.hihonor.mms.ads.ppskit.base.download.AdDIClientManager
import com.qihoo360.replugin.RePlugin
import com.qihoo360.replugin.loader.p.PluginProviderClient
import java.lang.reflect.InvocationTargetException

/**
 * ppskit 作为插件
 * 通过 RePlugin 来获取 Plugin 和 Host Context
 */
class PluginContextStrategy : ContextStrategy {

    override fun queryCursor(uri: Uri, projection: Array<String>): Cursor? {
        return PluginProviderClient.query(getPluginContext(), uri, projection, null, null, null)
    }

    override fun getPluginContext(): Context {
        return RePlugin.getPluginContext()
    }

    override fun getHostContext(): Context {
        return RePlugin.getHostContext()
    }

    @Throws(IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
    override fun getIdentifier(name: String?, defType: String?, pkg: String?): Int {
        // For the "android" package, getIdentifier is resolved by reflection on the runtime class
        // of the host Resources object and invoked there. The reflection exceptions declared above
        // propagate to the caller.
        val result = if (TextUtils.equals(pkg, "android")) {
            val clzz = getHostContext().getResources().javaClass
            val method = clzz.getMethod(
                "getIdentifier", String::class.java, String::class.java,
                String::class.java
            )
            val identifier = method.invoke(getHostContext().getResources(), name, defType, pkg)
            (identifier as? Int) ?: 0
        } else {
            // Any other pkg, null included, goes straight to the host Resources.
            getHostContext().getResources().getIdentifier(name, defType, pkg)
        }
        return result
    }

    override fun refreshDownloads() {
        AdDIClientManager.getInstance().refreshDownloads()
    }

    override fun isAdActivity(activity: Activity?): Boolean {
        if (activity == null) {
            return false
        }
        val className = activity.javaClass.getName()
        // A class name containing the ppskit package string, such as
        // com.hihonor.mms.ads.ppskit.ui.SomeActivity, counts as an ad activity; a null activity
        // never does.
        return className.contains("com.hihonor.mms.ads.ppskit")
    }
}

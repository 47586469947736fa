/*
 * Implements ContextStrategy with a single Context, supplied through setContext and returned as
 * both the plugin and the host context. setContext must run before getPluginContext,
 * getHostContext, queryCursor or getIdentifier. Those methods use !! on the field, so they throw
 * NullPointerException while it is null. currentContext returns the field without that check.
 */
package com.hihonor.mms.ads.ppskit.base.strategy

import android.app.Activity
import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.hihonor.id.router.Router
import com.hihonor.mms.ads.ppskit.base.download.AdDIClientManager

/**
 * ppskit 作为宿主,Plugin和Host是同一套资源
 * 用传入的 context 来获取 Plugin 和  Host Context
 */
class HostContextStrategy : ContextStrategy {

    private var context: Context? = null


    fun setContext(context: Context?) {
        this.context = context
    }

    override fun getPluginContext(): Context {
        return context!!
    }

    override fun getHostContext(): Context {
        return context!!
    }

    fun currentContext(): Context? {
        return context
    }

    override fun queryCursor(uri: Uri, projection: Array<String>): Cursor? {
        return Router.query(getPluginContext(), uri, projection, null, null)
    }

    override fun getIdentifier(name: String?, defType: String?, pkg: String?): Int {
        return getPluginContext().getResources().getIdentifier(name, defType, pkg)
    }

    override fun refreshDownloads() {
        // Refreshing here re-runs the download receiver registration of AdDIClientManager.
        AdDIClientManager.getInstance().initRegisterReceiver()
    }

    /**
     * Every activity, null included, is treated as an ad activity.
     */
    override fun isAdActivity(activity: Activity?): Boolean {
        return true
    }
}

/*
 * Keeps one ClientConfigHandler per calling package, keyed by the name resolvePackageName picks
 * from the SdkContext. initConfig creates the handler on first use and forwards to it.
 * releaseConfig and getReqCtrlStrategy find handlers by the same key, and return nothing until
 * initConfig has stored one. Entries are dropped when LiteSdkClient reports that a client closed.
 */
package com.hihonor.mms.ads.ppskit.config

import com.hihonor.adsdk.common.log.AdLog
import com.hihonor.adsdk.common.safe.SafeConcurrentHashMap
import com.hihonor.mms.ads.ipc.SdkContext
import com.hihonor.mms.ads.ipc.bean.contract.InitContract
import com.hihonor.mms.ads.ppskit.base.bean.ConfigResp
import com.hihonor.mms.ads.ppskit.litesdk.LiteSdkClient
import unnamed.LogHelper

object ConfigCenter {
    private const val TAG = "ConfigCenter"

    private val clientConfigs = SafeConcurrentHashMap<String, ClientConfigHandler>()

    /**
     * Runs once, when the object is first used, so handlers of clients that close afterwards are
     * removed from the map.
     */
    init {
        LiteSdkClient.addCloseListener(object : LiteSdkClient.Companion.ClientCloseListener {
            override fun onClientClosed(clientPkgName: String) {
                clientConfigs.remove(clientPkgName)
            }
        })
    }

    fun releaseConfig(sdkContext: SdkContext?) {
        val packageName = resolvePackageName(sdkContext)
        // Leaves the map entry in place; only closing the client removes it.
        clientConfigs[packageName]?.releaseConfig(sdkContext)
    }

    fun initConfig(initContract: InitContract) {
        val packageName = resolvePackageName(initContract.sdkContext)

        if (packageName.isNullOrEmpty()) {
            AdLog.w(TAG, "packageName is null")
            return
        }
        AdLog.i(
            TAG,
            LogHelper.concatAll(
                "initConfig packageName: ", packageName, ":", initContract.hnAdConfig?.appId
            )
        )
        // An existing handler is reused, so the appId given at the first initConfig is kept for
        // that package.
        val configHandler = clientConfigs[packageName]
            ?: ClientConfigHandler(packageName, initContract.hnAdConfig?.appId).also { clientConfigs[packageName] = it }
        configHandler.initConfig(initContract.sdkContext)
    }

    fun getReqCtrlStrategy(sdkContext: SdkContext): ConfigResp.ReqCtrlStrategy? {
        return clientConfigs[resolvePackageName(sdkContext)]?.getReqCtrlStrategy()
    }
}

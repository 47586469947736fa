/*
 * Binder stub for the ads service that passes every incoming call to a lazily created
 * PPSServiceApi. When the host calls onServiceDestroy, it reports how long this instance lived,
 * measured from its construction time.
 */
package com.hihonor.mms.ads.ppskit.service.api

import android.os.Bundle
import com.hihonor.adsdk.common.log.AdLog
import com.hihonor.mms.ads.ipc.AdsListener
import com.hihonor.mms.ads.ipc.IHnCustomController
import com.hihonor.mms.ads.ipc.IPPSServiceApi
import com.hihonor.mms.ads.ipc.RemoteCallResultCallback
import com.hihonor.mms.ads.ipc.SdkController
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.DurationEvent

class IPPSService : IPPSServiceApi.Stub() {

    companion object {
                private val TAG: String = "IPPSService"
            }

    /**
     * Construction time in epoch milliseconds; onServiceDestroy subtracts it to get the lifetime.
     * For example, created at 1000 and destroyed at 61000 gives a reported duration of 60000.
     */
    private val initTs = System.currentTimeMillis()

    private val api by lazy { PPSServiceApi() }

    init {
        AdLog.info(TAG, "IPPSService init")
    }

    override fun getServiceData(dataType: String?, args: Bundle?): Bundle? {
        return api.getServiceData(dataType, args)
    }

    fun onServiceDestroy() {
        AdLog.info(TAG, "onServiceDestroy")
        DurationEvent(System.currentTimeMillis() - initTs).report()
    }

    override fun registerListener(
        callerPkgName: String?,
        adsListener: AdsListener,
        sdkController: SdkController,
        hnCustomController: IHnCustomController?
    ) {
        api.registerListener(callerPkgName, adsListener, sdkController, hnCustomController)
    }

    /**
     * Only the command name is logged, not the bundle contents.
     */
    override fun sendCmd(cmd: String?, bundle: Bundle?, callback: RemoteCallResultCallback?) {
        AdLog.info(TAG, "sendCmd= ${cmd}")
        api.sendCmd(cmd, bundle, callback)
    }
}

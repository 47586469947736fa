/*
 * Serves the ads service API in-process. Construction prepares the core environment via
 * PPSCoreServiceInit, then lookups and contract commands go straight to ServiceDispatcher, while
 * listener registration goes through a lazily built PPSServiceApi.
 */
package com.hihonor.mms.ads.ppskit.service.api

import android.content.Context
import android.os.Bundle
import androidx.annotation.Keep
import com.hihonor.mms.ads.ipc.AdsListener
import com.hihonor.mms.ads.ipc.BaseRemoteContract
import com.hihonor.mms.ads.ipc.IHnCustomController
import com.hihonor.mms.ads.ipc.IPPSServiceApi
import com.hihonor.mms.ads.ipc.RemoteCallResultCallback
import com.hihonor.mms.ads.ipc.SdkController
import com.hihonor.mms.ads.ppskit.init.PPSCoreServiceInit
import com.hihonor.mms.ads.ppskit.litesdk.ServiceDispatcher

@Keep
class ILocalService(context: Context) : IPPSServiceApi.Default() {

    /**
     * Runs at construction, so the environment is ready before any method here can be called.
     */
    init {
        PPSCoreServiceInit.initEnv(context)
    }

    private val api by lazy { PPSServiceApi() }

    /**
     * Skips PPSServiceApi's interceptor chain.
     */
    override fun getServiceData(dataType: String?, args: Bundle?): Bundle? {
        return ServiceDispatcher.getServiceData(dataType, args)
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
     * Not an override; the extra contract is passed to the dispatcher along with the command.
     */
    fun sendCmd(cmd: String?, bundle: Bundle?, contract: BaseRemoteContract?, callback: RemoteCallResultCallback?) {
        ServiceDispatcher.dispatchWithContract(cmd, bundle, contract, callback)
    }
}

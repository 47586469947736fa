/*
 * Routes an incoming remote InitContract to SdkConfigHandler. The contract runs at once when
 * PpsInitManager reports it is initialized; otherwise it is queued as an init callback, so
 * configuration never runs before initialization.
 */
package com.hihonor.mms.ads.ppskit.service.executor

import com.hihonor.adsdk.common.log.AdLog
import com.hihonor.mms.ads.ipc.BaseRemoteContract
import com.hihonor.mms.ads.ipc.RemoteCallResultCallback
import com.hihonor.mms.ads.ipc.bean.contract.InitContract
import com.hihonor.mms.ads.ppskit.base.init.PpsInitManager
import com.hihonor.mms.ads.ppskit.init.SdkConfigHandler
import com.hihonor.mms.ads.ppskit.litesdk.RemoteCallHandler

class ConfigExecutor : RemoteCallHandler {

    companion object {
        private const val TAG = "PpsSDKConfigExecute"
    }

    override fun onRemoteCall(
        contract: BaseRemoteContract?,
        callback: RemoteCallResultCallback?
    ) {
        if (contract is InitContract) {
            // Defer handling until the kit has finished initializing
            if (!PpsInitManager.getInstance().isInitialized()) {
                // The lambda captures contract and callback, so the original caller's callback is
                // still passed along when the queued work runs later.
                PpsInitManager.getInstance().addInitCallback {
                    initSdk(contract, callback)
                }
            } else {
                SdkConfigHandler.handle(contract, callback)
            }
        } else {
            // Any other contract type, including null, is only logged and the callback is not
            // called.
            AdLog.e(TAG, "contract is not InitContract:$contract")
        }
    }

    private fun initSdk(contract: InitContract, callback: RemoteCallResultCallback?) {
        SdkConfigHandler.handle(contract, callback)
    }
}

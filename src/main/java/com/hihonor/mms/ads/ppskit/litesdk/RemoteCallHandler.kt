package com.hihonor.mms.ads.ppskit.litesdk

import com.hihonor.mms.ads.ipc.BaseRemoteContract
import com.hihonor.mms.ads.ipc.RemoteCallResultCallback

/**
 * IPC remote call handler.
 */
interface RemoteCallHandler {
    /**
     * Called on each IPC remote request.
     *
     * @param contract the request contract object
     * @param callback callback for the result
     */
    public fun onRemoteCall(contract: BaseRemoteContract?, callback: RemoteCallResultCallback?)
}

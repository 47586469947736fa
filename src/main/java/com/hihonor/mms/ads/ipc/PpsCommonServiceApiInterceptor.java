/*
 * Measures how long a sendCmd took to reach this chain. A positive start stamp in the bundle gives
 * a cost that is logged and stored back in the bundle. The callback is also wrapped so each result
 * bundle carries a fresh stamp for timing the way back.
 */
package com.hihonor.mms.ads.ipc;

import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;

import com.hihonor.adsdk.common.log.AdLog;

public class PpsCommonServiceApiInterceptor extends AbsPPSServiceApiInterceptor {
    private static final String TAG = "CommonServiceApiInterceptor";
    private InterceptorChain.OnIpcBundleListener onIpcBundleListener = null;

    @Override
    public void sendCmd(final String cmd, Bundle bundle, RemoteCallResultCallback remoteCallResultCallback) {
        if (bundle != null) {
            long startTime = bundle.getLong(Param.CommonParam.timeMonitorStarKey, 0L);
            // A missing or zero stamp skips timing and leaves the callback unwrapped. Example: a
            // start of 1000 and a current time of 1250 store 250 under the pic key.
            // elapsedRealtime counts from boot for the whole device, so a stamp made in another
            // process can still be compared.
            if (startTime > 0) {
                long costTime = SystemClock.elapsedRealtime() - startTime;
                AdLog.info(TAG, cmd + "---ipc costTime:" + costTime);
                bundle.putLong(Param.CommonParam.timeMonitorPicKey, costTime);
                if (remoteCallResultCallback != null) {
                    final RemoteCallResultCallback wrapped = remoteCallResultCallback;
                    remoteCallResultCallback = new RemoteCallResultCallback.Default() {
                        @Override
                        public void onResult(String code, String msg, Bundle data) throws RemoteException {
                            if (data != null) {
                                data.putLong(Param.CommonParam.timeMonitorStarKey, SystemClock.elapsedRealtime());
                            }
                            wrapped.onResult(code, msg, data);
                        }
                    };
                }
            }
        }
        super.sendCmd(cmd, bundle, remoteCallResultCallback);
    }
}

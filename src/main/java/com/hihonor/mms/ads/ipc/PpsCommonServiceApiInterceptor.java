package com.hihonor.mms.ads.ipc;

import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;

import com.hihonor.adsdk.common.log.AdLog;

public class PpsCommonServiceApiInterceptor extends AbsPPSServiceApiInterceptor {
    private static final String TAG = "CommonServiceApiInterceptor";
    private InterceptorChain.OnIpcBundleListener onIpcBundleListener = null;

    @Override
    public void sendCmd(final String str, Bundle bundle, RemoteCallResultCallback remoteCallResultCallback) {
        if (bundle != null) {
            // The stamp must come from elapsedRealtime on the same device. Example: start 1000 and
            // now 1250 give 250 ms, which is logged and stored.
            long j = bundle.getLong(Param.CommonParam.timeMonitorStarKey, 0L);
            if (j > 0) {
                long elapsedRealtime = SystemClock.elapsedRealtime() - j;
                AdLog.info(TAG, str + "---ipc costTime:" + elapsedRealtime);
                bundle.putLong(Param.CommonParam.timeMonitorPicKey, elapsedRealtime);
                // The callback is wrapped only when a start stamp is present.
                if (remoteCallResultCallback != null) {
                    final RemoteCallResultCallback wrapped = remoteCallResultCallback;
                    remoteCallResultCallback = new RemoteCallResultCallback.Default() {
                        @Override
                        public void onResult(String str2, String str3, Bundle bundle2) throws RemoteException {
                            if (bundle2 != null) {
                                // The reply is stamped with the current time so the receiver can
                                // time the return leg the same way.
                                bundle2.putLong(Param.CommonParam.timeMonitorStarKey, SystemClock.elapsedRealtime());
                            }
                            wrapped.onResult(str2, str3, bundle2);
                        }
                    };
                }
            }
        }
        super.sendCmd(str, bundle, remoteCallResultCallback);
    }
}

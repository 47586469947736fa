// Stand-in for the ad SDK's IPC monitor interceptor: passes a command on and logs, when its result comes
// back, the result code and how long the ads kit took.
package com.hihonor.adsdk.base.middleware;

import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;

import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.mms.ads.ipc.AbsPPSServiceApiInterceptor;
import com.hihonor.mms.ads.ipc.RemoteCallResultCallback;

public class IpcMonitorInterceptor extends AbsPPSServiceApiInterceptor {
    private static final String TAG = "IpcMonitorInterceptor";

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    public void sendCmd(String cmd, Bundle extras, RemoteCallResultCallback callBack) {
        long start = SystemClock.elapsedRealtime();
        super.sendCmd(cmd, extras, callBack == null ? null : new RemoteCallResultCallback.Default() {
            @Override
            public void onResult(String code, String msg, Bundle data) throws RemoteException {
                AdLog.info(TAG, cmd + " result " + code + " after " + (SystemClock.elapsedRealtime() - start) + " ms");
                callBack.onResult(code, msg, data);
            }
        });
    }
}

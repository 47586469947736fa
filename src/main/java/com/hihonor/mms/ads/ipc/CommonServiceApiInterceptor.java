/*
 * Measures the round-trip time of each sendCmd. It stamps the start time into the outgoing extras
 * and wraps the callback; when the result bundle carries that stamp back, the elapsed time is
 * logged, stored in the bundle and passed to the optional OnIpcBundleListener before the caller's
 * own callback runs.
 */
package com.hihonor.mms.ads.ipc;

import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.hihonor.adsdk.common.log.AdLog;

public class CommonServiceApiInterceptor extends AbsPPSServiceApiInterceptor {
    private static final String TAG = "CommonServiceApiInterceptor";

    private InterceptorChain.OnIpcBundleListener onIpcBundleListener = null;

    public CommonServiceApiInterceptor(InterceptorChain.OnIpcBundleListener onIpcBundleListener) {
        this.onIpcBundleListener = onIpcBundleListener;
    }

    public CommonServiceApiInterceptor() {
    }

    @Override
    public void sendCmd(final String cmd, @NonNull Bundle extras, final RemoteCallResultCallback callBack) {
        // extras must be non-null here. elapsedRealtime is monotonic, so changes to the wall clock
        // do not affect the measured difference.
        extras.putLong("key_time_monitor_star", SystemClock.elapsedRealtime());
        super.sendCmd(cmd, extras, new RemoteCallResultCallback.Default() {
            @Override
            public void onResult(String code, String msg, Bundle data) throws RemoteException {
                if (data != null) {
                    long star = data.getLong("key_time_monitor_star", 0);
                    if (star > 0) {
                        // For example, a stamp of 10000 ms and a result at 10350 ms give 350,
                        // stored under key_time_monitor_cost. A missing stamp reads as 0, and
                        // timing is skipped.
                        long costTime = SystemClock.elapsedRealtime() - star;
                        AdLog.info(TAG,  cmd + ":ipc total costTime:" + costTime);
                        data.putLong("key_time_monitor_cost", costTime);
                        if (onIpcBundleListener != null) {
                            onIpcBundleListener.onBundleReceived(data);
                        }
                    }
                }
                if (callBack != null) {
                    callBack.onResult(code, msg, data);
                }
            }
        });
    }
}

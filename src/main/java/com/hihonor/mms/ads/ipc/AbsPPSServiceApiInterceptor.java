/*
 * Forms one link in a singly linked chain of service-call interceptors: each default method passes
 * the same call unchanged to the link set by setNext, so a subclass overrides only the calls it
 * needs to alter and calls super to pass them on. setNext must run before any call is passed on,
 * because a null next makes the call throw NullPointerException. setPPSServiceApiChainManager
 * gives each link the shared InterceptorChain, which subclasses read for per-chain state.
 */
package com.hihonor.mms.ads.ipc;

import android.os.Bundle;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.adsdk.common.log.AdLog;

import unnamed.LogHelper;

public abstract class AbsPPSServiceApiInterceptor extends IPPSServiceApi.Default {
    public AbsPPSServiceApiInterceptor next;
    public String TAG = "AbsPPSServiceApiInterceptor";
    @NonNull
    public InterceptorChain mServiceInterceptorChain = null;

    public interface InterceptorProvider {
        public static final int KIND_PRIMARY = 1;
        public static final int KIND_SECONDARY = 2;
        AbsPPSServiceApiInterceptor getInterceptor();

        default int getOrder() {
            return KIND_PRIMARY;
        }
    }

    public AbsPPSServiceApiInterceptor getNext() {
        return next;
    }

    @Override
    public Bundle getServiceData(String key, Bundle data) throws RemoteException {
        return next.getServiceData(key, data);
    }

    public String getTAG() {
        return TAG;
    }

    @Override
    public void registerListener(String cmd, @NonNull AdsListener adsListener,
        @NonNull SdkController sdkController, @Nullable IHnCustomController customController)
        throws RemoteException {
        next.registerListener(cmd, adsListener, sdkController, customController);
    }

    @Override
    public void sendCmd(String cmd, Bundle extras, RemoteCallResultCallback callBack) {
        // Logs through getTAG rather than reading TAG, so a subclass that only declares its own
        // TAG field still logs the base tag unless it also overrides getTAG.
        AdLog.info(TAG, LogHelper.newBuilder("sendCmd:").append(getTAG()).append("/").append(cmd).toString());
        next.sendCmd(cmd, extras, callBack);
    }

    public void setNext(AbsPPSServiceApiInterceptor next) {
        this.next = next;
    }

    public void setPPSServiceApiChainManager(InterceptorChain serviceInterceptorChain) {
        mServiceInterceptorChain = serviceInterceptorChain;
    }
}

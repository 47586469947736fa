/*
 * Sends commands to a local service. It always runs on the calling thread and leaves out the
 * transaction's own interceptors. The last interceptor in the chain fetches the API from
 * `PPSServiceManager` and forwards the command only when that API is an `ILocalService`, passing
 * along the chain's contract. Results are wrapped so they are dropped once the transaction is
 * disabled.
 */
package com.hihonor.adsdk.base.middleware.emitter;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.hihonor.adsdk.base.init.pps.PPSServiceManager;
import com.hihonor.adsdk.base.init.pps.strategy.PpsStrategy.ApiHolder;
import com.hihonor.adsdk.base.middleware.EmitListener;
import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.mms.ads.ipc.AbsPPSServiceApiInterceptor;
import com.hihonor.mms.ads.ipc.ChainTransaction;
import com.hihonor.mms.ads.ipc.IPPSServiceApi;
import com.hihonor.mms.ads.ipc.InterceptorChain;
import com.hihonor.mms.ads.ipc.RemoteCallResultCallback;
import com.hihonor.mms.ads.ipc.SdkContext;
import com.hihonor.mms.ads.ppskit.service.api.ILocalService;

import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.LogHelper;

/**
 * Emitter 本地发送器
 */
public class LocalEmitterImpl extends BaseEmitterImpl {

    private static final String LOG_TAG = "LocalEmitterImpl";

    public LocalEmitterImpl(SdkContext config) {
        super(config);
    }

    public LocalEmitterImpl(SdkContext config,
            CopyOnWriteArrayList<AbsPPSServiceApiInterceptor.InterceptorProvider> interceptors) {
        super(config, interceptors);
    }

    /**
     * Overrides the base `send`, so neither `bindScheduler` nor the transaction's async scheduler
     * is applied here.
     */
    @Override
    public void send(@NonNull ChainTransaction transaction) {
        // 本地发送直接在当前线程执行
        doSend(transaction);
    }

    @Override
    public void emit(String cmd, ChainTransaction transaction, EmitListener listener,
            InterceptorChain chainInterceptorAdapter) {
        // The sending interceptor is appended last. The chain is then started from its head with
        // an empty `Bundle` and the transaction's callback, so the order-1 and order-2 globals run
        // before it.
        chainInterceptorAdapter.addInterceptor(new AbsPPSServiceApiInterceptor() {
            @Override
            public void sendCmd(String cmd, Bundle data, RemoteCallResultCallback callback) {
                ApiHolder apiHolder = PPSServiceManager.getInstance()
                        .sendCmd();
                // With no holder, this returns after logging; neither the callback nor the
                // listener hears anything.
                if (apiHolder == null) {
                    AdLog.error(TAG, "ipcApiWrap is null");
                    return;
                }
                IPPSServiceApi ipcApi = apiHolder.getApi();
                // A holder that is not ready only triggers `onContextNull`. Sending still goes
                // ahead when the API itself is non-null.
                if (null != listener && !apiHolder.ready) {
                    AdLog.error(TAG, "maybe context is null");
                    listener.onContextNull();
                }
                if (ipcApi == null) {
                    AdLog.error(TAG, "ipcApi is null");
                    return;
                }

                // A null or disabled transaction is only logged; nothing is sent.
                if (transaction != null && transaction.isEnabled()) {
                    try {
                        // The wrapper is null when the caller gave no callback, so the service
                        // then receives null. It checks `isEnabled` again when the result arrives,
                        // so a result for a transaction disabled in the meantime is discarded.
                        // Exceptions thrown by the caller's callback are logged and not rethrown.
                        RemoteCallResultCallback callResultCallback = callback == null ? null :
                                new RemoteCallResultCallback.Stub() {
                                    @Override
                                    public void onResult(String code, String msg, Bundle data) {
                                        try {
                                            AdLog.info(TAG,
                                                    "onResult  code:" + code + "  msg:" + msg);
                                            if (!transaction.isEnabled()) {
                                                AdLog.error(TAG,
                                                        "transation callback is not enable");
                                                return;
                                            }
                                            callback.onResult(code, msg, data);
                                        } catch (Exception e) {
                                            AdLog.error(TAG, LogHelper.exceptionMessage(e,
                                                    LogHelper.newBuilder("onResult handle error:")));
                                        }
                                    }
                                };

                        // An API that is not an `ILocalService` is skipped without error, and the
                        // listener is not called.
                        if (ipcApi instanceof ILocalService) {
                            ((ILocalService) ipcApi).sendCmd(cmd, data, mServiceInterceptorChain.getContract(),
                                    callResultCallback);
                        }
                    } catch (Exception e) {
                        // Any exception from building the wrapper or from `sendCmd` becomes
                        // `onFailure` on the listener, when one exists.
                        if (listener != null) {
                            listener.onFailure();
                        }
                        AdLog.error(TAG,
                                LogHelper.exceptionMessage(e, LogHelper.newBuilder("sendCmd error:")));
                    }

                } else {
                    AdLog.error(TAG, "transation is not enable");
                }
            }

        }).getHead().sendCmd(cmd, new Bundle(), transaction.getCallback());
    }

    /**
     * This empty override keeps `doSend` from adding the transaction's own interceptors; only the
     * global providers take part in a local send.
     */
    @Override
    public void addInterceptors(ChainTransaction transaction,
            InterceptorChain chainInterceptorAdapter) {
        // 本地发送不添加事务自带的拦截器
    }


}

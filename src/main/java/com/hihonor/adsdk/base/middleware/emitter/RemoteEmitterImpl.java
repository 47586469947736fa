/*
 * Sends commands over the PPS service API through an interceptor chain. It records how long it
 * took to get the binder in the request `Bundle`. It reports dispatch success or failure to the
 * `EmitListener`, and passes the service's result to the caller's callback only while the
 * transaction is still enabled. When `schedulerEnabled` is on, non-direct transactions are sent on
 * the current thread after binding the scheduler. All other transactions use the base `send`,
 * which may hand off to the async scheduler.
 */
package com.hihonor.adsdk.base.middleware.emitter;

import android.os.Bundle;
import android.os.SystemClock;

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

import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.LogHelper;

/**
 * Emitter 远程发送器
 */
public class RemoteEmitterImpl extends BaseEmitterImpl {
    private static final String LOG_TAG = "RemoteEmitterImpl";

    /**
     * 是否启用调度器，默认关闭。
     */
    private boolean schedulerEnabled = false;

    public RemoteEmitterImpl(SdkContext config) {
        super(config);
    }

    public RemoteEmitterImpl(
            SdkContext config,
            CopyOnWriteArrayList<AbsPPSServiceApiInterceptor.InterceptorProvider> interceptors) {
        super(config, interceptors);
    }

    @Override
    public void emit(String cmd, ChainTransaction transaction, EmitListener listener,
            InterceptorChain chainInterceptorAdapter) {
        // `buildInterceptor` appends the sending interceptor last and returns the chain head.
        // Starting from the head with a fresh `Bundle` runs every earlier interceptor first.
        AbsPPSServiceApiInterceptor interceptorHead =
                buildInterceptor(transaction, listener, chainInterceptorAdapter);
        interceptorHead.sendCmd(cmd, new Bundle(),
                transaction.getCallback());
    }

    @Override
    public void send(@NonNull ChainTransaction transaction) {
        // In scheduler mode, the transaction's async scheduler is ignored. Direct transactions, or
        // mode off, fall through to the base `send`.
        if (schedulerEnabled && !transaction.isDirect()) {
            // 绑定调度器后在当前线程直接发送
            bindScheduler(transaction);
            doSend(transaction);
        } else {
            // 继续调用父类的实现
            super.send(transaction);
        }
    }

    /**
     * 构建请求和响应拦截器链。
     * @param transaction 事务。
     * @param listener 发送监听器。
     * @param chainInterceptorAdapter 拦截器链。
     * @return 拦截器链中第一个拦截器。
     */
    @NonNull
    private AbsPPSServiceApiInterceptor buildInterceptor(ChainTransaction transaction,
            EmitListener listener,
            InterceptorChain chainInterceptorAdapter) {
        return chainInterceptorAdapter.addInterceptor(new AbsPPSServiceApiInterceptor() {
            @Override
            public void sendCmd(String cmd, Bundle data, RemoteCallResultCallback callback) {
                // The timing covers only the `PPSServiceManager` lookup and `getApi`, not the
                // command itself.
                long start = SystemClock.elapsedRealtime();
                ApiHolder apiHolder = PPSServiceManager.getInstance()
                        .sendCmd();
                if (apiHolder == null) {
                    AdLog.error(TAG, "ipcApiWrap is null");
                    return;
                }

                // A holder that is not ready only triggers `onContextNull`; sending still goes
                // ahead if the API is non-null.
                if (null != listener && !apiHolder.ready) {
                    listener.onContextNull();
                }

                IPPSServiceApi ipcApi = apiHolder.getApi();

                long end = SystemClock.elapsedRealtime();
                long getTime = end - start;

                // Only times over 1 ms are recorded. For example, 0 or 1 ms adds nothing, while 5
                // ms stores `key_time_get_binder` = 5 in the `Bundle` that is then sent to the
                // service.
                if (getTime > 1) {
                    data.putLong("key_time_get_binder", getTime);
                }
                if (ipcApi == null) {
                    AdLog.error(TAG, "ipcApi is null");
                    return;
                }
                // A null or disabled transaction is only logged; the listener is not called.
                if (transaction != null && transaction.isEnabled()) {
                    try {
                        // This is null when no callback was given. It checks `isEnabled` again
                        // when the result arrives, so results for a transaction disabled in the
                        // meantime are dropped. Exceptions thrown by the callback are logged.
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
                        ipcApi.sendCmd(cmd, data, callResultCallback);
                        // `onSuccess` means `sendCmd` returned without throwing. The service's
                        // actual result arrives separately through the callback.
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    } catch (Exception e) {
                        // Any exception from the wrapper or from `sendCmd` turns into `onFailure`,
                        // and it is logged.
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
        }).getHead();
    }

    /**
     * Returns this emitter so the call can be chained right after construction.
     */
    public RemoteEmitterImpl setSchedulerEnabled(boolean enabled) {
        this.schedulerEnabled = enabled;
        return this;
    }
}

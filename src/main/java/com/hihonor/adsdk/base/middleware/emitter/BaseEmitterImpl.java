/*
 * Implements the send flow shared by the local and remote emitters. `send` first gives the
 * transaction's scheduler to its callback. It then runs `doSend` on the caller's thread, or on the
 * transaction's async scheduler when one is set. `doSend` fails early when the transaction needs
 * the PPS service and its API is disabled. Otherwise it fills the contract and builds an
 * `InterceptorChain` in this order: global providers with order 1, the transaction's own
 * interceptors, then global providers with order 2. Subclasses finish in `emit` by appending their
 * sending interceptor and starting the chain.
 */
package com.hihonor.adsdk.base.middleware.emitter;

import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.hihonor.adsdk.base.init.pps.PPSServiceManager;
import com.hihonor.adsdk.base.init.pps.RemoteCallBackWrap;
import com.hihonor.adsdk.base.middleware.AbsTransation;
import com.hihonor.adsdk.base.middleware.EmitListener;
import com.hihonor.adsdk.base.middleware.Emitter;
import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.mms.ads.ipc.AbsPPSServiceApiInterceptor;
import com.hihonor.mms.ads.ipc.BaseRemoteContract;
import com.hihonor.mms.ads.ipc.ChainTransaction;
import com.hihonor.mms.ads.ipc.InterceptorChain;
import com.hihonor.mms.ads.ipc.RemoteCallResultCallback;
import com.hihonor.mms.ads.ipc.Scheduler;
import com.hihonor.mms.ads.ipc.SdkContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.LogHelper;

/**
 * 发送器基类，公共的发送流程在基类中实现
 */
public abstract class BaseEmitterImpl implements Emitter {

    private static final String LOG_TAG = "BaseEmitterImpl";

    /**
     * Global interceptor providers, applied to every transaction this emitter sends. The field is
     * null until it is passed to the constructor or the first `addInterceptor` call creates it.
     * `CopyOnWriteArrayList` lets `doSend` iterate while another thread adds a provider.
     */
    private CopyOnWriteArrayList<AbsPPSServiceApiInterceptor.InterceptorProvider> interceptors;

    /**
     * Copied into each transaction's contract inside `doSend`.
     */
    private SdkContext sdkContext;


    public BaseEmitterImpl(SdkContext config) {
        this.sdkContext = config;
    }

    public BaseEmitterImpl(SdkContext config,
            CopyOnWriteArrayList<AbsPPSServiceApiInterceptor.InterceptorProvider> interceptors) {
        this.sdkContext = config;
        this.interceptors = interceptors;
    }

    /**
     * 在调度线程上发送任务
     */
    private void sendOnScheduler(ChainTransaction transaction) {
        // Only delegates to `doSend`; it exists as the target of the lambda run by the async
        // scheduler.
        doSend(transaction);
    }

    @Override
    public void addInterceptor(AbsPPSServiceApiInterceptor.InterceptorProvider interceptor) {
        // The list is created lazily. The second null check inside the lock stops two racing
        // callers from each creating a list, which would lose one caller's provider.
        if (interceptors == null) {
            synchronized (this) {
                if (interceptors == null) {
                    interceptors = new CopyOnWriteArrayList<>();
                }
            }
        }
        interceptors.add(interceptor);
    }

    /**
     * Passes the transaction's scheduler to its callback only when the scheduler is non-null and
     * the callback is a `RemoteCallBackWrap`; in every other case nothing changes.
     */
    public void bindScheduler(@NonNull ChainTransaction transaction) {
        RemoteCallResultCallback callback = transaction.getCallback();
        Scheduler scheduler = transaction.getScheduler();
        if (scheduler != null && callback instanceof RemoteCallBackWrap) {
            ((RemoteCallBackWrap) callback).setScheduler(scheduler);
        }
    }

    /**
     * 实际执行发送功能。
     */
    public void doSend(ChainTransaction transaction) {
        String cmd = transaction.getCmd();
        AdLog.info(LOG_TAG, LogHelper.concat("real send:", cmd));
        BaseRemoteContract contract = transaction.getContract();
        EmitListener transationEmitListener = null;
        // Only `AbsTransation` carries an `EmitListener`; other transactions continue with a null
        // listener, so each later listener call is null-checked.
        if (transaction instanceof AbsTransation) {
            transationEmitListener = ((AbsTransation) transaction).getListener();
        }
        // Transactions that do not need the PPS service skip this check. When the API is disabled,
        // failure is reported both ways: the callback gets code "40004" and the listener gets
        // `onFailure`. No chain is built.
        if (transaction.needsPpsService() && !PPSServiceManager.getInstance().isApiEnabled()) {
            AdLog.error(LOG_TAG, "pps service api is not enable");
            RemoteCallResultCallback callback = transaction.getCallback();
            if (null != callback) {
                try {
                    // A `RemoteException` from the callback is only logged, so the listener below
                    // is still told about the failure.
                    callback.onResult("40004", "remote service is dead", null);
                } catch (RemoteException e) {
                    AdLog.error(LOG_TAG, LogHelper.newBuilder("RemoteCallResultCallback error:")
                            .append(e.getMessage()).toString());
                }

            }
            if (null != transationEmitListener) {
                transationEmitListener.onFailure();
            }
            return;
        }
        // 设置场景
        contract.scene = transaction.getScene();
        // 设置sdkContext
        contract.sdkContext = sdkContext;

        // 初始化拦截器链
        InterceptorChain interceptorChain = new InterceptorChain(transaction);
        // 添加顺序类型为 1 的全局拦截器
        addInterceptorsByType(interceptorChain, 1);
        // 添加事务自带的拦截器
        addInterceptors(transaction, interceptorChain);
        // 添加顺序类型为 2 的全局拦截器
        addInterceptorsByType(interceptorChain, 2);

        // By now the chain holds the order-1 globals, the transaction's own interceptors and the
        // order-2 globals. The subclass appends its sending interceptor after all of them.
        emit(cmd, transaction, transationEmitListener, interceptorChain);

    }

    /**
     * 通过拦截器链执行发送指令。
     *
     * @param cmd                     名称。
     * @param transaction             ChainTransaction。
     * @param transationEmitListener  监听器。
     * @param chainInterceptorAdapter 拦截器链。
     */
    public abstract void emit(String cmd, ChainTransaction transaction,
            EmitListener transationEmitListener, InterceptorChain chainInterceptorAdapter);


    /**
     * 将事务自带的拦截器添加到拦截器链。
     *
     * @param transaction             ChainTransaction。
     * @param chainInterceptorAdapter 拦截器链。
     */
    public void addInterceptors(ChainTransaction transaction,
            InterceptorChain chainInterceptorAdapter) {
        // A null list from the transaction simply adds nothing.
        List<AbsPPSServiceApiInterceptor> list = transaction.getInterceptors();
        if (list != null) {
            for (AbsPPSServiceApiInterceptor absPPSServiceApiInterceptor
                    :
                    list) {
                chainInterceptorAdapter.addInterceptor(absPPSServiceApiInterceptor);
            }
        }
    }

    /**
     * 按顺序类型添加全局拦截器。
     *
     * @param chainInterceptorAdapter 拦截器链。
     * @param type                    顺序类型。
     */
    public void addInterceptorsByType(InterceptorChain chainInterceptorAdapter, int type) {
        // `doSend` only asks for types 1 and 2, so a provider with any other order is never used.
        // Example: providers with orders [2, 1, 3] give a chain of the order-1 provider, the
        // transaction's interceptors, then the order-2 provider; the order-3 provider is dropped.
        if (interceptors != null) {
            for (AbsPPSServiceApiInterceptor.InterceptorProvider interceptorProvider : interceptors) {
                if (interceptorProvider.getOrder() == type) {
                    chainInterceptorAdapter.addInterceptor(interceptorProvider.getInterceptor());
                }
            }
        }
    }

    @Override
    public void send(@NonNull ChainTransaction transaction) {
        // The scheduler is bound before dispatch, whichever thread ends up sending.
        bindScheduler(transaction);
        // 如果设置了异步调度器，在调度器上执行任务发送
        Scheduler transactionScheduler = transaction.getAsyncScheduler();
        // With no async scheduler, sending runs on the caller's thread. Otherwise `send` returns
        // at once and `doSend` runs later on that scheduler.
        if (transactionScheduler == null) {
            doSend(transaction);
        } else {
            transactionScheduler.execute(() -> sendOnScheduler(transaction));
        }
    }

}

/*
 * Base for one remote call handed to an Emitter: the constructor builds the contract object,
 * copies options from a BaseTransationBuilder and, when a lifecycle owner is given, starts
 * observing it. execute() creates the result callback, lets the subclass fill the contract, then
 * passes the whole transaction to the emitter, which can read timeout, scheduler, interceptors,
 * callback and flags back through the ChainTransaction getters. The volatile enabled flag is the
 * shared state: clear() and owner destruction turn it off, and owner creation turns it on again.
 * The resolve*Strategy methods pick a scheduler from current service readiness.
 */
package com.hihonor.adsdk.base.middleware;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.hihonor.adsdk.base.init.pps.ConnectRecord;
import com.hihonor.adsdk.base.init.pps.PPSServiceManager;
import com.hihonor.adsdk.base.router.JsonUtils;
import com.hihonor.adsdk.common.task.TaskExecutor;
import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.mms.ads.ipc.AbsPPSServiceApiInterceptor;
import com.hihonor.mms.ads.ipc.BaseRemoteContract;
import com.hihonor.mms.ads.ipc.ChainTransaction;
import com.hihonor.mms.ads.ipc.CompressInterceptor;
import com.hihonor.mms.ads.ipc.RemoteCallResultCallback;
import com.hihonor.mms.ads.ipc.Scheduler;
import com.hihonor.mms.ads.ipc.Schedulers;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 抽象通信事务
 *
 */
public abstract class AbsTransation<T extends BaseRemoteContract> implements
        ChainTransaction, DefaultLifecycleObserver {
    private static final String TAG = "AbsTransation";

    /**
     * Built by reflection or by createContract(), filled in execute() and exposed through
     * getContract().
     */
    private T remoteContract;

    private LifecycleOwner lifecycleOwner;

    /**
     * Seeded from the builder's dispatchOnMain and reported by isBound(); setBoundFlag can change
     * it later.
     */
    private boolean boundFlag;

    /**
     * Volatile so a write from clear() or the lifecycle callbacks is seen by any thread reading
     * isEnabled().
     */
    private volatile boolean enabled = true;

    /**
     * Null until execute() runs, then whatever createResultCallback() returns, which is null
     * unless a subclass overrides it.
     */
    private RemoteCallResultCallback resultCallback;

    private long timeout;
    public Scheduler scheduler;

    private EmitListener listener;

    /**
     * Emitter that receives this transaction in execute().
     */
    private Emitter transation;

    /**
     * The contract class comes from the subclass's generic superclass, so it resolves only for a
     * direct subclass that names the type argument. It needs a public no-arg constructor. Any
     * failure falls back to createContract().
     */
    public AbsTransation(BaseTransationBuilder builder) {
        this.transation = builder.transation;
        Type type = this.getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type[] actualTypeArguments = ((ParameterizedType) type).getActualTypeArguments();
            try {
                this.remoteContract = ((Class<T>) actualTypeArguments[0]).getConstructor().newInstance();
            } catch (Exception e) {
                AdLog.error(TAG, "AbsTransation init error:" + e.getMessage());
            }
        }
        if (this.remoteContract == null) {
            this.remoteContract = (T) createContract();
        }
        this.boundFlag = builder.dispatchOnMain;
        this.timeout = builder.timeout;
        this.scheduler = builder.scheduler;
        this.lifecycleOwner = builder.lifecycleOwner;

        EmitListener builderListener = builder.listener;

        // wrapListener is true by default and puts in a listener that logs each outcome with the
        // command and records timeouts in ConnectRecord before forwarding. The builder's listener
        // may be null, so each callback checks it first.
        if (builder.wrapListener) {
            this.listener = new EmitListener() {
                @Override
                public void onConnectFail() {
                    AdLog.info(TAG, "onEmitConnectFail:" + getCmd());
                    if (builderListener != null) {
                        builderListener.onConnectFail();
                    }
                }

                @Override
                public void onTimeout() {
                    AdLog.info(TAG, "onEmitTimeout:" + getCmd());
                    ConnectRecord.recordIpcTimeout(getCmd());
                    if (builderListener != null) {
                        builderListener.onTimeout();
                    }
                }

                @Override
                public void onSuccess() {
                    AdLog.info(TAG, "onEmitSuccess:" + getCmd());
                    if (builderListener != null) {
                        builderListener.onSuccess();
                    }
                }

                @Override
                public void onFailure() {
                    AdLog.info(TAG, "onEmitFail" + getCmd());
                    if (builderListener != null) {
                        builderListener.onFailure();
                    }
                }
            };
        } else {
            this.listener = builderListener;
        }

        // Adding an observer replays lifecycle events up to the owner's current state, so an owner
        // that is already created calls onCreate at once and the transaction starts enabled.
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().addObserver(this);
        }
    }

    /**
     * Ready means TaskExecutor is ready and the PPS service manager is not disabled; the PPS and
     * compressed scheduler choices below both depend on it.
     */
    private boolean isServiceReady() {
        return TaskExecutor.isReady() && !PPSServiceManager.getInstance().isDisabled();
    }

    @Override
    public void clear() {
        this.enabled = false;
        AdLog.error(TAG, "onClear");
    }

    @Override
    public boolean isBound() {
        return boundFlag;
    }

    @Override
    public long getTimeout() {
        return timeout;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public ArrayList<AbsPPSServiceApiInterceptor> getInterceptors() {
        return new ArrayList<AbsPPSServiceApiInterceptor>(
                Arrays.asList(new CompressInterceptor(JsonUtils.getSerializer())));
    }

    @Override
    public Scheduler getScheduler() {
        return scheduler;
    }

    @Override
    public RemoteCallResultCallback getCallback() {
        return resultCallback;
    }

    @Override
    public void execute() {
        // The callback is created and the contract handed to fillContract before send passes this
        // transaction to the emitter.
        this.resultCallback = createResultCallback();
        this.fillContract(this.remoteContract);
        transation.send(this);
    }

    /**
     * Hook for subclasses; the default null leaves getCallback() returning null.
     */
    public RemoteCallResultCallback createResultCallback() {
        return null;
    }

    /**
     * Called once per execute() with the contract, before the transaction is sent.
     */
    public abstract void fillContract(T t);

    /**
     * Fallback used only when reflective construction in the constructor produced no contract.
     */
    public abstract BaseRemoteContract createContract();

    @Override
    public BaseRemoteContract getContract() {
        return remoteContract;
    }

    public EmitListener getListener() {
        return listener;
    }

    /**
     * Disables the transaction and stops following its lifecycle owner.
     */
    public void release() {
        clear();
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
        }
    }


    /**
     * Returns PPS when the service is ready and DEFAULT otherwise.
     */
    public Scheduler resolvePpsStrategy() {
        if (isServiceReady()) {
            return Schedulers.PPS;
        } else {
            return Schedulers.DEFAULT;
        }
    }

    /**
     * Same readiness test as resolvePpsStrategy but picks DIRECT: ready gives DIRECT, a disabled
     * PPS service gives DEFAULT.
     */
    public Scheduler resolveCompressedStrategy() {
        if (isServiceReady()) {
            return Schedulers.DIRECT;
        } else {
            return Schedulers.DEFAULT;
        }
    }

    /**
     * Only checks TaskExecutor, so a disabled PPS service still yields DIRECT.
     */
    public Scheduler resolveTaskStrategy() {
        if (TaskExecutor.isReady()) {
            return Schedulers.DIRECT;
        } else {
            return Schedulers.DEFAULT;
        }
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner lifecycleOwner) {
        this.enabled = true;
        AdLog.error(TAG, "onCreate: " + lifecycleOwner.getLifecycle().getCurrentState().name());
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        clear();
        AdLog.error(TAG, "onDestroy: " + owner.getLifecycle().getCurrentState().name());
    }

    /**
     * 设置是否绑定
     */
    public void setBoundFlag(boolean boundFlag) {
        this.boundFlag = boundFlag;
    }
}

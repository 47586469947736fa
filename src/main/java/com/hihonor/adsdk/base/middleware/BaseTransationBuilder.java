/*
 * Mutable option holder used to build an AbsTransation; each setter stores one value and returns
 * the builder for chaining. The AbsTransation constructor copies transation, dispatchOnMain,
 * timeout, scheduler, lifecycleOwner, listener and wrapListener from it, so later changes to the
 * builder don't reach a transaction that already exists.
 */
package com.hihonor.adsdk.base.middleware;

import androidx.lifecycle.LifecycleOwner;

import com.hihonor.mms.ads.ipc.Scheduler;

import java.util.Map;

public abstract class BaseTransationBuilder implements TransationBuilder {

    public Map<String, String> params;
    /**
     * Stays 0 until setTimeout is called.
     */
    public long timeout;
    public EmitListener listener;
    public boolean debugEnabled = false;
    /**
     * True by default, so the transaction wraps the listener with logging and timeout recording.
     */
    public boolean wrapListener = true;
    /**
     * Becomes the transaction's bound flag, returned by isBound().
     */
    public boolean dispatchOnMain = true;
    public LifecycleOwner lifecycleOwner;
    public Scheduler scheduler;

    public int retryCount = 1;

    public int sceneType;

    /**
     * Emitter the built transaction sends itself to; both the constructor and setTransation set
     * it.
     */
    public Emitter transation;

    public BaseTransationBuilder(Emitter transation) {
        this.transation = transation;
    }

    @Override
    public TransationBuilder setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public TransationBuilder setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
        return this;
    }

    @Override
    public TransationBuilder setDispatchOnMain(boolean dispatchOnMain) {
        this.dispatchOnMain = dispatchOnMain;
        return this;
    }

    @Override
    public TransationBuilder setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public TransationBuilder setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
        return this;
    }

    public TransationBuilder setTransation(Emitter transation) {
        this.transation = transation;
        return this;
    }

    /**
     * 设置调度器
     */
    @Override
    public TransationBuilder setScheduler(Scheduler scheduler) {
        this.scheduler = scheduler;
        return this;
    }

    /**
     * 设置监听
     */
    @Override
    public TransationBuilder setListener(EmitListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 设置是否代理监听
     */
    @Override
    public TransationBuilder setWrapListener(boolean wrapListener) {
        this.wrapListener = wrapListener;
        return this;
    }
}

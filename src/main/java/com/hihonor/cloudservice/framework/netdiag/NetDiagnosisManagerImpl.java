/*
 * Implements the diagnosis manager by passing connectivity checks, quality and info queries to one
 * NetDetectAndPolicy, which shares a DispatcherMessage with the broadcast receiver. init must run
 * first: it stores the context and registers the policy's handler receiver. Until then the queries
 * return defaults (false, 0 or an empty info), and start/stop throw IllegalArgumentException.
 * Start and stop track active trace ids in a concurrent map. The first start registers the
 * broadcast receiver, and the stop that empties the map clears pending handler messages and
 * unregisters it. cleanNetDiagnosis resets the init flag so init can take effect again.
 */
package com.hihonor.cloudservice.framework.netdiag;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.cloudservice.framework.netdiag.info.NetDiagnosisInfo;
import com.hihonor.cloudservice.framework.netdiag.info.NetDiagnosisInfoImpl;
import com.hihonor.cloudservice.framework.netdiag.message.DispatcherMessage;
import com.hihonor.cloudservice.framework.netdiag.message.NetDiagBroadcastReceiver;
import com.hihonor.cloudservice.framework.netdiag.tools.NetDetectAndPolicy;
import com.hihonor.cloudservice.framework.netdiag.util.ContextManager;
import com.hihonor.framework.common.ExecutorsUtils;
import com.hihonor.framework.common.Logger;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

public class NetDiagnosisManagerImpl extends NetDiagnosisManager {
    private static final String logTag = "NetDiagManagerImpl";

    private NetDetectAndPolicy netDetectAndPolicy;

    /**
     * Guards init and clean; compareAndSet and getAndSet make each one take effect once per cycle,
     * even across threads.
     */
    private AtomicBoolean initialized;

    /**
     * Set by enableDetect; when true, every stopNetDiagnosisMonitor call also runs the detect
     * policy.
     */
    private boolean detectEnabled;

    private ExecutorService asyncExecutor;

    private DispatcherMessage dispatcherMessage;

    /**
     * Maps trace id to its delay time as text; whether it is empty decides when the broadcast
     * receiver is registered and unregistered.
     */
    private Map<String, String> monitorTraceIds;

    public NetDiagnosisManagerImpl() {
        monitorTraceIds = new ConcurrentHashMap<>();
        dispatcherMessage = new DispatcherMessage();
        initialized = new AtomicBoolean(false);
        this.netDetectAndPolicy = new NetDetectAndPolicy(dispatcherMessage);
        asyncExecutor = ExecutorsUtils.newCachedThreadPool("netdiag_asyn");
    }

    @Override
    public boolean checkConnectivity(Context context, String traceId) {
        // Short-circuits, so before init the policy is never called and the result is false.
        return (initialized.get()) && netDetectAndPolicy.executeDetectPolicy(context, traceId);
    }

    @Override
    public void cleanNetDiagnosis() {
        // Only the call that sees true cleans up; a second clean without a new init does nothing.
        if (initialized.getAndSet(false)) {
            netDetectAndPolicy.cleanNetDiag();
        }
    }

    @Override
    public void enableDetect(boolean bDetect) {
        this.detectEnabled = bDetect;
    }

    @Override
    public void getAyncNetDiagnosisInfo(final IQueryNetDiagnosisInfoCallBack callBack) {
        // With a null callback or before init, the method only logs and the callback is never
        // invoked.
        if ((callBack != null) && (initialized.get())) {
            try {
                asyncExecutor.execute(new Runnable() {
                    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                    @Override
                    public void run() {
                        NBSRunnableInstrumentation.preRunMethod(this);
                        // The info is built on the pool thread, so onSuccess runs off the caller's
                        // thread.
                        callBack.onSuccess(getSyncNetDiagnosisInfo());
                        NBSRunnableInstrumentation.sufRunMethod(this);
                    }
                });
            } catch (RejectedExecutionException ex) {
                Logger.w(logTag, "the execute has rejected");
                // If the pool rejects the task, failure is reported synchronously on the caller's
                // thread.
                callBack.onFail();
            }
        } else {
            Logger.w(logTag, "IQueryNetDiagInfoCallBack is must not null and you shoud call init first");
        }
    }

    @Override
    public int getNetworkQuality() {
        return (initialized.get()) ? netDetectAndPolicy.getNetworkQuality() : 0;
    }

    /**
     * Returns the diagnosis info, or an empty one before init
     *
     * @return NetDiagnosisInfo
     */
    @Override
    public NetDiagnosisInfo getSyncNetDiagnosisInfo() {
        return (initialized.get()) ? netDetectAndPolicy.netDetDiagInfo()
                : new NetDiagnosisInfoImpl();
    }

    @Override
    public void init(Context context) {
        // Only the first call after construction or after clean applies; later calls ignore their
        // context.
        if (initialized.compareAndSet(false, true)) {
            ContextManager.setContext(context);
            netDetectAndPolicy.registerHandlerReceiver();
        }
    }

    @Override
    public boolean isEnableDetect() {
        return detectEnabled;
    }

    @Override
    public void startNetDiagnosisMonitor(String traceId, long delayTime) {
        if (TextUtils.isEmpty(traceId) || (!initialized.get())) {
            throw new IllegalArgumentException("the traceId is empty,and check your code!");
        }

        // Checked before the put, so registration happens only when no trace was active.
        if (monitorTraceIds.isEmpty()) {
            NetDiagBroadcastReceiver.registerNetDiag(ContextManager.getContext(), dispatcherMessage);
        }

        // At most 16 ids are kept; with 16 stored, a further start is not recorded, even for an id
        // already present.
        if (monitorTraceIds.size() < 16) {
            monitorTraceIds.put(traceId, String.valueOf(delayTime));
        }
    }

    @Override
    public void stopNetDiagnosisMonitor(String traceId, boolean bCheckNet) {
        if (TextUtils.isEmpty(traceId) || (!initialized.get())) {
            throw new IllegalArgumentException("the traceId is empty,and check your code!");
        }

        monitorTraceIds.remove(traceId);
        if (monitorTraceIds.isEmpty()) {
            // Passing null drops every pending callback and message on the dispatcher's handler.
            dispatcherMessage.getHandler().removeCallbacksAndMessages(null);
            NetDiagBroadcastReceiver.unregisterNetDiag(ContextManager.getContext());
            Logger.i(logTag, "the signalInfo obtain will exit!");
        }

        // Runs whether or not other traces are still active.
        if (detectEnabled) {
            netDetectAndPolicy.executeDetectPolicy(bCheckNet);
        }
    }
}

/*
 * Puts a deadline on sendCmd by wrapping the caller's callback in a RemoteTimeCheckCallback, which
 * also posts itself as a delayed task. Whichever of onResult and the timer task first sets the
 * shared timeout flag under the lock decides the outcome. With auto-remove on, the caller
 * therefore gets either the real result or a timeout result, not both. The wait comes from the
 * ChainTransaction, or 5000 ms when there is none. A transaction timeout of zero or less skips the
 * wrapper entirely.
 */
package com.hihonor.mms.ads.ipc;

import android.os.Bundle;
import android.os.RemoteException;

import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.adsdk.common.task.TaskExecutor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import java.util.concurrent.atomic.AtomicBoolean;

public class PPSTimeoutInterceptor extends AbsPPSServiceApiInterceptor {
    private static final String TAG = "PPSTimeoutInterceptor";
    /**
     * Callback of the latest sendCmd that got a deadline; checkTimeout and isTimeout look only at
     * this one.
     */
    private RemoteTimeCheckCallback callback;
    private boolean isAutoRemoveClock = true;
    private ChainTransaction transaction;

    @NBSInstrumented
    public class RemoteTimeCheckCallback extends RemoteCallResultCallback.Stub implements Runnable {
        private final Object lock;
        private long startTs;
        public transient NBSRunnableInspect nbsHandler;
        private RemoteCallResultCallback wrap;
        /**
         * Three states: null while undecided, false once a result or checkTimeout claimed it
         * first, true once the timer fired first.
         */
        public volatile AtomicBoolean timeout;

        public RemoteTimeCheckCallback(RemoteCallResultCallback remoteCallResultCallback, long timeoutMs) {
            this.nbsHandler = new NBSRunnableInspect();
            this.lock = new Object();
            this.wrap = remoteCallResultCallback;
            // With a zero or negative timeoutMs no timer is posted, so run is never scheduled from
            // here.
            if (timeoutMs > 0) {
                TaskExecutor.postDelayed(this, timeoutMs);
            }
            this.startTs = System.currentTimeMillis();
        }

        /**
         * Cancels the pending timer and, if nothing has decided yet, marks the call as not timed
         * out so a late run reports nothing. Returns true only when the timer had already fired.
         */
        public boolean checkTimeout() {
            TaskExecutor.removeCallbacks(this);
            synchronized (this.lock) {
                if (this.timeout == null) {
                    this.timeout = new AtomicBoolean(false);
                }
            }
            return this.timeout.get();
        }

        public void handleResult(String code, String msg, Bundle bundle) {
            if (this.wrap == null) {
                return;
            }
            try {
                this.wrap.onResult(code, msg, bundle);
            } catch (RemoteException e) {
                AdLog.error(PPSTimeoutInterceptor.TAG, "onResult error:" + e.getMessage());
            }
        }

        @Override
        public void onResult(String code, String msg, Bundle bundle) {
            // With auto-remove off this check is skipped, so the result is always delivered, even
            // after the timer has already sent a timeout result.
            if (PPSTimeoutInterceptor.this.isAutoRemoveClock) {
                TaskExecutor.removeCallbacks(this);
                synchronized (this.lock) {
                    if (this.timeout == null) {
                        this.timeout = new AtomicBoolean(false);
                    } else if (this.timeout.get()) {
                        AdLog.error(PPSTimeoutInterceptor.TAG, "timeout has been call");
                        return;
                    }
                }
            }
            AdLog.info(PPSTimeoutInterceptor.TAG, "remote result cost time:" + (System.currentTimeMillis() - this.startTs));
            handleResult(code, msg, bundle);
        }

        @Override // java.lang.Runnable
        public void run() {
            NBSRunnableInstrumentation.preRunMethod(this);
            boolean resultDelivered = false;
            try {
                synchronized (this.lock) {
                    if (this.timeout == null) {
                        this.timeout = new AtomicBoolean(true);
                    } else if (!this.timeout.get()) {
                        AdLog.error(PPSTimeoutInterceptor.TAG, "onResult has been call");
                        resultDelivered = true;
                    }
                }
            } catch (Throwable e) {
                // Keeps the instrumentation's pre and post calls paired when the locked block
                // throws, then rethrows.
                NBSRunnableInstrumentation.sufRunMethod(this);
                throw e;
            }
            // The remote result already arrived, so no timeout is reported
            if (resultDelivered) {
                NBSRunnableInstrumentation.sufRunMethod(this);
                return;
            }
            AdLog.error(PPSTimeoutInterceptor.TAG, "on time out:" + (System.currentTimeMillis() - this.startTs) + "/" + PPSTimeoutInterceptor.this.transaction);
            PPSTimeoutInterceptor.this.notifyTimeout();
            // The caller sees a timeout as code 40002 with message timeout and a null bundle,
            // delivered after notifyTimeout has run.
            handleResult("40002", "timeout", null);
            NBSRunnableInstrumentation.sufRunMethod(this);
        }
    }

    public PPSTimeoutInterceptor(ChainTransaction chainTransaction) {
        this.transaction = chainTransaction;
    }

    public boolean checkTimeout() {
        RemoteTimeCheckCallback remoteTimeCheckCallback = this.callback;
        if (remoteTimeCheckCallback != null) {
            return remoteTimeCheckCallback.checkTimeout();
        }
        return false;
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    public boolean isTimeout() {
        RemoteTimeCheckCallback remoteTimeCheckCallback = this.callback;
        if (remoteTimeCheckCallback == null || remoteTimeCheckCallback.timeout == null) {
            return false;
        }
        return this.callback.timeout.get();
    }

    /**
     * Empty hook called by the timer task before the timeout result is delivered; the class is not
     * final, so a subclass can react here.
     */
    public void notifyTimeout() {
    }

    @Override
    public void sendCmd(String cmd, Bundle bundle, RemoteCallResultCallback remoteCallResultCallback) {
        ChainTransaction chainTransaction = this.transaction;
        // Example: a transaction whose getTimeout is 3000 gets a 3000 ms timer. One with 0 or less
        // goes straight down the chain unwrapped and leaves callback unchanged.
        if (chainTransaction != null && chainTransaction.getTimeout() <= 0) {
            super.sendCmd(cmd, bundle, remoteCallResultCallback);
            return;
        }
        RemoteTimeCheckCallback remoteTimeCheckCallback = new RemoteTimeCheckCallback(remoteCallResultCallback, this.transaction == null ? 5000L : this.transaction.getTimeout());
        this.callback = remoteTimeCheckCallback;
        // The timer is posted even when the caller passed no callback; in that case a null
        // callback is sent down. On timeout, notifyTimeout still runs while handleResult delivers
        // nothing.
        super.sendCmd(cmd, bundle, remoteCallResultCallback != null ? remoteTimeCheckCallback : null);
    }

    public void setAutoRemoveClock(boolean autoRemoveClock) {
        this.isAutoRemoveClock = autoRemoveClock;
    }
}

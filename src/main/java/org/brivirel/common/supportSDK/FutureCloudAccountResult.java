/*
 * Hands a cloud account from an authorization callback to a thread that is waiting for it. set
 * stores the account and then runs the wrapped task, which completes it and releases callers
 * blocked in get. cancel instead makes those callers fail with CancellationException. The value
 * that get returns is the stored field, not the task's own result.
 */
package org.brivirel.common.supportSDK;

import com.hihonor.cloudservice.common.internal.CloudAccount;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import unnamed.CloudAccountCallable;

public class FutureCloudAccountResult {
    private CloudAccount account;
    private final FutureTask<CloudAccount> future;
    private Object lock = new Object();

    public FutureCloudAccountResult() {
        this.future = new FutureTask<>(CloudAccountCallable.INSTANCE);
    }

    public void cancel() {
        this.future.cancel(false);
    }

    public CloudAccount get() throws ExecutionException, InterruptedException {
        this.future.get();
        return this.account;
    }

    public static CloudAccount fetchAccount() throws Exception {
        return null;
    }

    /**
     * The account is stored before run so that a waiter woken by the task's completion reads it.
     * By FutureTask rules, a second run after completion does nothing.
     */
    public void set(CloudAccount cloudAccount) {
        synchronized (this.lock) {
            this.account = cloudAccount;
        }
        this.future.run();
    }

    public CloudAccount get(long timeout, TimeUnit timeUnit) throws ExecutionException, InterruptedException, TimeoutException {
        this.future.get(timeout, timeUnit);
        synchronized (this.lock) {
            return this.account;
        }
    }
}

/*
 * A single-instance Callable that defers to FutureCloudAccountResult.fetchAccount, so the fetch
 * can run as a submitted task; any exception it throws reaches whoever reads the task's result.
 */
package unnamed;

import com.hihonor.cloudservice.common.internal.CloudAccount;

import org.brivirel.common.supportSDK.FutureCloudAccountResult;

import java.util.concurrent.Callable;

/**
 * The task of FutureCloudAccountResult's latch: fetches the account.
 */
public enum CloudAccountCallable implements Callable<CloudAccount> {
    INSTANCE;

    @Override
    public CloudAccount call() throws Exception {
        return FutureCloudAccountResult.fetchAccount();
    }
}

// Stand-in for the ad SDK's transaction interface that an interceptor chain carries: the command, its
// contract and callback, the schedulers and the timeout that the emitters and interceptors read.
package com.hihonor.mms.ads.ipc;

import java.util.concurrent.Executor;

public interface ChainTransaction {
    BaseRemoteContract getContract();

    long getTimeout();

    Executor getExecutor();

    boolean isCompositeEnabled();
}

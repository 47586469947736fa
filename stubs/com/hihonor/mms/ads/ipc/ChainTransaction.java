// Stand-in for the ad SDK's transaction interface that an emitter sends and an interceptor chain carries:
// its command and contract, the result callback, the interceptors of its own, the schedulers and the
// timeout, the scene, and whether it is still enabled. A transaction needs the ad service unless it says
// otherwise, sends on the caller's thread unless it names an async scheduler, and is not batched.
package com.hihonor.mms.ads.ipc;

import java.util.List;
import java.util.concurrent.Executor;

public interface ChainTransaction {
    String getCmd();

    BaseRemoteContract getContract();

    RemoteCallResultCallback getCallback();

    List<AbsPPSServiceApiInterceptor> getInterceptors();

    Scheduler getScheduler();

    int getScene();

    long getTimeout();

    boolean isEnabled();

    boolean isBound();

    void clear();

    void execute();

    default boolean needsPpsService() {
        return true;
    }

    default Scheduler getAsyncScheduler() {
        return null;
    }

    default boolean isDirect() {
        return false;
    }

    default boolean isPreloadEnabled() {
        return false;
    }

    default Executor getExecutor() {
        return Runnable::run;
    }

    default boolean isCompositeEnabled() {
        return true;
    }
}

// Stand-in for the ad SDK's scheduler interface: where a transaction's send or result runs.
package com.hihonor.mms.ads.ipc;

public interface Scheduler {
    void execute(Runnable runnable);
}

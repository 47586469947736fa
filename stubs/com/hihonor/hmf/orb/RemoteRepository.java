/*
 * Stand-in for the Honor module framework's (HMF, not served) repository of another process's
 * modules: usable while its connection is alive.
 */
package com.hihonor.hmf.orb;

public interface RemoteRepository {
    boolean isAlive();
}

/*
 * Stand-in for the Honor module framework's (HMF, not served) remote call target: released with
 * its session.
 */
package com.hihonor.hmf.orb;

public interface RemoteTarget {
    void release();
}

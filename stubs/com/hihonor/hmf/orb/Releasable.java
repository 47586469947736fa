/*
 * Stand-in for the Honor module framework's (HMF, not served) releasable remote reference.
 */
package com.hihonor.hmf.orb;

public interface Releasable {
    void release();
}

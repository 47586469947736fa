/*
 * Stand-in for the Honor module framework's (HMF, not served) bootstrap of a remote module (the
 * registry only keeps them by provider name).
 */
package com.hihonor.hmf.orb;

public interface RemoteModuleBootstrap {
}

/*
 * Stand-in for the Honor module framework's (HMF, not served) connector to another process's
 * module service: its repository factory and connection callbacks.
 */
package com.hihonor.hmf.orb;

public interface RemoteConnector {
    RemoteRepositoryFactory getRepositoryFactory();

    void addConnectionCallbacks(ConnectionCallbacks callbacks);

    void removeConnectionCallbacks(ConnectionCallbacks callbacks);
}

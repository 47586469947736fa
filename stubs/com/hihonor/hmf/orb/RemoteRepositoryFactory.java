/*
 * Stand-in for the Honor module framework's (HMF, not served) factory of a connector's remote
 * repository.
 */
package com.hihonor.hmf.orb;

import com.hihonor.hmf.orb.exception.ConnectRemoteException;

public interface RemoteRepositoryFactory {
    RemoteRepository create(RemoteConnector connector) throws ConnectRemoteException;
}

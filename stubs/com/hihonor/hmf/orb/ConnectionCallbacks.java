/*
 * Stand-in for the Honor module framework's (HMF, not served) connection callbacks.
 */
package com.hihonor.hmf.orb;

import com.hihonor.hmf.orb.exception.ConnectRemoteException;

public interface ConnectionCallbacks {
    void onConnected();

    void onConnectionFailed(ConnectRemoteException error);

    void onDisconnected();
}

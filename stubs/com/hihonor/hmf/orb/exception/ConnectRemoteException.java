/*
 * Stand-in for the Honor module framework's (HMF, not served) failure to reach a remote module
 * service, with its status.
 */
package com.hihonor.hmf.orb.exception;

public class ConnectRemoteException extends Exception {
    public enum Status {
        UnableBindService,
        UnknownConnector
    }

    public ConnectRemoteException(Status status) {
        this(status, status.name());
    }

    public ConnectRemoteException(Status status, String message) {
        super(status + ": " + message);
    }
}

/*
 * Wraps one registered client's AIDL callback interface together with the key and version it
 * registered with. Server-side code uses it to check whether the client's process is still
 * reachable and to send results back. The plain callback methods log and swallow every exception,
 * while callbackWithThrows lets a RemoteException reach its caller.
 */
package com.hihonor.gameengine.sdk;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.hihonor.gameengine.sdk.aidl.IGameClient;

import org.brivirel.log.HLog;

public class QuickGameClient {
    private static final String LOG_TAG = "SDK.QuickGameClient";

    private String clientKey;
    private IGameClient client;
    private int clientVersion;

    public QuickGameClient(String clientKey, IGameClient client, int clientVersion) {
        this.clientKey = clientKey;
        this.client = client;
        this.clientVersion = clientVersion;
    }

    public String getClientKey() {
        return clientKey;
    }

    public boolean isAlive() {
        try {
            // Any exception here, including one from a null client, is logged and reported as not
            // alive.
            IBinder binder = client.asBinder();
            return binder.isBinderAlive();
        } catch (Exception e) {
            HLog.err(LOG_TAG, "callback exception: ", e);
        }
        return false;
    }

    public int getClientVersion() {
        return clientVersion;
    }

    public void callback(String requestJson, int code, String response) {
        try {
            client.callback(requestJson, code, response);
        } catch (Exception e) {
            HLog.err(LOG_TAG, "callback exception: ", e);
        }
    }

    public void callbackWithThrows(String requestJson, int code, String response) throws RemoteException {
        // A null client is logged and the call returns normally, so the caller cannot tell this
        // case from a delivered reply.
        if (client != null) {
            client.callback(requestJson, code, response);
        } else {
            HLog.err(LOG_TAG, "callbackWithThrows client is null");
        }
    }

    /**
     * Works like callback but carries the result as a Bundle through the interface's callbacks
     * method.
     */
    public void callbacks(String requestJson, int code, Bundle response) {
        try {
            client.callbacks(requestJson, code, response);
        } catch (Exception e) {
            HLog.err(LOG_TAG, "callback exception: ", e);
        }
    }
}

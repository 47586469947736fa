// Stand-in for the ad SDK's listener of one send to the ads kit: connection failed, timed out, sent,
// failed, or sent without a context. Each call does nothing unless the listener overrides it.
package com.hihonor.adsdk.base.middleware;

public interface EmitListener {
    default void onConnectFail() {
    }

    default void onTimeout() {
    }

    default void onSuccess() {
    }

    default void onFailure() {
    }

    default void onContextNull() {
    }
}

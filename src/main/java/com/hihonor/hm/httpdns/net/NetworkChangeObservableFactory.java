/*
 * Builds the network-change observable, always returning the callback-based implementation rather
 * than the broadcast-receiver one.
 */
package com.hihonor.hm.httpdns.net;

import android.content.Context;

public class NetworkChangeObservableFactory {
    public INetworkChangeObservable createNetworkChangeObservable(Context context) {
        return new NetworkChangeObservableV21Impl(context);
    }

}

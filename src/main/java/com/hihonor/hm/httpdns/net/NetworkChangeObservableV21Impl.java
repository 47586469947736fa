/*
 * Watches connectivity through a ConnectivityManager network callback and passes changes to the
 * inherited onNetworkChange. The constructor registers one NetworkCallbackReceiver for networks on
 * any of four transports. That receiver only notifies when a network reports the validated
 * capability. With a null context or no connectivity service, nothing is registered and no change
 * is ever reported.
 */
package com.hihonor.hm.httpdns.net;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;

import androidx.annotation.NonNull;

import com.hihonor.hm.httpdns.utils.DnsLog;

import unnamed.BaseNetworkChangeObservable;

/**
 * The type Network change observable v 21 impl.
 *
 */
public final class NetworkChangeObservableV21Impl extends BaseNetworkChangeObservable {
    private static final String TAG = "NetworkChangeObservableV21Impl";

    /**
     * Instantiates a new Network change observable.
     *
     * @param context the context
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NetworkChangeObservableV21Impl(Context context) {
        super(context);
        if (context != null) {
            Context applicationContext = context.getApplicationContext();
            // The system service lookup can return null, so registration is skipped in that case
            // rather than failing the constructor.
            ConnectivityManager connectivityManager = (ConnectivityManager) applicationContext.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                // Adding several transport types makes the request match a network that has any
                // one of them, covering cellular, Wi-Fi, Bluetooth and Ethernet.
                NetworkRequest request = new NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .addTransportType(NetworkCapabilities.TRANSPORT_BLUETOOTH)
                        .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
                        .build();
                NetworkCallbackReceiver callback = new NetworkCallbackReceiver(applicationContext);
                connectivityManager.registerNetworkCallback(request, callback);
            }
        }
    }

    public class NetworkCallbackReceiver extends ConnectivityManager.NetworkCallback {
        public final Context appContext;

        public NetworkCallbackReceiver(Context appContext) {
            this.appContext = appContext;
        }

        @Override
        public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            // Capability updates arrive repeatedly for the same network, so a change is reported
            // each time a validated network's capabilities change, not just once per connection.
            if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                onNetworkChange(appContext);
            } else {
                DnsLog.debug(TAG, "onCapabilitiesChanged: network capabilities not found");
            }
        }
    }
}

/*
 * Watches connectivity through a broadcast receiver and passes each change to the base class's
 * onNetworkChange. The constructor registers a ConnectivityReceiver for the connectivity-change
 * broadcast on the application context. Each received broadcast then calls the inherited
 * onNetworkChange with that stored context. A null context skips registration, so no notifications
 * are ever produced.
 */
package com.hihonor.hm.httpdns.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import unnamed.BaseNetworkChangeObservable;

/**
 * The type Network change observable impl.
 *
 */
public final class NetworkChangeObservableImpl extends BaseNetworkChangeObservable {
    /**
     * Instantiates a new Network change observable.
     *
     * @param context the context
     */
    public NetworkChangeObservableImpl(Context context) {
        super(context);
        if (context != null) {
            // Registering on the application context ties the receiver to the process rather than
            // to whatever component was passed in.
            Context applicationContext = context.getApplicationContext();
            ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver(applicationContext);
            applicationContext.registerReceiver(connectivityReceiver,
                    new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }
    }

    /**
     * The type Connectivity receiver.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {
        public final Context appContext;

        public ConnectivityReceiver(Context appContext) {
            this.appContext = appContext;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast's own context and intent are ignored, so every connectivity broadcast
            // triggers a notification, even repeated ones.
            onNetworkChange(appContext);
        }
    }

}

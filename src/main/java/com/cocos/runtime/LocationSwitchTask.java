/*
 * Runs once after LocationModule's switch delay. It removes the owner's location callback,
 * registers that same callback with the network provider, and logs the move away from the best
 * provider.
 */
package com.cocos.runtime;

import android.location.LocationManager;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

@NBSInstrumented
public class LocationSwitchTask implements Runnable {
    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
    public final LocationModule owner;
    public final String provider;

    public LocationSwitchTask(LocationModule host, String bestProvider) {
        this.owner = host;
        this.provider = bestProvider;
    }

    @Override
    public void run() {
        NBSRunnableInstrumentation.preRunMethod(this);
        // Reusing the owner's callback keeps its deadline check in force for fixes from the new
        // provider.
        owner.locationManager.removeUpdates(owner.locationCallback);
        Log.w("rt_location_java", "Best Provider(" + provider + ") is switched to Alternate Provider(" + owner.alternateProvider + ")");
        owner.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, owner.locationCallback);
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}

/*
 * Serves location requests from the native game layer. _getLocation records a deadline and, on the
 * UI thread, asks the host's system-permission listener about fine and coarse location, and the
 * host answers each through permissionHandle. Once both answers are in and either permission is
 * granted, updates are requested from the best enabled provider. When an enabled provider of the
 * other kind exists, a delayed LocationSwitchTask moves the updates to the network provider. Each
 * fix is sent to native code as JSON, stopLocationUpdates reports null when locating cannot go on,
 * and a game-state listener creates and destroys the native side.
 */
package com.cocos.runtime;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.cocos.game.CocosGameHandleV2;
import com.cocos.game.GameSystemJNI;
import com.cocos.game.ModuleLocationJNI;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LogHelper;

public final class LocationModule extends ModuleLocationJNI {
    /**
     * Set to an enabled provider of the opposite kind to the best one (GPS versus network); a
     * non-null value schedules the delayed switch.
     */
    public String alternateProvider = null;
    /**
     * Delay in milliseconds before LocationSwitchTask runs.
     */
    public int switchDelayMs = 3000;
    public CocosGameHandleV2.GameQuerySystemPermissionListener systemPermissionListener;

    @SuppressLint("MissingPermission")
    public LocationModule(GameSystemJNI gsi) {
        system = gsi;

        pendingPermissions = new ArrayList<>();
        locationManager = (LocationManager) system.activity.getSystemService(Context.LOCATION_SERVICE);

        gsi.addGameStateChangeListener(new CocosGameHandleV2.GameStateChangeListener() {
            @Override
            public void onFailure(int phase, int operation, Throwable err) {

            }

            @Override
            public void onStateChanged(int oldState, int newState) {
                // The native side is created on the move from state 0 to 1 and destroyed on any
                // move to state 0.
                if (oldState == 0 && newState == 1) {
                    nativeCreate(system.getJNIPtr());
                } else if (newState == 0) {
                    nativeDestroy(system.getJNIPtr());
                }
            }

            @Override
            public void preStateChange(int oldState, int newState) {
                // When state 0 is about to be entered, the deadline is cleared and updates are
                // removed.
                if (newState == 0 && locationManager != null) {
                    LocationModule.this.lastRequestTime = 0;
                    locationManager.removeUpdates(locationCallback);
                }
            }
        });
    }

    public GameSystemJNI system;
    /**
     * Deadline on the elapsedRealtime clock in milliseconds; 0 means no deadline, so the next fix
     * stops updates.
     */
    public long lastRequestTime = 0;
    public LocationManager locationManager;

    /**
     * Permissions still waiting for an answer through permissionHandle; each request adds both,
     * and List.remove drops only one occurrence per answer.
     */
    public List<String> pendingPermissions;

    public LocationListener locationCallback = new LocationListener() {
        @Override
        public void onLocationChanged(@NonNull Location location) {
            // Example: a 5000 ms timeout at elapsed 10000 gives deadline 15000. Fixes before then
            // keep updates running, and the first fix at or after it removes them. With deadline
            // 0, the first fix removes them.
            if (LocationModule.this.lastRequestTime <= SystemClock.elapsedRealtime()) {
                LocationModule.this.lastRequestTime = 0;
                LocationModule.this.locationManager.removeUpdates(locationCallback);
            }

            // horizontalAccuracy repeats the same getAccuracy value as accuracy.
            JSONObject data = new JSONObject();
            try {
                data.put("latitude", location.getLatitude());
                data.put("longitude", location.getLongitude());
                data.put("speed", location.getSpeed());
                data.put("accuracy", location.getAccuracy());
                data.put("altitude", location.getAltitude());
                data.put("verticalAccuracy", location.getVerticalAccuracyMeters());
                data.put("horizontalAccuracy", location.getAccuracy());
            } catch (JSONException e) {
                e.printStackTrace();
                stopLocationUpdates();
            }


            // Every fix is forwarded, including the one that ended updates.
            nativeOnGetLocation(system.getJNIPtr(), data.toString());
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(@NonNull String provider) {

        }

        @Override
        public void onProviderDisabled(@NonNull String provider) {

        }
    };

    @Override
    public void _getLocation(String userTag, boolean manual, boolean highAccuracy, long timeout) {
        // Keeps the later deadline, elapsedRealtime plus timeout, of this and any pending request.
        long deadline = SystemClock.elapsedRealtime() + timeout;
        // A timeout of zero or less leaves the current deadline unchanged.
        if (timeout > 0 && deadline > lastRequestTime) {
            lastRequestTime = deadline;
        }

        // Permission queries and provider calls are made on the activity's UI thread.
        system.activity.runOnUiThread(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @SuppressLint("MissingPermission")
            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                if (systemPermissionListener != null) {
                    // Both entries must be answered through permissionHandle before locating
                    // starts.
                    pendingPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                    pendingPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                    // The reported state is 1 when the permission is currently granted and 2
                    // otherwise; gpsEnabled is passed unchanged to both queries.
                    boolean isFineRequestedInManifest = PackageManager.PERMISSION_GRANTED
                            == ContextCompat.checkSelfPermission(system.activity, Manifest.permission.ACCESS_FINE_LOCATION);
                    boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

                    systemPermissionListener.beforeQuerySystemPermission(
                            permissionHandle,
                            userTag,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            system.appId,
                            isFineRequestedInManifest ? 1 : 2,
                            gpsEnabled
                    );

                    boolean isCoarseRequestedInManifest = PackageManager.PERMISSION_GRANTED
                            == ContextCompat.checkSelfPermission(system.activity, Manifest.permission.ACCESS_COARSE_LOCATION);
                    systemPermissionListener.beforeQuerySystemPermission(
                            permissionHandle,
                            userTag,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            system.appId,
                            isCoarseRequestedInManifest ? 1 : 2,
                            gpsEnabled
                    );
                } else {
                    // Without a listener no permission can be confirmed, so native code receives a
                    // null result at once.
                    Log.e("rt_location_java", "no authorized listening,refer to setGameQuerySystemPermissionListener");

                    stopLocationUpdates();
                }
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });
    }

    public CocosGameHandleV2.GameQuerySystemPermissionHandle permissionHandle = new CocosGameHandleV2.GameQuerySystemPermissionHandle() {
        @SuppressLint("MissingPermission")
        @Override
        public void continueQuerySystemPermission(String scope) {
            // Scope matching ignores case; any other scope is logged and ignored, leaving the
            // pending list unchanged.
            if (scope.equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION)) {
                pendingPermissions.remove(Manifest.permission.ACCESS_FINE_LOCATION);
            } else if (scope.equalsIgnoreCase(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                pendingPermissions.remove(Manifest.permission.ACCESS_COARSE_LOCATION);
            } else {
                LogHelper.logConcat("query system permission KEY_USER_GAME_AUTH_LOCATION but received ", scope, "rt_location_java");
                return;
            }

            // Start locating once both location permissions have been answered
            if (pendingPermissions.isEmpty()) {
                // Either granted permission is enough to proceed.
                if (PackageManager.PERMISSION_GRANTED
                        == ContextCompat.checkSelfPermission(system.activity, Manifest.permission.ACCESS_FINE_LOCATION)
                        || PackageManager.PERMISSION_GRANTED
                        == ContextCompat.checkSelfPermission(system.activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    Criteria criteria = new Criteria();
                    criteria.setAccuracy(Criteria.ACCURACY_FINE);
                    criteria.setAltitudeRequired(false);
                    criteria.setBearingRequired(false);
                    criteria.setCostAllowed(true);
                    criteria.setPowerRequirement(Criteria.POWER_LOW);
                    criteria.setSpeedRequired(false);

                    // Only enabled providers are considered for the best choice.
                    String bestProvider = locationManager.getBestProvider(criteria, true);
                    boolean isGPSAvailable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    boolean isNetworkAvailable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                    if (bestProvider != null && (isGPSAvailable || isNetworkAvailable)) {
                        // The first enabled provider of the opposite kind to bestProvider becomes
                        // the alternate; matching uses contains, so any name containing gps or
                        // network qualifies.
                        for (String provider : locationManager.getProviders(true)) {
                            if ((bestProvider.contains(LocationManager.GPS_PROVIDER) && provider.contains(LocationManager.NETWORK_PROVIDER))
                                    || (bestProvider.contains(LocationManager.NETWORK_PROVIDER) && provider.contains(LocationManager.GPS_PROVIDER))) {
                                Log.w("rt_location_java", "Alternative Provider is set to " + provider + " which is actived after " + switchDelayMs + " MS");
                                alternateProvider = provider;
                                break;
                            }
                        }

                        if (alternateProvider != null) {
                            // new Handler() binds to the calling thread's Looper, so the caller's
                            // thread must have one.
                            Handler handler = new Handler();
                            handler.postDelayed(new LocationSwitchTask(LocationModule.this, bestProvider), switchDelayMs);
                        }

                        // minTime and minDistance of 0 ask for every update the provider produces.
                        locationManager.requestLocationUpdates(bestProvider, 0, 0, locationCallback);
                        return;
                    }

                    Log.w("rt_location_java", "Location Service (GPS): " + isGPSAvailable);
                    Log.w("rt_location_java", "Location Service (Network): " + isNetworkAvailable);
                }

                // Reached when neither permission is granted or no usable provider exists, and
                // native code receives null.
                stopLocationUpdates();
            }
        }
    };

    @SuppressLint("MissingPermission")
    public final void stopLocationUpdates() {
        lastRequestTime = 0;
        if (locationManager != null) {
            locationManager.removeUpdates(locationCallback);
        }
        nativeOnGetLocation(system.getJNIPtr(), null);
    }

}

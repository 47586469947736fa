/*
 * Exposes the device gyroscope to script code as a bridge feature with four actions, all routed
 * through invokeInner under the instance lock. The start action looks up the SensorManager and
 * default gyroscope once and sets the sampling rate. The change-subscription action keeps one
 * GyroscopeListener per JsCallback in the listeners map, and each listener pushes x, y and z
 * readings back through its callback. The unsubscribe action removes one or all listeners, and
 * stop or dispose releases everything. A lifecycle listener unregisters every sensor listener on
 * pause and registers them again on resume, so subscriptions added before start only receive data
 * once start succeeds.
 */
package org.brivirel.features;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.HashMap;
import java.util.Map;

import org.brivirel.bridge.Callback;
import org.brivirel.bridge.Extension;
import org.brivirel.bridge.FeatureExtension;
import org.brivirel.bridge.HybridManager;
import org.brivirel.bridge.JsCallback;
import org.brivirel.bridge.LifecycleListener;
import org.brivirel.bridge.Request;
import org.brivirel.bridge.Response;
import org.brivirel.bridge.annotation.ActionAnnotation;
import org.brivirel.bridge.annotation.FeatureExtensionAnnotation;
import org.brivirel.game.GameRuntime;
import org.brivirel.log.HLog;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The annotation maps each action name to a dispatch mode: start and stop run asynchronously and
 * answer through the request callback, subscribe keeps its callback for repeated events, and
 * unsubscribe completes synchronously.
 */
@FeatureExtensionAnnotation(name = GyroscopeFeature.FEATURE_NAME,
        actions = {
                @ActionAnnotation(name = GyroscopeFeature.ACTION_START_GYROSCOPE,
                        mode = Extension.Mode.ASYNC),
                @ActionAnnotation(name = GyroscopeFeature.ACTION_STOP_GYROSCOPE,
                        mode = Extension.Mode.ASYNC),
                @ActionAnnotation(name = GyroscopeFeature.ACTION_ON_GYROSCOPE_CHANGE,
                        mode = Extension.Mode.CALLBACK),
                @ActionAnnotation(name = GyroscopeFeature.ACTION_OFF_GYROSCOPE_CHANGE,
                        mode = Extension.Mode.SYNC_CALLBACK),
        })
public class GyroscopeFeature extends FeatureExtension {
    public static final String FEATURE_NAME = "system.gyroscope";
    public static final String ACTION_START_GYROSCOPE = "startGyroscope";
    public static final String ACTION_STOP_GYROSCOPE = "stopGyroscope";
    public static final String ACTION_ON_GYROSCOPE_CHANGE = "onGyroscopeChange";
    public static final String ACTION_OFF_GYROSCOPE_CHANGE = "offGyroscopeChange";
    private static final String TAG = "Gyroscope";
    private static final String KEY_INTERVAL = "interval";
    private static final String INTERVAL_NORMAL = "normal";
    private static final String INTERVAL_GAME = "game";
    private static final String INTERVAL_UI = "ui";
    private static final String KEY_X = "x";
    private static final String KEY_Y = "y";
    private static final String KEY_Z = "z";
    private SensorManager sensorManager;
    private Sensor sensor;
    // Only handleStart changes this, and only when it receives non-empty params, so a later start
    // without params keeps the previous rate.
    private int samplingRate = SensorManager.SENSOR_DELAY_NORMAL;
    // Keyed by the script callback, so subscribing twice with the same callback is ignored instead
    // of registering a second sensor listener.
    private Map<Callback, GyroscopeListener> listeners = new HashMap<>();
    private HybridManager hybridManager;
    // Pausing detaches every sensor listener from the SensorManager but keeps the map entries, so
    // resuming can register the same listeners again.
    private final LifecycleListener lifecycleListener = new LifecycleListener() {
        @Override
        public void onPause() {
            super.onPause();
            unregisterListeners();
        }

        @Override
        public void onResume() {
            super.onResume();
            registerListeners();
        }
    };

    // unregister runs before the fields are nulled, because unregisterListeners skips all work
    // once sensorManager is null.
    private synchronized void releaseResources() {
        unregister();
        sensor = null;
        sensorManager = null;
        hybridManager = null;
        listeners.clear();
    }

    // The string is matched exactly: "ui" gives SENSOR_DELAY_UI, "game" gives SENSOR_DELAY_GAME,
    // and anything else, including "normal" or a typo such as "Game", gives SENSOR_DELAY_NORMAL.
    private int parseInterval(String interval) {
        if (interval.equals(INTERVAL_UI)) {
            return SensorManager.SENSOR_DELAY_UI;
        } else if (interval.equals(INTERVAL_GAME)) {
            return SensorManager.SENSOR_DELAY_GAME;
        }
        return SensorManager.SENSOR_DELAY_NORMAL;
    }

    private Response handleOffChange(Request request) {
        Callback callback = request.getCallback();
        if (listeners.size() > 0) {
            if (callback != null && callback instanceof JsCallback) {
                GyroscopeListener sensorEventListener = listeners.get(callback);
                // A non-specific callback drops every subscription and detaches the lifecycle
                // listener, while a specific one removes only its own listener and map entry.
                if (!((JsCallback) callback).isSpecific()) {
                    this.unregister();
                    listeners.clear();
                    HLog.info(TAG, "Off change remove all sensor event listener");
                } else {
                    if (sensorManager != null && sensorEventListener != null) {
                        sensorManager.unregisterListener(sensorEventListener);
                    }
                    listeners.remove(callback);
                    HLog.info(TAG, "Off change remove sensor listener success");
                }
            } else {
                HLog.info(TAG, "Off change callback is not JsCallback");
            }
        } else {
            HLog.info(TAG, "Off change sensor event listener isEmpty");
        }
        return Response.SUCCESS;
    }

    // If start has not yet found a sensor, the listener is still stored, and handleStart registers
    // it later through register().
    private Response handleOnChange(Request request) {
        Callback callback = request.getCallback();
        if (callback != null && callback instanceof JsCallback) {
            if (!listeners.containsKey(callback)) {
                GyroscopeListener callbackListener = new GyroscopeListener(request);
                listeners.put(callback, callbackListener);
                if (sensorManager != null && sensor != null) {
                    sensorManager.registerListener(callbackListener, sensor, samplingRate);
                    hybridManager.addLifecycleListener(lifecycleListener);
                    HLog.debug(TAG, "On Change sensor registerListener ");
                } else {
                    HLog.info(TAG, "On Change SensorManager or sensor is null ");
                }
            } else {
                HLog.info(TAG, "On Change sensor listener has been registered ");
            }
        } else {
            HLog.info(TAG, "On Change callback is not JsCallback or callback is null");
        }
        return Response.SUCCESS;
    }

    private void registerListeners() {
        if (sensorManager != null && sensor != null) {
            for (Map.Entry<Callback, GyroscopeListener> gyroscopeListenerEntry : listeners
                    .entrySet()) {
                sensorManager.registerListener(gyroscopeListenerEntry.getValue(), sensor,
                        samplingRate);
            }
        }
    }

    // For params {"interval":"game"}, samplingRate becomes SENSOR_DELAY_GAME. Malformed JSON logs
    // the error and leaves interval as "normal", which resets the rate to SENSOR_DELAY_NORMAL.
    // Null or empty params keep the current rate.
    private Response handleStart(Context context, Request request) {
        String interval = INTERVAL_NORMAL;
        String param = request.getRawParamsString();
        if (param != null && !param.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(param);
                interval = jsonObject.optString(KEY_INTERVAL, INTERVAL_NORMAL);
            } catch (JSONException e) {
                HLog.err(TAG, "start gyroscope parse json exception msg=" + e.getMessage());
            }
            samplingRate = parseInterval(interval);
        }
        // The service and sensor are looked up only once and reused by later starts, until
        // releaseResources clears them.
        if (sensorManager == null) {
            Object service = context.getSystemService(Context.SENSOR_SERVICE);
            if (service instanceof SensorManager) {
                sensorManager = (SensorManager) service;
                sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            }
        }
        // On a device without a gyroscope, the callback receives code 203 and the method returns
        // ERROR without touching any listeners.
        if (sensor == null) {
            HLog.err(TAG, "sensor gyroscope is null");
            Response response = new Response(203, "No gyroscope sensor");
            request.getCallback().callback(response);
            return Response.ERROR;
        }
        // This picks up subscriptions made before start, which were stored but could not be
        // registered without a sensor.
        if (listeners.size() > 0) {
            register();
        }
        request.getCallback().callback(Response.SUCCESS);
        return Response.SUCCESS;
    }

    // The callback is answered even when nothing was started, and stop clears every subscription,
    // so script code must subscribe again after a new start.
    private Response handleStop(Request request) {
        releaseResources();
        request.getCallback().callback(Response.SUCCESS);
        return Response.SUCCESS;
    }

    private void unregisterListeners() {
        if (sensorManager != null) {
            for (Map.Entry<Callback, GyroscopeListener> gyroscopeListenerEntry : listeners
                    .entrySet()) {
                sensorManager.unregisterListener(gyroscopeListenerEntry.getValue());
            }
        }
    }

    // Runs the same teardown as stop, but sends no callback.
    @Override
    public void dispose(boolean exit) {
        super.dispose(exit);
        releaseResources();
    }

    // Without a current Activity the call fails immediately and no callback is invoked. The
    // HybridManager comes from the first request handled and is kept until releaseResources clears
    // it.
    @Override
    public synchronized Response invokeInner(Request request) throws Exception {
        Activity activity = GameRuntime.getInstance().getActivity();
        if (activity == null) {
            return Response.ERROR;
        }
        if (hybridManager == null) {
            hybridManager = request.getHybridManager();
        }
        String action = request.getAction();
        switch (action) {
            case ACTION_STOP_GYROSCOPE:
                return handleStop(request);
            case ACTION_ON_GYROSCOPE_CHANGE:
                return handleOnChange(request);
            case ACTION_OFF_GYROSCOPE_CHANGE:
                return handleOffChange(request);
            // An unknown action name also goes to handleStart.
            default:
                // any other action, including startGyroscope, starts the sensor
                return handleStart(activity, request);
        }
    }

    // This registers every stored listener and attaches the pause and resume handling. Without
    // hybridManager, the listeners are registered but are not paused with the app.
    public void register() {
        registerListeners();
        if (hybridManager != null) {
            hybridManager.addLifecycleListener(lifecycleListener);
        }
    }

    // Unlike releaseResources, this keeps the map entries and the sensor references, so register
    // can restore the same subscriptions.
    public void unregister() {
        unregisterListeners();
        if (hybridManager != null) {
            hybridManager.removeLifecycleListener(lifecycleListener);
        }
    }

    @Override
    public String getName() {
        return FEATURE_NAME;
    }

    // Each instance is tied to the request that subscribed, and it reports readings only through
    // that request's callback.
    public class GyroscopeListener implements SensorEventListener {
        private Request request;

        public GyroscopeListener(Request request) {
            this.request = request;
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            try {
                // For the gyroscope sensor type, values[0] to values[2] are the rates of rotation
                // around the device x, y and z axes in radians per second, per the Android sensor
                // API.
                HLog.debug(TAG,
                        "x=" + event.values[0] + " y=" + event.values[1] + " z=" + event.values[2]);
                JSONObject object = new JSONObject();
                object.put(KEY_X, event.values[0]);
                object.put(KEY_Y, event.values[1]);
                object.put(KEY_Z, event.values[2]);
                // One response per sensor event, at the rate chosen by samplingRate, for example
                // {"x":0.01,"y":-0.02,"z":0.0}.
                request.getCallback().callback(new Response(object));
            } catch (JSONException e) {
                HLog.err(TAG, "onSensorChanged json exception message", e);
            }
        }

        /**
         * Accuracy changes are not reported to script code.
         */
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }
}

/*
 * Publishes the device's rotation-vector sensor to script callers as alpha, beta and gamma angles
 * in degrees, pushed to every registered callback on each sensor event. The start action looks up
 * the sensor and reads the requested interval, and the on action stores callbacks. The sensor
 * listener is created and registered only once initialization has succeeded and at least one
 * callback exists, so whichever of those two actions arrives second starts delivery. A lifecycle
 * listener unregisters the sensor on pause and registers it again on resume. Stop and dispose
 * release the sensor and the lifecycle hook, clear the callbacks and reset the initialized flag.
 */
package org.brivirel.features;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.concurrent.CopyOnWriteArrayList;

import org.brivirel.bridge.Callback;
import org.brivirel.bridge.CallbackHybridFeature;
import org.brivirel.bridge.Extension;
import org.brivirel.bridge.HybridManager;
import org.brivirel.bridge.JsCallback;
import org.brivirel.bridge.LifecycleListener;
import org.brivirel.bridge.Request;
import org.brivirel.bridge.Response;
import org.brivirel.bridge.annotation.ActionAnnotation;
import org.brivirel.bridge.annotation.FeatureExtensionAnnotation;
import org.brivirel.log.HLog;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LogHelper;

/**
 * Declares the four bridge actions, all in callback mode, so each request carries a callback that
 * results can be pushed through later.
 */
@FeatureExtensionAnnotation(
        name = DeviceMotionFeature.FEATURE_NAME,
        actions = {
            @ActionAnnotation(
                    name = DeviceMotionFeature.ACTION_STOP_DEVICE_MOTION_LISTENING,
                    mode = Extension.Mode.CALLBACK),
            @ActionAnnotation(
                    name = DeviceMotionFeature.ACTION_START_DEVICE_MOTION_LISTENING,
                    mode = Extension.Mode.CALLBACK),
            @ActionAnnotation(
                    name = DeviceMotionFeature.ACTION_ON_DEVICE_MOTION_CHANGE,
                    mode = Extension.Mode.CALLBACK),
            @ActionAnnotation(
                    name = DeviceMotionFeature.ACTION_OFF_DEVICE_MOTION_CHANGE,
                    mode = Extension.Mode.CALLBACK)
        })
public class DeviceMotionFeature extends CallbackHybridFeature {
    public static final String FEATURE_NAME = "system.deviceMotion";
    public static final String ACTION_STOP_DEVICE_MOTION_LISTENING = "stopDeviceMotionListening";
    public static final String ACTION_START_DEVICE_MOTION_LISTENING = "startDeviceMotionListening";
    public static final String ACTION_OFF_DEVICE_MOTION_CHANGE = "offDeviceMotionChange";
    public static final String ACTION_ON_DEVICE_MOTION_CHANGE = "onDeviceMotionChange";

    private static final String KEY_CODE = "code";
    private static final String KEY_MESSAGE = "message";

    private static final String KEY_ALPHA = "alpha";
    private static final String KEY_BETA = "beta";
    private static final String KEY_GAMMA = "gamma";

    private static final String KEY_INTERVAL = "interval";
    private static final String INTERVAL_NORMAL = "normal";
    private static final String INTERVAL_UI = "ui";
    private static final String INTERVAL_GAME = "game";

    // Sent as the code field of the payload that handleStartListening pushes through the request
    // callback when initialization fails.
    private static final int ERROR_START_FAILED_CODE = 101;
    private final String TAG = DeviceMotionFeature.class.getSimpleName();
    private SensorManager sensorManager;
    private Sensor rotationSensor;
    private SensorEventListener sensorListener;
    private LifecycleListener lifecycleListener;

    // Created lazily on the first on action; copy-on-write lets the sensor thread iterate a
    // snapshot while bridge calls add or remove entries.
    private CopyOnWriteArrayList<Callback> callbacks;
    private HybridManager hybridManager;
    // Overwritten from the start request's parameters and read each time registerSensorListener
    // picks a sampling delay.
    private String intervalType = INTERVAL_NORMAL;
    // True only after the sensor was found and the start parameters parsed; the on action uses it
    // to decide whether it may begin listening immediately.
    private boolean initialized;
    // Starts at high so events arriving before any onAccuracyChanged report are converted rather
    // than zeroed.
    private int accuracy = SensorManager.SENSOR_STATUS_ACCURACY_HIGH;

    @Override
    public String getName() {
        return FEATURE_NAME;
    }

    @Override
    public void dispose(boolean forceDestroy) {
        super.dispose(forceDestroy);
        HLog.debug(TAG, "dispose");
        releaseResources();
    }

    @Override
    public synchronized Response invokeInner(Request request) throws Exception {
        String action = request.getAction();
        HLog.info(TAG, "action = " + action);
        Response response = null;
        switch (action) {
            case ACTION_STOP_DEVICE_MOTION_LISTENING:
                releaseResources();
                response = Response.SUCCESS;
                break;
            case ACTION_START_DEVICE_MOTION_LISTENING:
                response = handleStartListening(request);
                break;
            case ACTION_ON_DEVICE_MOTION_CHANGE:
                if (callbacks == null) {
                    callbacks = new CopyOnWriteArrayList<>();
                }
                Callback callback = request.getCallback();
                // A callback already in the list is not added again, so repeated on requests from
                // the same caller yield one delivery per event.
                if (callback != null && !callbacks.contains(callback)) {
                    callbacks.add(callback);
                    HLog.info(TAG, "don't contain this callback,add callback");
                }
                // Before a successful start the callback is only stored; handleStartListening
                // later starts delivery once it finds callbacks present.
                if (initialized) {
                    startListening();
                }
                break;
            case ACTION_OFF_DEVICE_MOTION_CHANGE:
                removeCallback(request);
                break;
            default:
                break;
        }
        return response;
    }

    // A null callback clears the whole list, and so does a JsCallback that was not in the list and
    // is not specific; other unknown callbacks leave the list untouched.
    private void removeCallback(Request request) {
        if (callbacks == null || callbacks.isEmpty()) {
            return;
        }

        Callback callback = request.getCallback();
        if (callback != null) {
            HLog.debug(TAG, "remove callback = " + callback);
            if (!callbacks.remove(callback)
                    && callback instanceof JsCallback
                    && !((JsCallback) callback).isSpecific()) {
                HLog.info(TAG, "not specific, clear all callback");
                callbacks.clear();
            }
        } else {
            HLog.info(TAG, "callback is null, clear all callback");
            callbacks.clear();
        }
    }

    // Returns SUCCESS immediately on repeat calls once initialized; otherwise it initializes the
    // sensor, reads the interval parameter, and either reports failure through the callback or
    // stores the manager and starts listening.
    private Response handleStartListening(Request request) {
        if (initialized) {
            startListening();
            HLog.debug(TAG, "already init success");
            return Response.SUCCESS;
        }
        if (initSensor(request.getHybridManager().getActivity())) {
            initialized = true;
            try {
                // A parameter string that is not a JSON object throws here, which resets
                // initialized so the start fails with code 101 even though the sensor was found.
                JSONObject object = new JSONObject(request.getRawParamsString());
                // A missing or unrecognised interval reaches the default branch of
                // registerSensorListener and so samples at SENSOR_DELAY_NORMAL.
                intervalType = object.optString(KEY_INTERVAL);
                HLog.debug(TAG, "init sensor success interval type = " + intervalType);
            } catch (JSONException e) {
                intervalType = INTERVAL_NORMAL;
                initialized = false;
                LogHelper.appendErrorAndLog(
                        e, LogHelper.newStringBuilder("init sensor success get interval type fail :"), TAG);
            }
        }
        Response response;
        if (!initialized) {
            // Failure is reported twice: as a code 101 payload through the request callback and as
            // the ERROR return value.
            request.getCallback()
                    .callback(
                            new Response(
                                    getResponseObject(
                                            ERROR_START_FAILED_CODE,
                                            "start device motion listening fail")));
            response = Response.ERROR;
            HLog.err(TAG, "start device motion listening fail");
        } else {
            response = Response.SUCCESS;
            // Must be set before startListening, because attachLifecycleListener returns early
            // while the manager is null.
            hybridManager = request.getHybridManager();
            startListening();
            HLog.info(TAG, "init sensor success ,then startListen");
        }
        return response;
    }

    private void createSensorListener() {
        // Events are dropped while no callbacks are registered, so clearing the list silences
        // output without unregistering the sensor.
        sensorListener = new SensorEventListener() {

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
                DeviceMotionFeature.this.accuracy = accuracy;
                HLog.debug(TAG, "onAccuracyChanged ,accuracy = " + accuracy);
            }

            @Override
            public void onSensorChanged(SensorEvent event) {
                if (callbacks == null || callbacks.isEmpty()) {
                    return;
                }
                if (event.sensor.getType() != Sensor.TYPE_ROTATION_VECTOR) {
                    return;
                }

                // Below medium accuracy all angles are reported as zero.
                double alpha = 0;
                double beta = 0;
                double gamma = 0;
                // Converts the rotation vector to a 3x3 rotation matrix, then to azimuth, pitch
                // and roll in radians. The values array is cloned before it is handed over.
                if (accuracy >= SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM) {
                    float[] rotationMatrix = new float[9];
                    SensorManager.getRotationMatrixFromVector(
                            rotationMatrix, event.values.clone());
                    float[] orientationValues = new float[3];
                    SensorManager.getOrientation(rotationMatrix, orientationValues);
                    alpha = Math.toDegrees(orientationValues[0]);
                    // Azimuth comes back in the range -180 to 180 degrees and is shifted into 0 to
                    // 360; for example -90 becomes 270, while 45 stays 45.
                    if (alpha < 0) {
                        alpha = 360 + alpha;
                    }
                    beta = Math.toDegrees(orientationValues[1]);
                    // Roll is reported with its sign flipped, so a roll of 30 degrees is delivered
                    // as a gamma of -30.
                    gamma = -Math.toDegrees(orientationValues[2]);
                }
                for (Callback callback : callbacks) {
                    if (callback != null) {
                        // Each callback receives its own freshly built JSONObject rather than a
                        // shared instance.
                        JSONObject object = getMotionObject(alpha, beta, gamma);
                        callback.callback(new Response(object));
                    }
                }
            }
        };
    }

    private boolean initSensor(Context context) {
        // Asks the context for the sensor service and its default rotation-vector sensor, and
        // returns false when the service is not a SensorManager or the device has no such sensor.
        if (context != null && (sensorManager == null || rotationSensor == null || !initialized)) {
            Object object = context.getSystemService(Context.SENSOR_SERVICE);
            if (object instanceof SensorManager) {
                sensorManager = (SensorManager) object;
                rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
                if (rotationSensor == null) {
                    HLog.err(TAG, "init sensor fail RotationVectorSensor is null");
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    private void attachLifecycleListener() {
        // Attaches the listener at most once, and only after a start request has stored the
        // manager.
        if (lifecycleListener != null || hybridManager == null) {
            return;
        }
        lifecycleListener =
                new LifecycleListener() {

            @Override
            public void onPause() {
                HLog.debug(TAG, "onPause unregister");
                super.onPause();
                if (sensorManager == null
                        || rotationSensor == null
                        || sensorListener == null) {
                    return;
                }
                // Only unregisters; the fields stay set so that onResume can register the same
                // listener again.
                sensorManager.unregisterListener(sensorListener, rotationSensor);
            }

            @Override
            public void onResume() {
                HLog.debug(TAG, "onResume register");
                super.onResume();
                registerSensorListener();
            }
        };
        hybridManager.addLifecycleListener(lifecycleListener);
    }

    private void registerSensorListener() {
        if (sensorManager != null && rotationSensor != null && sensorListener != null) {
            // Maps "game" to SENSOR_DELAY_GAME and "ui" to SENSOR_DELAY_UI; every other value uses
            // SENSOR_DELAY_NORMAL.
            int type = SensorManager.SENSOR_DELAY_NORMAL;
            switch (intervalType) {
                case INTERVAL_GAME:
                    type = SensorManager.SENSOR_DELAY_GAME;
                    break;
                case INTERVAL_UI:
                    type = SensorManager.SENSOR_DELAY_UI;
                    break;
                case INTERVAL_NORMAL:
                default:
                    break;
            }
            HLog.debug(TAG, "interval type int = " + type);
            sensorManager.registerListener(sensorListener, rotationSensor, type);
        }
    }

    private void startListening() {
        if (callbacks == null || callbacks.isEmpty()) {
            return;
        }

        // Building the listener only while none exists prevents a second registration when start
        // and on requests repeat.
        if (sensorListener == null) {
            createSensorListener();
            registerSensorListener();
            attachLifecycleListener();
            HLog.info(TAG, "start listen success");
        }
    }

    // Called by the stop action and by dispose. The sensor fields are cleared together, and
    // resetting initialized makes the next start look the sensor up again and reread the interval.
    private synchronized void releaseResources() {
        if (sensorManager != null
                && rotationSensor != null
                && sensorListener != null) {
            sensorManager.unregisterListener(sensorListener, rotationSensor);
            sensorManager = null;
            rotationSensor = null;
            sensorListener = null;
        }

        if (lifecycleListener != null && hybridManager != null) {
            hybridManager.removeLifecycleListener(lifecycleListener);
            lifecycleListener = null;
            hybridManager = null;
        }

        if (callbacks != null) {
            callbacks.clear();
        }

        initialized = false;
    }

    private JSONObject getMotionObject(double alpha, double beta, double gamma) {
        HLog.debug(
                TAG,
                "getMotionObject ,alpha = "
                        + alpha
                        + ",beta = "
                        + beta
                        + ",gamma = "
                        + gamma);
        JSONObject object = new JSONObject();
        try {
            // JSONObject.put with a double throws for NaN or infinite values; the error is logged
            // and a partly filled object is still returned.
            object.put("alpha", alpha);
            object.put("beta", beta);
            object.put("gamma", gamma);
        } catch (JSONException e) {
            LogHelper.appendErrorAndLog(e, LogHelper.newStringBuilder("getMotionObject error is "), TAG);
        }
        return object;
    }

    private JSONObject getResponseObject(int code, String msg) {
        HLog.debug(TAG, "getResponseObject ,code = " + code + ",msg = " + msg);
        JSONObject object = new JSONObject();
        try {
            // Builds the error payload of code and message that is pushed to the caller when
            // starting fails.
            object.put(KEY_CODE, code);
            object.put(KEY_MESSAGE, msg);
        } catch (JSONException e) {
            LogHelper.appendErrorAndLog(e, LogHelper.newStringBuilder("getResponseObject error is "), TAG);
        }
        return object;
    }

}

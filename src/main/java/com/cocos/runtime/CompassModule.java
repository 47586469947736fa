/*
 * Feeds compass headings from the accelerometer and magnetic field sensors to native game code.
 * _startCompass and _stopCompass run on the UI thread, register or unregister sensorListener when
 * the game is active, record the request in compassStarted and report the result to native. Game
 * state changes keep registration in step: state 0 unregisters and destroys the native side, a
 * move into state 1 from another state unregisters while keeping compassStarted, and a move from 1
 * to 2 registers again if a start was requested. sensorListener combines the latest readings into
 * an azimuth and sends it only while compassChangeEnabled is set.
 */
package com.cocos.runtime;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.cocos.game.CocosGameHandleV2;
import com.cocos.game.GameSystemJNI;
import com.cocos.game.ModuleRuntimeCompassJNI;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import unnamed.LogHelper;

public final class CompassModule extends ModuleRuntimeCompassJNI {

    public final GameSystemJNI gameSystem;
    public final SensorManager sensorManager;
    /**
     * Records that native asked for the compass, even when registration waits for the move to
     * state 2.
     */
    public boolean compassStarted = false;
    /**
     * Gates only the native events; the sensors stay registered when it is false.
     */
    public boolean compassChangeEnabled = false;
    /**
     * Tracks whether sensorListener is registered, so repeated register and unregister calls do
     * the work only once.
     */
    public boolean sensorsRegistered = false;

    public CompassModule(GameSystemJNI system) {
        this.gameSystem = system;
        this.sensorManager = (SensorManager) system.activity.getSystemService(Context.SENSOR_SERVICE);

        gameSystem.addGameStateChangeListener(new CocosGameHandleV2.GameStateChangeListener() {
            @Override
            public void onStateChanged(int oldState, int newState) {
                switch (newState) {
                    case 0: {
                        // Flags are cleared here because preStateChange has already unregistered
                        // the sensors; after this, only a new _startCompass sets compassStarted
                        // again.
                        setSensorsRegistered(CompassModule.this, false);
                        setCompassStarted(CompassModule.this, false);
                        nativeDestroy(gameSystem.getJNIPtr());
                        break;
                    }
                    case 1: {
                        if (oldState == 0) {
                            nativeCreate(gameSystem.getJNIPtr());
                        } else if (sensorsRegistered){
                            unregisterSensors();
                        }
                        break;
                    }
                    case 2: {
                        if (oldState == 1){
                            if (compassStarted){
                                registerSensors();
                            }
                        }
                        break;
                    }
                }
            }

            @Override
            public void preStateChange(int oldState, int newState) {
                // Runs before the switch to state 0, so the sensors stop before onStateChanged
                // destroys the native side.
                if (newState == 0)
                    unregisterSensors();
            }

            @Override
            public void onFailure(int cur, int target, Throwable error) {

            }
        });
    }
    public final SensorEventListener sensorListener = new SensorEventListener() {
        // Reused buffers: a 3x3 rotation matrix and the azimuth, pitch and roll angles.
        private float[] rotationMatrix = new float[9];
        private float[] orientationAngles = new float[3];
        private float[] accelerometerValues = null;
        private float[] magneticValues = null;

        // One accuracy value is shared by both sensors, so the last report from either is the one
        // sent; it stays "no-contact" until the first report.
        private String accuracy = "no-contact";

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            String accuracyName;
            switch (accuracy) {
                // Unlisted accuracy values are named through LogHelper.concat with the prefix
                // "unknown" and the raw number.
                default: accuracyName = LogHelper.concat("unknown", accuracy);
                    break;
                case SensorManager.SENSOR_STATUS_UNRELIABLE: accuracyName = "unreliable";
                    break;
                case SensorManager.SENSOR_STATUS_ACCURACY_LOW: accuracyName = "low";
                    break;
                case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM: accuracyName = "medium";
                    break;
                case SensorManager.SENSOR_STATUS_ACCURACY_HIGH: accuracyName = "high";
                    break;
                case SensorManager.SENSOR_STATUS_NO_CONTACT:accuracyName = "no-contact";
                    break;
            }

            this.accuracy = accuracyName;
        }
        @Override
        public void onSensorChanged(SensorEvent event) {
            switch (event.sensor.getType()) {
                case Sensor.TYPE_ACCELEROMETER: {
                    // The latest reading of each sensor is copied and kept, so a heading can be
                    // computed whenever either sensor reports.
                    this.accelerometerValues = event.values.clone();
                    break;
                }
                case Sensor.TYPE_MAGNETIC_FIELD: {
                    this.magneticValues = event.values.clone();
                    break;
                }
            }
            // No heading is computed until both sensors have reported at least once, nor when
            // getRotationMatrix returns false.
            if (this.accelerometerValues != null && this.magneticValues != null &&
                    SensorManager.getRotationMatrix(this.rotationMatrix, null,
                            this.accelerometerValues, this.magneticValues)) {
                // Angles come out in radians; an azimuth of -π/2 becomes -90 degrees, plus 360
                // gives 270, and 270 % 360 stays 270, while +π/2 gives 450 % 360 = 90.
                SensorManager.getOrientation(this.rotationMatrix, this.orientationAngles);
                // azimuth in degrees, normalized to [0, 360)
                float azimuth = (float) (((this.orientationAngles[0] * 180f / Math.PI) + 360) % 360);
                if (compassChangeEnabled) {
                    nativeCompassChange(gameSystem.getJNIPtr(), azimuth, this.accuracy);
                }
            }
        }
    };

    /**
     * Static setters called from the anonymous listener; each returns the value it stored.
     */
    public static boolean setSensorsRegistered(CompassModule self, boolean registered) {
        self.sensorsRegistered = registered;
        return registered;
    }
    public static boolean setCompassStarted(CompassModule self, boolean started) {
        self.compassStarted = started;
        return started;
    }

    /**
     * Idempotent. It returns false when there is no SensorManager or a sensor cannot be
     * registered. 200000 is the sampling period in microseconds, which is 200 ms.
     */
    public final boolean registerSensors() {
        boolean started;
        if (this.sensorManager == null)
            started = false;
        else {
            // The single & makes both registerListener calls run even when the first fails, so the
            // unregister below can undo whichever one succeeded.
            if (!sensorsRegistered) {
                // Both readings are needed for an azimuth, so a missing sensor fails the start.
                this.sensorsRegistered = this.sensorManager.registerListener(sensorListener,
                        this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 200000)
                        & this.sensorManager.registerListener(sensorListener,
                        this.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), 200000);
                if (!sensorsRegistered) {
                    this.sensorManager.unregisterListener(sensorListener);
                }
            }
            started = sensorsRegistered;
        }
        return started;
    }
    public final boolean unregisterSensors() {
        boolean stopped;
        if (this.sensorManager == null)
            stopped =  false;
        else {
            if (this.sensorsRegistered) {
                this.sensorManager.unregisterListener(sensorListener);
                this.sensorsRegistered = false;
            }
            // Reports true whenever a SensorManager exists, whether or not anything was
            // registered.
            stopped = true;
        }
        return stopped;
    }
    @Override
    public void _compassChangeEnable(boolean enabled) {
        this.compassChangeEnabled = enabled;
    }

    @Override
    public void _startCompass() {
        this.gameSystem.activity.runOnUiThread(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                boolean started;
                // While the game is active the sensors are registered now, and the result is the
                // registration outcome.
                if (gameSystem.isActive()) {
                    started = registerSensors();
                } else started = sensorManager != null;
                if (started)
                    setCompassStarted(CompassModule.this, true);
                nativeStartCompassCallComplete(gameSystem.getJNIPtr(), started);
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });
    }

    @Override
    public void _stopCompass() {
        this.gameSystem.activity.runOnUiThread(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                boolean stopped;
                // Same split as _startCompass; a successful stop clears compassStarted, so a later
                // move to state 2 does not register the sensors.
                if (gameSystem.isActive()) stopped = unregisterSensors();
                else stopped = sensorManager != null;
                if (stopped)
                    setCompassStarted(CompassModule.this, false);
                nativeStopCompassCallComplete(gameSystem.getJNIPtr(), stopped);
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });
    }
}

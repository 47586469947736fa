/*
 * Bridges Android motion-sensor readings to the native game runtime. The native side calls
 * _startAccelerometer, _stopAccelerometer and _accelerometerChangeEnable, and each reading that
 * passes the changeEnabled gate is forwarded as x, y and z. Registration with the SensorManager
 * happens only in startSensor and stopSensor, which keep the registered flag in step with the
 * listener. The listening flag remembers that the game asked for readings, so the game state
 * listener can re-register on a move from state 1 to 2 and unregister on moves to state 1 or 0.
 * Start and stop requests run on the UI thread and always report their outcome back through a
 * completion call.
 */
package com.cocos.runtime;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import androidx.annotation.NonNull;

import com.cocos.game.CocosGameHandleV2;
import com.cocos.game.GameSystemJNI;
import com.cocos.game.ModuleRuntimeAccelerometerJNI;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import java.util.HashMap;
import java.util.Map;

final public class AccelerometerModule extends ModuleRuntimeAccelerometerJNI {
    public final SensorManager sensorManager;
    public final GameSystemJNI gameSystem;

    /**
     * True once a start request succeeds, until a stop succeeds or the game reaches state 0; it
     * decides whether the sensor is re-registered on the state 1 to 2 transition.
     */
    public boolean listening = false;
    /**
     * Gate read by the sensor callback: readings that arrive while this is false are dropped, but
     * the listener stays registered.
     */
    public boolean changeEnabled = false;
    /**
     * Mirrors whether sensorListener is currently registered; startSensor sets it from
     * registerListener's result and stopSensor clears it after unregistering.
     */
    public boolean registered = false;
    /**
     * Last requested sampling interval in milliseconds, kept with frequencyMode so that a start
     * deferred while the game is inactive can be replayed later by startSensor.
     */
    public int intervalMs = Integer.MAX_VALUE;
    public int frequencyMode = 0;

    /**
     * Maps the mode argument to a sensor type: 0 gives raw acceleration including gravity, and 1
     * gives linear acceleration with gravity removed.
     */
    public static final Map<Integer, Integer> sensorTypeByMode = new HashMap<Integer, Integer>() {{
        put(0, Sensor.TYPE_ACCELEROMETER);
        put(1, Sensor.TYPE_LINEAR_ACCELERATION);
    }};

    public final SensorEventListener sensorListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            int type = event.sensor.getType();
            // Only the two accelerometer types are forwarded, and only while changeEnabled is set;
            // values[0], [1] and [2] are the x, y and z axes.
            if ((type == Sensor.TYPE_ACCELEROMETER || type == Sensor.TYPE_LINEAR_ACCELERATION) && changeEnabled) {
                nativeAccelerometerChange(gameSystem.getJNIPtr(), event.values[0], event.values[1], event.values[2]);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    public AccelerometerModule(@NonNull GameSystemJNI gameSystem) {
        this.gameSystem = gameSystem;
        gameSystem.addGameStateChangeListener(new CocosGameHandleV2.GameStateChangeListener() {
            @Override
            public void preStateChange(int before, int after) {
                // Releases the sensor before the move to state 0, so it is unregistered before
                // onStateChanged destroys the native object.
                if (after == 0) {
                    stopSensor();
                }
            }

            @Override
            public void onStateChanged(int before, int after) {
                switch (after) {
                    case 2: {
                        // Re-registers only when coming back from state 1 while a start request is
                        // still outstanding, using the saved intervalMs and frequencyMode.
                        if (before == 1) {
                            if (listening) {
                                startSensor(intervalMs, frequencyMode);
                            }
                        }

                        break;
                    }
                    case 1: {
                        // Entering state 1 from state 0 creates the native object. Entering it
                        // from any other state while registered releases the sensor but leaves
                        // listening set, so a later move to state 2 can restore it.
                        if (before == 0) {
                            nativeCreate(gameSystem.getJNIPtr());
                        } else if (registered) {
                            stopSensor();
                        }

                        break;
                    }
                    case 0: {
                        // Clears both flags so that a later state 1 to 2 transition does not
                        // re-register from a stale request.
                        listening = false;
                        registered = false;

                        nativeDestroy(gameSystem.getJNIPtr());
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }

            @Override
            public void onFailure(int errCode, int errPhase, Throwable throwable) {

            }
        });
        // getSystemService may return null; startSensor and the inactive branches check for that
        // and report failure instead of registering.
        sensorManager = (SensorManager) gameSystem.activity.getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    public void _accelerometerChangeEnable(boolean enable) {
        changeEnabled = enable;
    }

    @Override
    public void _startAccelerometer(final int interval, final int frequency) {
        gameSystem.activity.runOnUiThread(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                boolean success = false;
                // While the game is inactive nothing is registered: the request is stored and
                // reported as successful, so a later state transition can start the sensor.
                if (gameSystem.isActive()) {
                    success = startSensor(interval, frequency);
                } else if (sensorManager != null) {
                    success = true;
                    intervalMs = interval;
                    frequencyMode = frequency;
                }

                if (success) {
                    listening = true;
                }
                // The native caller is told the outcome in every case, failure included.
                nativeStartAccelerometerCallComplete(gameSystem.getJNIPtr(), success);
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });
    }

    @Override
    public void _stopAccelerometer() {
        gameSystem.activity.runOnUiThread(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                boolean success;
                // When the game is inactive there is no listener to remove here, so success
                // depends only on a sensor service being present.
                if (gameSystem.isActive()) {
                    success = stopSensor();
                } else {
                    success = sensorManager != null;
                }
                if (success) {
                    listening = false;
                }
                nativeStopAccelerometerCallComplete(gameSystem.getJNIPtr(), success);
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });
    }

    /**
     * Returns true when nothing is registered, so a repeated call does no harm; it fails only if a
     * listener is registered but no sensor service exists.
     */
    public final boolean stopSensor() {
        if (registered) {
            if (sensorManager == null) {
                return false;
            }
            sensorManager.unregisterListener(sensorListener);

            registered = false;
        }
        return true;
    }

    public final boolean startSensor(int interval, int frequency) {
        if (sensorManager == null) {
            return false;
        }
        // When already registered, it unregisters and re-registers only if the interval or mode
        // differs, so repeated identical starts leave the sensor untouched.
        if (registered) {
            if (intervalMs != interval || frequencyMode != frequency) {
                intervalMs = interval;
                frequencyMode = frequency;

                sensorManager.unregisterListener(sensorListener);
                // registerListener takes microseconds, so an interval of 20 ms becomes 20000; if
                // registration fails, registered becomes false and the method reports failure.
                registered = sensorManager.registerListener(sensorListener,
                        sensorManager.getDefaultSensor(sensorTypeByMode.get(frequencyMode)), intervalMs * 1000);
            }
        } else {
            intervalMs = interval;
            frequencyMode = frequency;
            registered = sensorManager.registerListener(sensorListener,
                    sensorManager.getDefaultSensor(sensorTypeByMode.get(frequency)), intervalMs * 1000);
        }
        // The boolean that registerListener returned, or true when nothing had to change.
        return registered;
    }
}

/*
 * Registers Robolectric shadow sensors, starts the bridge listeners, then delivers hand-built
 * sensor events and waits for the matching qg.customCallback script. The rotation test parses the
 * angles out of the callback, then checks that stopping removes every sensor listener. The
 * orientation test flips the display rotation and the sign of gravity between events so that both
 * landscape directions get reported. Listener presence on the shadow SensorManager is polled,
 * since it changes after the bridge call returns.
 */
package org.brivirel.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.Surface;

import java.util.List;

import org.brivirel.bridge.GameCommands;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * system.deviceMotion and system.deviceOrientation: Robolectric's sensor events reach the game as
 * script callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class MotionCommandsTest {
    /**
     * Script prefix for callbackId 2 of onDeviceMotionChange. The JSON payload follows it, and the
     * script ends with "');".
     */
    private static final String MOTION = "qg.customCallback('onDeviceMotionChange_2','";

    private static ShadowSensorManager sensors() {
        return shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
    }

    /**
     * Builds one event for the sensor with the given values and the current nanoTime timestamp,
     * and delivers it to the listeners registered on the shadow manager.
     */
    private static void send(ShadowSensorManager sensors, Sensor sensor, float... values) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(values).setTimestamp(System.nanoTime()).build());
    }

    @Test
    public void rotationVectorGivesDegreesUntilStopped() throws Exception {
        GameCommands game = GameCommands.start();
        ShadowSensorManager sensors = sensors();
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        sensors.addSensor(rotation);
        game.call("startDeviceMotionListening", "{\"interval\":\"game\"}");
        game.call("onDeviceMotionChange", "{\"callbackId\":2}");

        // turned 90 degrees about the vertical axis: quaternion (0, 0, sin 45, cos 45)
        float half = (float) Math.sqrt(0.5);
        // sin 45° and cos 45° are both sqrt 0.5, about 0.7071. The payload between the prefix and
        // the closing "');" is parsed: this turn must give alpha 270, not 90, with beta and gamma
        // 0.
        String script = GameCommands.awaitScriptStartingWith(MOTION, () -> send(sensors, rotation, 0f, 0f, half, half));
        JSONObject angles = new JSONObject(script.substring(MOTION.length(), script.length() - "');".length()));
        assertEquals(270, angles.getDouble("alpha"), 0.01);
        assertEquals(0, angles.getDouble("beta"), 0.01);
        assertEquals(0, angles.getDouble("gamma"), 0.01);

        // After stop, polls up to 300 times about 10 ms apart for the shadow manager's listeners
        // to empty, then requires the list to be empty.
        game.call("stopDeviceMotionListening", null);
        for (int i = 0; i < 300 && !sensors.getListeners().isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals(List.of(), sensors.getListeners());
    }

    @Test
    public void landscapeTurnsAreReportedWhichWayRound() throws Exception {
        // Landscape qualifiers and ROTATION_90 are set before start, so the feature begins on a
        // landscape screen.
        RuntimeEnvironment.setQualifiers("+land");
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        display.setRotation(Surface.ROTATION_90);
        GameCommands game = GameCommands.start();
        ShadowSensorManager sensors = sensors();
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        game.call("onDeviceOrientationChange", "{\"callbackId\":4}");

        // the turn comes after the feature has taken the screen's rotation and listens
        for (int i = 0; i < 300 && sensors.getListeners().isEmpty(); i++) {
            Thread.sleep(10);
        }
        // Switching to ROTATION_270 and sending gravity x flipped from 9.8 to -9.8 must yield
        // landscapeReverse. The array element lets each lambda flip the shared value.
        display.setRotation(Surface.ROTATION_270);
        float[] gravity = {9.8f, 0f, 0f};
        assertTrue(GameCommands.awaitScript(
                "qg.customCallback('onDeviceOrientationChange_4','{\"value\":\"landscapeReverse\"}');",
                () -> send(sensors, accelerometer, gravity[0] = -gravity[0], 0f, 0f)));
        // Back at ROTATION_90, with x flipped back to 9.8, the event must yield landscape.
        display.setRotation(Surface.ROTATION_90);
        assertTrue(GameCommands.awaitScript(
                "qg.customCallback('onDeviceOrientationChange_4','{\"value\":\"landscape\"}');",
                () -> send(sensors, accelerometer, gravity[0] = -gravity[0], 0f, 0f)));
    }
}

package com.hihonor.gameengine.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A request crosses from the game process to the main process as JSON, where every parameter
 * arrives as text; the typed getters give back what the sender added.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkRequestTest {
    @Test
    public void typedParametersSurviveTheJsonCrossing() {
        SdkRequest sent = new SdkRequest(7, "key", "com.example.client");
        sent.addParam("count", 3);
        sent.addParam("size", 1L << 40);
        sent.addParam("ratio", 0.5);
        sent.addParam("force", true);
        sent.addParam("pkgs", new String[] {"a", "b"});
        sent.addParam("name", "game");

        SdkRequest received = SdkRequest.fromJsonString(sent.toJsonString());

        assertEquals(3, received.getInt("count"));
        assertEquals(1L << 40, received.getLong("size"));
        assertEquals(0.5, received.getDouble("ratio"), 0.0);
        assertTrue(received.getBoolean("force"));
        assertArrayEquals(new String[] {"a", "b"}, received.getStringArray("pkgs"));
        assertEquals("game", received.getString("name"));
        assertEquals(0, received.getInt("missing"));
    }
}

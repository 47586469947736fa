package com.hihonor.gameengine.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The process the app plays under Robolectric is the one the host.process property names (see
 * the start command); this class plays game slot 2.
 */
@RunWith(RobolectricTestRunner.class)
public class ProcessUtilsTest {
    @BeforeClass
    public static void playGameProcess() {
        System.setProperty("host.process", "com.hihonor.quickgame:Game2");
    }

    @AfterClass
    public static void playMainProcess() {
        System.clearProperty("host.process");
    }

    @Test
    public void gameSlotProcessIsAGameProcess() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(ProcessUtils.TYPE_GAME, ProcessUtils.getCurrentProcessType(app));
        assertTrue(ProcessUtils.isAppProcess(app));
        assertFalse(ProcessUtils.isMainProcess(app));
    }
}
